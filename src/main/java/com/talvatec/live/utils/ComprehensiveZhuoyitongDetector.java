package com.talvatec.live.utils;

import fs.q0_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import kr.c_2;

import rr.k1_2;
import rr.r1_2;

@r1_2("SMAP\nComprehensiveZhuoyitongDetector.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ComprehensiveZhuoyitongDetector.kt\ncom/talvatec/live/utils/ComprehensiveZhuoyitongDetector\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,29:1\n1#2:30\n*E\n")
public final class ComprehensiveZhuoyitongDetector {

    @eu.l_2
    public static final ComprehensiveZhuoyitongDetector INSTANCE = new ComprehensiveZhuoyitongDetector();

    private ComprehensiveZhuoyitongDetector() {
    }

    /**
     * Returns true only when some line of /proc/self/cgroup matches "isulad" or "droi". A missing
     * file, end of file without a match, or any read error all give false.
     */
    @pr.n_2
    public static final boolean isRunningInISuladContainer() {
        try {
            File file = new File("/proc/self/cgroup");
            if (!file.exists()) {
                return false;
            }
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                k1_2.h_2 lineRef = new k1_2.h_2();
                // Any cgroup line mentioning the container runtime counts as a match
                while (true) {
                    String readLine = bufferedReader.readLine();
                    lineRef.a = readLine;
                    if (readLine == null) {
                        boolean booleanValue = Boolean.FALSE.booleanValue();
                        // c_2.a receives the reader on every exit path, with null or the pending
                        // throwable. Any new return inside this block must do the same.
                        c_2.a(bufferedReader, null);
                        return booleanValue;
                    }
                    if (q0_2.f3((CharSequence) readLine, (CharSequence) "isulad", false, 2, (Object) null) || q0_2.f3((CharSequence) lineRef.a, (CharSequence) "droi", false, 2, (Object) null)) {
                        break;
                    }
                }
                boolean booleanValue2 = Boolean.TRUE.booleanValue();
                c_2.a(bufferedReader, null);
                return booleanValue2;
            } catch (Throwable t) {
                c_2.a(bufferedReader, t);
                throw t;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
