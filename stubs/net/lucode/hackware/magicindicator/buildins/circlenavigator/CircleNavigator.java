/*
 * Stand-in for MagicIndicator's CircleNavigator (MagicIndicator is not served on Maven Central):
 * a row of hollow dots, one per page, with a filled dot on the current page that moves with the
 * pager's scroll.
 */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class CircleNavigator extends View implements IPagerNavigator {
    /**
     * The size is fixed at 3dp radius, 8dp spacing and 1dp stroke. The library's CircleNavigator
     * can change these with setRadius, setCircleSpacing and setStrokeWidth, which this stub lacks.
     */
    private final int radius;
    private final int circleSpacing;
    private final int strokeWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int circleCount;
    private int circleColor = Color.LTGRAY;
    private int currentIndex;
    private float offset;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = (int) (3 * density + 0.5f);
        circleSpacing = (int) (8 * density + 0.5f);
        strokeWidth = Math.max(1, (int) (1 * density + 0.5f));
    }

    public void setCircleCount(int count) {
        circleCount = Math.max(0, count);
        if (currentIndex >= circleCount) {
            currentIndex = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    private int contentWidth() {
        if (circleCount == 0) {
            return 0;
        }
        return circleCount * radius * 2 + (circleCount - 1) * circleSpacing + strokeWidth * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + contentWidth();
        int height = getPaddingTop() + getPaddingBottom() + radius * 2 + strokeWidth * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float centerX(int index) {
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth()) / 2f;
        return start + strokeWidth + radius + index * (radius * 2 + circleSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount == 0) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(centerX(i), cy, radius, paint);
        }
        float x = centerX(currentIndex);
        if (currentIndex + 1 < circleCount) {
            x += (centerX(currentIndex + 1) - x) * offset;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, cy, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (circleCount == 0) {
            return;
        }
        if (position + 1 < circleCount) {
            currentIndex = position % circleCount;
            offset = positionOffset;
        } else {
            // The last dot wraps to the first one in endless pagers: jump at the half-way point.
            currentIndex = positionOffset > 0.5f ? 0 : position % circleCount;
            offset = 0;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (circleCount == 0) {
            return;
        }
        currentIndex = position % circleCount;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
