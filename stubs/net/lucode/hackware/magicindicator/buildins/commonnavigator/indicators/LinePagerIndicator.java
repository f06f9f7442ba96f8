/*
 * Stand-in for MagicIndicator's LinePagerIndicator (MagicIndicator is not served on Maven
 * Central): a line along the bottom under the current title that slides (and changes colour, when
 * several colours are set) with the pager's scroll. MODE_MATCH_EDGE spans the whole title,
 * MODE_WRAP_CONTENT its text, MODE_EXACTLY a fixed width at its centre.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    /**
     * The height is fixed at 3dp and the MODE_EXACTLY width at 10dp. The library's
     * LinePagerIndicator can change these with setLineHeight and setLineWidth, and it also offers
     * round corners, offsets and interpolators. This stub has none of these.
     */
    private final float lineHeight;
    private final float lineWidth;

    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors = new ArrayList<Integer>();
    private List<PositionData> positions = new ArrayList<PositionData>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        lineHeight = 3 * density;
        lineWidth = 10 * density;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = new ArrayList<Integer>(Arrays.asList(colors));
        invalidate();
    }

    private float left(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.contentLeft;
        } else if (mode == MODE_EXACTLY) {
            return data.horizontalCenter() - lineWidth / 2;
        }
        return data.left;
    }

    private float right(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return data.contentRight;
        } else if (mode == MODE_EXACTLY) {
            return data.horizontalCenter() + lineWidth / 2;
        }
        return data.right;
    }

    private void update() {
        if (positions.isEmpty()) {
            lineRect.setEmpty();
            return;
        }
        int index = Math.min(position, positions.size() - 1);
        PositionData current = positions.get(index);
        PositionData next = positions.get(Math.min(index + 1, positions.size() - 1));
        lineRect.left = left(current) + (left(next) - left(current)) * offset;
        lineRect.right = right(current) + (right(next) - right(current)) * offset;
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        if (colors.isEmpty()) {
            paint.setColor(Color.WHITE);
        } else {
            int from = colors.get(index % colors.size());
            int to = colors.get((index + 1) % colors.size());
            paint.setColor(blend(from, to, offset));
        }
        invalidate();
    }

    private static int blend(int from, int to, float f) {
        return Color.argb((int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!lineRect.isEmpty()) {
            canvas.drawRect(lineRect, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        update();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        update();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        update();
    }
}
