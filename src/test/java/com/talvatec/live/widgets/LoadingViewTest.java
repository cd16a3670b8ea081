/*
 * Checks that the loading view is hidden when stopped and visible while loading. While spinning it
 * keeps invalidating itself from a background thread; it stops when told, and that thread ends
 * once the view leaves the window.
 */
package com.talvatec.live.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    public void spinsWhileLoadingAndStopsWhenTold() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loading = new LoadingView(activity);
        activity.setContentView(loading);
        loading.stopLoading();
        assertEquals(View.GONE, loading.getVisibility());

        loading.startLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        ShadowLooper.idleMainLooper();
        // Pending work runs, the invalidation flag is cleared, then real time passes so the spin
        // thread can post another redraw.
        shadowOf(loading).clearWasInvalidated();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(loading).wasInvalidated());

        loading.stopLoading();
        assertEquals(View.GONE, loading.getVisibility());
        // The short wait lets any redraw already in flight land before the flag is cleared, so
        // only later redraws count.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        shadowOf(loading).clearWasInvalidated();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(loading).wasInvalidated());

        // the screen shows something else while it spins: its thread ends
        loading.startLoading();
        // Replacing the content view detaches the loading view; afterwards no thread's stack may
        // hold a LoadingView frame.
        activity.setContentView(new View(activity));
        Thread.sleep(50);
        assertTrue(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().equals(LoadingView.class.getName())));
    }
}
