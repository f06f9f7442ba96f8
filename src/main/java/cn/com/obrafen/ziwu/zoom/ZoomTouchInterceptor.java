package cn.com.obrafen.ziwu.zoom;

import android.view.MotionEvent;

/**
 * A zoomable view that decides whether it keeps a touch event for itself.
 */
public interface ZoomTouchInterceptor {

    /**
     * @return true when the view handles this event, so its parent must not take it
     */
    boolean needIntercept(MotionEvent event);
}
