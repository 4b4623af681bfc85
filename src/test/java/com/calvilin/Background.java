/*
 * Lets Robolectric tests wait for work on real threads: await idles the main looper so that posted
 * results are delivered, then polls the condition every 50 ms.
 */
package com.calvilin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** The app's AsyncTasks run on real background threads: idle the main looper until their results arrive. */
public final class Background {

    private Background() {
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // 1200 rounds of 50 ms give the 60 s limit.
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("background work did not finish in 60 s");
    }
}
