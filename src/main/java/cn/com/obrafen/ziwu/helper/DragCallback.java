/*
 * Adapts the ItemTouchHelper callbacks to DragListener. Long-press drag is on by default and
 * limited to up and down, and swipe is off. Each move, selection change and release is forwarded
 * to the listener when one is set. Both flags are read each time ItemTouchHelper asks, so toggling
 * them takes effect on the next gesture.
 */
package cn.com.obrafen.ziwu.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动排序回调：把ItemTouchHelper的拖动事件交给DragListener
 */
public class DragCallback extends ItemTouchHelper.Callback {

    /**
     * 拖动排序监听
     */
    public interface DragListener {

        /**
         * Receives the raw action state on every selection change, including ACTION_STATE_IDLE
         * when a drag ends.
         */
        void onDragStateChanged(int state);

        /**
         * Called only with a non-null holder, so not when the state returns to idle.
         */
        void onSelectedChanged(RecyclerView.ViewHolder itemView, int newState);

        /**
         * Called after the row's gesture finishes and ItemTouchHelper has reset its view.
         */
        void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder itemView);

        /**
         * @return true when the move was accepted and the adapter moved the row
         */
        boolean onItemMove(int fromPosition, int toPosition);
    }

    private DragListener listener;
    private boolean dragEnabled = true;
    private boolean swipeEnabled = false;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only vertical drag directions are allowed, so rows cannot be dragged sideways.
        int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        if (listener == null) {
            return false;
        }
        // The return value tells ItemTouchHelper whether the row moved; false means the move is
        // not taken.
        return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Rows are only reordered; a swipe removes nothing.
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (listener != null) {
            listener.onDragStateChanged(actionState);
            // ItemTouchHelper passes a null holder when the state returns to idle, so only the
            // state callback runs then.
            if (viewHolder != null) {
                listener.onSelectedChanged(viewHolder, actionState);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the view's drawing state before the listener sees it.
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onClearView(recyclerView, viewHolder);
        }
    }
}
