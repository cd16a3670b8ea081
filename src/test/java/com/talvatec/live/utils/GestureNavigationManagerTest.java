/*
 * Feeds synthetic touch sequences to a plain view that the gesture manager is attached to, and
 * records which swipe callbacks fire. Each drag is a down, four evenly spaced moves and an up over
 * 100 ms. The up's return value shows whether the gesture was consumed, and the recorded list
 * checks the directions and that rejected drags add nothing.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureNavigationManagerTest {

    /**
     * Collects callback names in order, so one assertion checks both direction and count.
     */
    private final List<String> swipes = new ArrayList<>();
    private final View view = new View(RuntimeEnvironment.getApplication());

    /** Touches down at (x, y), moves by (dx, dy) in a few steps over 100 ms, lifts; returns what the view's touch handling answered on lift. */
    private boolean drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Step i of 4 places the pointer at i/4 of the offset; for example, starting at 400
            // with dx -300 gives x 325, 250, 175 and 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 25, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        return view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void reportsSwipesAndLeavesTaps() {
        GestureNavigationManager gestures = new GestureNavigationManager(RuntimeEnvironment.getApplication());
        gestures.setOnSwipeListener(new GestureNavigationManager.OnSwipeListener() {
            @Override public void onSwipeDown() { swipes.add("down"); }
            @Override public void onSwipeLeft() { swipes.add("left"); }
            @Override public void onSwipeRight() { swipes.add("right"); }
            @Override public void onSwipeUp() { swipes.add("up"); }
        });
        gestures.attachToView(view);
        // Mostly horizontal 300 px drags with 20 px drift count as left and then right; the next
        // two, mostly vertical, count as up and down.
        assertTrue(drag(400, 400, -300, 20));
        assertTrue(drag(100, 400, 300, -20));
        assertTrue(drag(400, 600, 40, -300));
        assertTrue(drag(400, 100, 0, 300));
        // too short, and too much drift on a diagonal: no swipe; a tap is not consumed
        assertFalse(drag(400, 400, 100, 0));
        assertFalse(drag(400, 400, 300, 250));
        assertFalse(drag(400, 400, 0, 0));
        assertEquals(List.of("left", "right", "up", "down"), swipes);
    }
}
