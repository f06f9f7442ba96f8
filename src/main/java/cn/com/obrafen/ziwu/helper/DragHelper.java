/*
 * ItemTouchHelper built around a DragCallback that it creates from the listener, so callers turn
 * drag or swipe on and off through this object instead of holding the callback. It still needs
 * attachToRecyclerView before any gesture works.
 */
package cn.com.obrafen.ziwu.helper;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * 列表拖动排序：长按一行后上下拖动，位置变化交给DragListener
 */
public class DragHelper extends ItemTouchHelper {

    private DragCallback callback;

    public DragHelper(DragCallback.DragListener listener) {
        this(new DragCallback(listener));
    }

    /**
     * Private, so the callback kept here is always the same one passed to super.
     */
    private DragHelper(DragCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setDragEnabled(boolean enabled) {
        callback.setDragEnabled(enabled);
    }

    public void setSwipeEnabled(boolean enabled) {
        callback.setSwipeEnabled(enabled);
    }
}
