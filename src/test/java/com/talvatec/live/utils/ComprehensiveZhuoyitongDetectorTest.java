/*
 * Compares the detector's container answer with one computed independently from this process's
 * cgroup file, so the test holds on any host.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ComprehensiveZhuoyitongDetectorTest {

    @Test
    public void answersFromThisProcessCgroups() throws Exception {
        File cgroup = new File("/proc/self/cgroup");
        // A missing file means false; otherwise any line containing either marker means true.
        boolean expected = cgroup.exists()
                && Files.readAllLines(cgroup.toPath()).stream().anyMatch(line -> line.contains("isulad") || line.contains("droi"));
        assertEquals(expected, ComprehensiveZhuoyitongDetector.isRunningInISuladContainer());
    }
}
