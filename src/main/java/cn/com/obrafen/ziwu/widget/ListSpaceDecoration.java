package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表条目间距: leaves a gap after every item but the last, below it in a vertical list and to its
 * right in a horizontal one.
 */
public class ListSpaceDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 10;

    private int orientation;
    private int space;

    public ListSpaceDecoration(Context context, int orientation) {
        this.orientation = orientation;
        this.space = (int) (context.getResources().getDisplayMetrics().density * SPACE_DP + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
