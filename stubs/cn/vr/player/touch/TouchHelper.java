/*
 * Stand-in for the MD360 player's touch fix helper (MD360Player4Android is not served on Maven
 * Central): a layout that uses it sees every touch event in its own touch listener before its
 * children take them, and still lets the children have them.
 */
package cn.vr.player.touch;

import android.view.MotionEvent;
import android.view.View;

public class TouchHelper {
    private View.OnTouchListener listener;

    public void setOnTouchListener(View.OnTouchListener listener) {
        this.listener = listener;
    }

    public boolean interceptTouchEvent(View view, MotionEvent event) {
        if (listener != null) {
            listener.onTouch(view, event);
        }
        return false;
    }
}
