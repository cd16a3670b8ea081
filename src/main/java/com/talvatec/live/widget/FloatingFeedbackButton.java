/*
 * Draggable button that opens the feedback screen on click unless a click listener replaces that.
 * onTouchEvent drives the gesture: a press records the finger's offset from the view, and each
 * move keeps that offset. A release either counts as a click or snaps the button to the nearer
 * side edge and reports the position to an optional listener. Turning dragging off hands touches
 * back to the normal button handling, where the click listener set in init still works.
 */
package com.talvatec.live.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatButton;

import com.talvatec.live.activity.mine.FeedbackActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public class FloatingFeedbackButton
extends AppCompatButton {
    /**
     * Defaults to true; while it is false, onTouchEvent defers to AppCompatButton.
     */
    private boolean enableDragging = true;
    /**
     * dX/dY hold the view position minus the raw touch point at press time and are added to each
     * later raw point, so the button moves without jumping under the finger. startX/startY hold
     * the raw press point and are used on release to tell a tap from a drag.
     */
    private float dX;
    private float dY;
    private float startX;
    private float startY;
    @Nullable
    private OnPositionChangedListener positionChangedListener;
    @Nullable
    private OnFloatingButtonClickListener listener;

    public FloatingFeedbackButton(@NotNull Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.init();
    }

    public FloatingFeedbackButton(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.init();
    }

    public FloatingFeedbackButton(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.init();
    }

    /**
     * Converts dp to pixels with the display density and truncates; at density 3, 130 dp gives 390
     * px.
     */
    private final int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    /**
     * Called from every constructor so each instance routes clicks through handleClick, including
     * the performClick fired by a tap in onTouchEvent.
     */
    private final void init() {
        this.setOnClickListener(view -> handleClick(this, view));
    }

    private static final void handleClick(FloatingFeedbackButton floatingFeedbackButton, View view) {
        OnFloatingButtonClickListener onFloatingButtonClickListener = floatingFeedbackButton.listener;
        if (onFloatingButtonClickListener != null) {
            onFloatingButtonClickListener.onButtonClick();
        } else {
            // Without a listener the button opens the feedback screen
            Intent intent = new Intent(floatingFeedbackButton.getContext(), FeedbackActivity.class);
            floatingFeedbackButton.getContext().startActivity(intent);
        }
    }

    /**
     * Clamps y between 130 dp below the parent's top and 200 dp above its bottom. It then animates
     * over 200 ms to the left or right edge, chosen by whether the view's left edge is past the
     * parent's middle. It does nothing when the parent is not a View.
     */
    private final void stickToSide() {
        ViewParent parent = this.getParent();
        View parentView;
        if (parent instanceof View) {
            parentView = (View) parent;
        } else {
            parentView = null;
        }
        if (parentView == null) {
            return;
        }
        float parentWidth = parentView.getWidth();
        float x = this.getX();
        float parentHeight = parentView.getHeight();
        float y = this.getY();
        // Example at density 3 with a 2000 px parent: minY is 390 and maxY is 1400, so y = 100
        // becomes 390 and y = 1500 becomes 1400. If the parent is too short for maxY to exceed
        // minY, maxY wins.
        float minY = this.dpToPx(130);
        float maxY = parentHeight - this.dpToPx(200);
        if (y < minY) {
            y = minY;
        }
        // From here on, maxY holds the clamped y used as the animation target.
        if (!(y > maxY)) {
            maxY = y;
        }
        if (x > parentWidth / 2) {
            this.animate().x(parentWidth - this.getWidth()).y(maxY).setDuration(200L).start();
        } else {
            this.animate().x(0.0f).y(maxY).setDuration(200L).start();
        }
    }

    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (!this.enableDragging) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        // Actions other than down, up and move, such as cancel, return false, so the gesture is
        // not consumed.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action != MotionEvent.ACTION_MOVE) {
                    return false;
                }
                // A zero duration makes the move immediate while still going through the
                // animator's x/y targets.
                this.animate().x(event.getRawX() + this.dX).y(event.getRawY() + this.dY).setDuration(0L).start();
            } else {
                // Distance is measured in raw screen pixels from the press point, and both axes
                // must stay under 10. A release 6 px right and 12 px down is therefore a drag.
                float deltaX = event.getRawX() - this.startX;
                float deltaY = event.getRawY() - this.startY;
                // A release close to the press point counts as a click
                if (Math.abs(deltaX) < 10.0f && Math.abs(deltaY) < 10.0f) {
                    this.performClick();
                } else {
                    this.stickToSide();
                    OnPositionChangedListener onPositionChangedListener = this.positionChangedListener;
                    if (onPositionChangedListener != null) {
                        onPositionChangedListener.onPositionChanged(this.getX(), this.getY());
                    }
                }
            }
        } else {
            this.dX = this.getX() - event.getRawX();
            this.dY = this.getY() - event.getRawY();
            this.startX = event.getRawX();
            this.startY = event.getRawY();
        }
        return true;
    }

    public final void setEnableDragging(boolean enableDragging) {
        this.enableDragging = enableDragging;
    }

    public final void setOnFloatingButtonClickListener(@Nullable OnFloatingButtonClickListener onFloatingButtonClickListener) {
        this.listener = onFloatingButtonClickListener;
    }

    public final void setOnPositionChangedListener(@Nullable OnPositionChangedListener onPositionChangedListener) {
        this.positionChangedListener = onPositionChangedListener;
    }

    /**
     * Moves the view immediately, without animation and without calling the position listener.
     */
    public final void setPosition(float x, float y) {
        this.setX(x);
        this.setY(y);
    }

    public static interface OnFloatingButtonClickListener {
        public void onButtonClick();
    }

    public static interface OnPositionChangedListener {
        public void onPositionChanged(float x, float y);
    }
}
