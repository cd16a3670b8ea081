/*
 * Gives tests one entry point to the backend. start launches it, signIn stores a token for a user
 * the way the app does, and await drives the main looper until a condition holds. That is how
 * tests wait for responses delivered from other threads.
 */
package com.talvatec.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvatec.live.backend.Backend;
import com.talvatec.live.cache.AppCacheManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** For tests: the backend stand-in, a signed-in user, and waiting for network callbacks. */
public final class TestServer {
    private TestServer() {
    }

    /** Starts the backend stand-in (once per JVM) and points the app at it; call before the first request. */
    public static Backend start() {
        return Backend.start();
    }

    /** Signs the seeded user in: a token from the stand-in, kept in AppCacheManager as the app keeps it. */
    public static String signIn(int userId) {
        // Calls start itself, so signIn also works as a test's first call.
        String token = start().issueToken(userId);
        AppCacheManager.getInstance(RuntimeEnvironment.getApplication()).setToken(token);
        return token;
    }

    /** Runs the main looper until done holds (Retrofit answers on its own threads), for at most 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still passes; fail
            // throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the server's answer");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
