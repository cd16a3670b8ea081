/*
 * Turns fling gestures into up, down, left and right swipe callbacks. The constructor builds a
 * GestureDetector whose listener finds each fling's dominant axis, checks distance, velocity and
 * drift limits, then calls the registered OnSwipeListener. Touch events reach the same detector
 * either through attachToView or when the owner forwards them to onTouchEvent. The listener can be
 * replaced or cleared at any time. With none set, qualifying flings still report true but no
 * callback runs.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GestureNavigationManager {

    /**
     * Largest allowed movement on the cross axis, in MotionEvent coordinate units, before a fling
     * stops counting as a straight swipe.
     */
    private static final int MAX_OFF_PATH = 200;
    /**
     * A fling must move more than this along its dominant axis.
     */
    private static final int MIN_DISTANCE = 120;
    /**
     * Compared with the fling velocity that GestureDetector reports in pixels per second.
     */
    private static final int THRESHOLD_VELOCITY = 200;

    @NotNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    private OnSwipeListener swipeListener;

    @NotNull
    private final GestureDetector gestureDetector;

    public GestureNavigationManager(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NotNull MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(@NotNull MotionEvent e) {
                Intrinsics.checkNotNullParameter(e, "e");
                return false;
            }

            @Override
            public boolean onFling(@Nullable MotionEvent e1, @NotNull MotionEvent e2, float velocityX, float velocityY) {
                Intrinsics.checkNotNullParameter(e2, "e2");
                // Without the starting event no displacement can be computed, so the fling is
                // ignored.
                if (e1 == null) {
                    return false;
                }
                try {
                    float x = e2.getX() - e1.getX();
                    float y = e2.getY() - e1.getY();
                    // Ties go to the vertical branch: when |dx| equals |dy|, only the vertical
                    // thresholds are tested.
                    if (Math.abs(x) <= Math.abs(y)) {
                        // If the vertical check fails, the horizontal check is never tried and the
                        // method falls through to return false.
                        if (Math.abs(y) > MIN_DISTANCE && Math.abs(velocityY) > THRESHOLD_VELOCITY && Math.abs(x) < MAX_OFF_PATH) {
                            // Screen y grows downward, so a positive dy is a downward swipe.
                            if (y > 0.0f) {
                                OnSwipeListener onSwipeListener = swipeListener;
                                if (onSwipeListener != null) {
                                    onSwipeListener.onSwipeDown();
                                }
                            } else {
                                OnSwipeListener onSwipeListener = swipeListener;
                                if (onSwipeListener != null) {
                                    onSwipeListener.onSwipeUp();
                                }
                            }
                            // The fling is reported as handled whether or not a listener was
                            // present.
                            return true;
                        }
                    } else if (Math.abs(x) > MIN_DISTANCE && Math.abs(velocityX) > THRESHOLD_VELOCITY && Math.abs(y) < MAX_OFF_PATH) {
                        if (x > 0.0f) {
                            OnSwipeListener onSwipeListener = swipeListener;
                            if (onSwipeListener != null) {
                                onSwipeListener.onSwipeRight();
                            }
                        } else {
                            OnSwipeListener onSwipeListener = swipeListener;
                            if (onSwipeListener != null) {
                                onSwipeListener.onSwipeLeft();
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

    public final void attachToView(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // This replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent motionEvent) {
                return GestureNavigationManager.onViewTouch(GestureNavigationManager.this, v, motionEvent);
            }
        });
    }

    /**
     * Static bridge used by the touch listener in attachToView. It returns the detector's verdict
     * as the touch result.
     */
    private static final boolean onViewTouch(GestureNavigationManager manager, View view, MotionEvent event) {
        return manager.gestureDetector.onTouchEvent(event);
    }

    public final boolean onTouchEvent(@NotNull MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Use this instead of attachToView when the owner already handles its own touch events.
        return this.gestureDetector.onTouchEvent(event);
    }

    public final void setOnSwipeListener(@Nullable OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public interface OnSwipeListener {
        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();
    }
}
