package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌在可滑动父控件中的ListView: while the list itself can scroll the way the finger moves,
 * the parent is asked not to take the touch.
 */
public class CheckScrollListview extends ListView {
    private float lastY;

    public CheckScrollListview(Context context) {
        this(context, null);
    }

    public CheckScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - lastY;
            lastY = ev.getY();
            // finger down scrolls towards the top (-1), finger up towards the end (1)
            boolean canScroll = dy > 0 ? canScrollVertically(-1)
                    : canScrollVertically(1);
            getParent().requestDisallowInterceptTouchEvent(canScroll);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
