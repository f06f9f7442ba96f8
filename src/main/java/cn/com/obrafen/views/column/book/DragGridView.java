/*
 * Grid that measures to its full content height and lets the user reorder items by long-press
 * dragging. A long press on a checked TagInfo item copies the view into a bitmap, shows it
 * enlarged in an overlay window at the press point, and calls BookGridAdapter.startDrag. After
 * that, onTouchEvent moves the overlay, calls moveItem as the finger crosses cells, and calls
 * dropItem on up or cancel. A long press on an unchecked item turns on BookActivity's edit mode
 * instead, so the context must be a BookActivity and the adapter a BookGridAdapter.
 */
package cn.com.obrafen.views.column.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.obrafen.model.TagInfoList.TagInfo;

public class DragGridView extends GridView {
    private static final String TAG = "DragGridView";
    private static final float SCALE_FACTOR = 1.2f;
    /**
     * Not MotionEvent codes: stored as dragImage's tag to record whether the overlay is currently
     * added to the window manager, where ACTION_UP means added.
     */
    private static final int ACTION_DOWN = 0, ACTION_UP = 1;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    private ImageView dragImage;
    private boolean dragging = false;
    /**
     * Raw screen coordinates of the last press, recorded in onTouchEvent and used to place the
     * overlay when a drag starts.
     */
    private int downX;
    private int downY;
    private Context context;
    private int dragPosition = -1;

    public DragGridView(Context context) {
        super(context);
        this.context = context;
        initDrag();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDrag();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDrag();
    }

    public void initDrag() {
        setSelector(new ColorDrawable(0x00000000));
        setOnItemLongClickListener(itemLongClickListener);
        dragImage = new ImageView(getContext());
        dragImage.setTag(ACTION_DOWN);
        dragParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes the grid measure every row, so it can sit inside a
        // scrolling parent without scrolling itself. The shift keeps the size inside MeasureSpec's
        // size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            // Keeps the parent from taking the following move events away from the grid.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            TagInfo item = (TagInfo) view.getTag();
            // The row view's tag must be its TagInfo. Only checked items can be dragged.
            if (item != null && item.isCheck()) {
                dragPosition = position;
                view.destroyDrawingCache();
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                dragParams.gravity = Gravity.TOP | Gravity.LEFT;
                // The overlay is 1.2 times the item and centred on the press point: a 100x50 item
                // gives a 120x60 overlay at x = downX - 60, y = downY - 30.
                dragParams.width = (int) (bitmap.getWidth() * SCALE_FACTOR);
                dragParams.height = (int) (bitmap.getHeight() * SCALE_FACTOR);
                dragParams.x = downX - dragParams.width / 2;
                dragParams.y = downY - dragParams.height / 2;
                // The overlay takes no focus or touches, so the move events keep reaching this
                // grid.
                dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                dragParams.format = PixelFormat.TRANSLUCENT;
                dragParams.windowAnimations = 0;

                // Removes an overlay still left in the window before adding the new one, so the
                // view is never added twice.
                if ((Integer) dragImage.getTag() == ACTION_UP) {
                    windowManager.removeView(dragImage);
                    dragImage.setTag(ACTION_DOWN);
                }
                dragImage.setImageBitmap(bitmap);
                windowManager.addView(dragImage, dragParams);
                dragImage.setTag(ACTION_UP);
                dragging = true;
                ((BookGridAdapter) getAdapter()).startDrag(position);
                return true;
            } else {
                // An unchecked item only turns on edit mode; false lets the long press go on to
                // normal handling.
                if (!((BookActivity) context).editing)
                    ((BookActivity) context).toggleEdit();
            }
            return false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getRawX();
            downY = (int) ev.getRawY();
            Log.i(TAG, ev.getRawX() + " " + ev.getRawY());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            Log.i(TAG, ev.getRawX() + " " + ev.getRawY());
            // The overlay follows raw screen coordinates, while pointToPosition below uses
            // coordinates local to the grid.
            dragParams.x = (int) (ev.getRawX() - dragImage.getWidth() / 2);
            dragParams.y = (int) (ev.getRawY() - dragImage.getHeight() / 2);
            windowManager.updateViewLayout(dragImage, dragParams);
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // -1 means the finger is not over an item. dragPosition moves only when the adapter
            // accepts the move.
            if (position != -1 && position != dragPosition) {
                if (((BookGridAdapter) getAdapter()).moveItem(dragPosition, position)) {
                    dragPosition = position;
                }
            }
        } else if ((ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) && dragging) {
            ((BookGridAdapter) getAdapter()).dropItem();
            // The overlay is removed only if it is still attached, and the tag is reset so the
            // next drag adds it fresh.
            if ((Integer) dragImage.getTag() == ACTION_UP) {
                windowManager.removeView(dragImage);
                dragImage.setTag(ACTION_DOWN);
            }
            dragging = false;
        }
        // Every event still reaches GridView, so scrolling and item clicks keep working around
        // drags.
        return super.onTouchEvent(ev);
    }
}
