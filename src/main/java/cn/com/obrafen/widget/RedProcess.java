/*
 * Draws a red, round-capped 90-degree arc centred in the view. While running, each draw advances
 * the start angle and asks for the next frame, so onDraw itself drives the animation. start also
 * makes the view visible; stop halts the turning but leaves the arc drawn at its last angle.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 红色加载进度圈: an arc that turns while started.
 */
public class RedProcess extends View {
    private static final int SWEEP = 90;
    // 每帧转动角度
    private static final int STEP = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int startAngle = 0;
    private boolean running = false;

    public RedProcess(Context context) {
        this(context, null);
    }

    public RedProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the smaller side, at least 2 px, and the bounds are inset by
        // half of it so the stroke stays inside the view. A 60 px view gets a 6 px stroke and
        // bounds from 3 to 57.
        float stroke = Math.max(2, size / 10f);
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(bounds, startAngle, SWEEP, false, paint);
        if (running) {
            // Ten degrees a frame makes a full turn in 36 frames; 350 + 10 wraps to 0.
            startAngle = (startAngle + STEP) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the frame loop once the view is detached; turning resumes only when start is called
        // again, not on reattach.
        running = false;
        super.onDetachedFromWindow();
    }
}
