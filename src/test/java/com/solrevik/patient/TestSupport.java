/*
 * Helpers shared by the tests.
 */
package com.solrevik.patient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solrevik.stubserver.StubServer;

import java.util.concurrent.Callable;

/** Shared by the tests: the stand-in server in-process, and waiting for its replies. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        try {
            // Start failures become unchecked, so tests can call this from setUp without declaring
            // exceptions.
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads); fails after 15 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // A deadline 15 s from the first call; the condition is checked at least once even if it
        // already holds.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Runs posted main-thread work first, so that callbacks such as onPostExecute can
                // bring the condition about.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                // Sleeps 20 ms between checks, which gives other threads time to deliver replies.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // The timeout's AssertionError is rethrown unchanged so the catch below does not wrap
            // it; exceptions from the condition itself are wrapped instead.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
