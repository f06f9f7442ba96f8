/*
 * Forces a TextView into an endless single-line marquee that keeps running whichever view holds
 * focus.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView: one line that keeps scrolling, with or without focus.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
        setSelected(true);
    }

    /**
     * TextView runs its marquee only while focused or selected; always reporting focus keeps it
     * scrolling after another view takes focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
