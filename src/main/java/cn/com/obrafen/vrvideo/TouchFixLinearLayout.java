/*
 * A LinearLayout that leaves its touch-interception decision to a TouchHelper and shares its touch
 * listener with that helper.
 */
package cn.com.obrafen.vrvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.vr.player.touch.TouchHelper;

public class TouchFixLinearLayout extends LinearLayout {

    public TouchFixLinearLayout(Context context) {
        super(context);
    }

    public TouchFixLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFixLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TouchHelper touchHelper = new TouchHelper();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchHelper.interceptTouchEvent(this, ev);
    }

    /**
     * Both the view and the helper keep the listener, so the helper works with the same listener
     * the player activity registers on the touchFix view.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        super.setOnTouchListener(l);
        touchHelper.setOnTouchListener(l);
    }
}
