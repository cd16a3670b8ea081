/*
 * Draws one 60-degree arc of a circle and spins it while loading. startLoading starts a background
 * thread that advances startAngle and posts an invalidate about every 16 ms, and onDraw repaints
 * the arc at the new angle. stopLoading clears the volatile isLoading flag, interrupts the thread
 * and hides the view. The flag is shared by the UI thread and the animation thread, and it stops
 * startLoading from starting a second thread.
 */
package com.talvatec.live.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LoadingView extends View {
    private final Paint paint = new Paint();
    private final RectF rectF = new RectF();
    private float startAngle = 0;
    private final float sweepAngle = 60;
    private volatile boolean isLoading = false;
    private Thread animationThread = null;
    
    private int color = Color.parseColor("#D32F2F"); // 默认颜色为红色

    public LoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    
    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    
    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The width is in raw pixels. The 10 px inset in onDraw leaves room for half of this
        // stroke, plus the round caps, which also reach 4 px past the arc.
        paint.setStrokeWidth(8); // 线条宽度
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        
        int width = getWidth();
        int height = getHeight();
        int centerX = width / 2;
        int centerY = height / 2;
        // For example, a 200×100 view gives a radius of 100/2 - 10 = 40 around (100, 50). A view
        // whose shorter side is 20 px or less gives a radius of 0 or below and draws nothing.
        int radius = Math.min(width, height) / 2 - 10; // 留出内边距避免被裁切
        
        if (radius > 0) {
            rectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
        }
    }

    /**
     * 设置加载动画颜色
     */
    public final void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        postInvalidate();
    }

    /**
     * 开始旋转动画
     */
    public final void startLoading() {
        if (isLoading) return;
        
        isLoading = true;
        // The view shows itself here, and stopLoading hides it with GONE, so it takes no layout
        // space while idle.
        setVisibility(VISIBLE);
        
        animationThread = new Thread(() -> {
            while (isLoading) {
                // At 5 degrees per tick, a full turn takes 72 ticks, about 1.15 s. The step after
                // 355 lands on 360 and wraps to 0.
                startAngle += 5;
                if (startAngle >= 360) {
                    startAngle = 0;
                }
                
                // postInvalidate is used because this runs off the UI thread.
                postInvalidate();
                
                try {
                    Thread.sleep(16); // 约60fps
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        });
        
        animationThread.start();
    }

    /**
     * Off the window (its screen closed or the view removed) nothing is drawn: the thread ends and
     * no longer holds the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    /**
     * 停止旋转动画
     */
    public final void stopLoading() {
        isLoading = false;
        setVisibility(GONE);
        
        if (animationThread != null) {
            // Interrupting wakes the thread from sleep, so it exits at once instead of after one
            // more frame.
            animationThread.interrupt();
            animationThread = null;
        }
    }
}
