/*
 * Reads /proc/self/cgroup line by line and returns true as soon as one line contains "isulad" or
 * "droi". It returns false if the file does not exist, if the whole file is read with no match, or
 * if any exception is thrown, so callers never see an exception.
 */
package com.talvatec.live.utils;

import kotlin.io.CloseableKt;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class ComprehensiveZhuoyitongDetector {

    @NotNull
    public static final ComprehensiveZhuoyitongDetector INSTANCE = new ComprehensiveZhuoyitongDetector();

    private ComprehensiveZhuoyitongDetector() {
    }

    @JvmStatic
    public static final boolean isRunningInISuladContainer() {
        try {
            File file = new File("/proc/self/cgroup");
            // A missing file returns false before any reader is opened, so nothing needs closing
            // on this path.
            if (!file.exists()) {
                return false;
            }
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            try {
                Ref.ObjectRef<String> lineRef = new Ref.ObjectRef<>();
                // Any cgroup line mentioning the container runtime counts as a match
                while (true) {
                    String readLine = bufferedReader.readLine();
                    lineRef.element = readLine;
                    if (readLine == null) {
                        // closeFinally receives the reader on every exit path, with null or the pending
                        // throwable. Any new return inside this block must do the same.
                        CloseableKt.closeFinally(bufferedReader, null);
                        return false;
                    }
                    // Both tests are case-sensitive because ignoreCase is false. The second test
                    // reads lineRef.element, which holds the same line as readLine.
                    if (StringsKt.contains(readLine, "isulad", false) || StringsKt.contains(lineRef.element, "droi", false)) {
                        break;
                    }
                }
                CloseableKt.closeFinally(bufferedReader, null);
                return true;
            } catch (Throwable t) {
                CloseableKt.closeFinally(bufferedReader, t);
                // The rethrown throwable is caught by the outer catch when it is an Exception.
                // There it prints its stack trace and the method returns false.
                throw t;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
