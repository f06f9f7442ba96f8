/*
 * Custom-drawn on/off switch: a pill-shaped track, green when on and grey when off, with a white
 * round thumb at the matching end. The view is its own click listener, so each tap flips checked
 * through setChecked and then reports the new state.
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
 * 开关: a tap turns it on or off and tells the listener. setChecked does not tell it.
 */
public class EvaSwitchBar extends View implements View.OnClickListener {
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked = false;
    private OnChangeListener onChangeListener;

    public EvaSwitchBar(Context context) {
        this(context, null);
    }

    public EvaSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Replacing this click listener with another would stop taps from toggling the switch.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
        if (onChangeListener != null) {
            // The listener gets the state after the flip, and setChecked has already requested a
            // redraw.
            onChangeListener.onChange(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 51 × 31 dp, e.g. 102 × 62 px at density 2; exact sizes from the
        // layout override it.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // For h = 62 the radius is 31 and the inset about 4.1, which gives a thumb of radius about
        // 26.9 centred 31 px from the left or right edge.
        float radius = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = h / 15;
        float cx = checked ? w - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }

    /**
     * 开关变化监听
     */
    public interface OnChangeListener {
        public void onChange(EvaSwitchBar view, boolean checked);
    }
}
