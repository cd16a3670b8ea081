/*
 * Draws a one-off burst of eight yellow stars. startEffect animates a progress value from 0 to 1
 * over 1500 ms, and onDraw uses that value to push the stars outward from the centre while fading
 * them.
 */
package com.talvatec.live.Living;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 任务完成时的星星特效：几颗星从中心向外散开并渐隐，约 1.5 秒。
 */
public class StarEffectView extends View {
    private static final int STARS = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * -1 means no effect has run yet, so nothing is drawn until startEffect is called.
     */
    private float mProgress = -1;

    public StarEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(255, 204, 0));
        // Builds a unit star once: ten points 36° apart, starting straight up, alternating between
        // outer radius 1 and inner radius 0.4. y is negated because canvas y grows downward.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? 1f : 0.4f;
            float x = (float) Math.cos(angle) * radius;
            float y = (float) -Math.sin(angle) * radius;
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    public void startEffect() {
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500);
        animator.addUpdateListener(a -> {
            mProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outside [0, 1) nothing is drawn, so the final frame at progress 1 clears the stars while
        // the view stays visible.
        if (mProgress < 0 || mProgress >= 1) {
            return;
        }
        // For a 400×600 view at progress 0.5, the stars sit 100 px from the centre.
        float spread = Math.min(getWidth(), getHeight()) / 2f * mProgress;
        // Scales the unit star to a 12 dp outer radius, e.g. 36 px at density 3. At progress 0.5
        // the alpha below is 127.
        float size = 12 * getResources().getDisplayMetrics().density;
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        for (int i = 0; i < STARS; i++) {
            double angle = 2 * Math.PI * i / STARS;
            // save and restore keep each star's translate and scale from adding onto the next
            // star's.
            canvas.save();
            canvas.translate(getWidth() / 2f + (float) Math.cos(angle) * spread, getHeight() / 2f + (float) Math.sin(angle) * spread);
            canvas.scale(size, size);
            canvas.drawPath(mStar, mPaint);
            canvas.restore();
        }
    }
}
