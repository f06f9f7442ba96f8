/*
 * Grid adapter for the subscription screen that works on the list it was given, so reordering here
 * also changes the caller's list. A drag runs as startDrag, any number of moveItem calls, then
 * dropItem. Meanwhile dragPosition follows the dragged entry so that getView hides that cell,
 * leaving a gap where it will land. In booked mode, checked entries show a delete icon whose click
 * passes the row position back to the hosting BookActivity.
 */
package cn.com.obrafen.views.column.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.R;

import java.util.List;

/**
 * 订阅管理的栏目格子。已订阅模式下，编辑中（选中）的栏目显示删除按钮，点击取消订阅；
 * 拖动中的格子隐藏，移动到的位置随手指变化。每个格子的tag为其TagInfo。
 */
public class BookGridAdapter extends BaseAdapter {
    public static final int BOOKED_MODE = 0;
    public static final int BOOKING_MODE = 1;
    private Context context;
    private List<TagInfo> items;
    private int mode;
    // 正在拖动的位置，-1为没有拖动
    private int dragPosition = -1;

    public BookGridAdapter(Context context, List<TagInfo> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public List<TagInfo> getItems() {
        return items;
    }

    public void startDrag(int position) {
        dragPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 把拖动的栏目移到目标位置；固定栏目的位置不能占用
     *
     * @return 是否移动了
     */
    public boolean moveItem(int from, int to) {
        // Rejects out-of-range indices and any fixed target (isFix == 1); e.g. moving 3 to 0 when
        // item 0 is fixed returns false and changes nothing.
        if (from < 0 || to < 0 || from >= items.size() || to >= items.size()
                || items.get(to).getIsFix() == 1) {
            return false;
        }
        // Remove then insert at the target index: moving 1 to 3 in [A,B,C,D] gives [A,C,D] then
        // [A,C,D,B], so B ends at index 3.
        TagInfo item = items.remove(from);
        items.add(to, item);
        // The drag marker follows the item, so the hidden cell moves with it.
        dragPosition = to;
        notifyDataSetChanged();
        return true;
    }

    public void dropItem() {
        dragPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TagInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.book_grid_item, parent, false);
        }
        TagInfo item = items.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.book_item_name);
        ImageView deleteView = (ImageView) convertView
                .findViewById(R.id.book_item_delete);
        String name = item.getColumnProperty() == null ? null : item.getColumnProperty().getCname();
        nameView.setText(name == null || name.length() == 0 ? item.getTagName() : name);
        // Fixed columns are shown in the selected state.
        nameView.setSelected(item.getIsFix() == 1);
        if (mode == BOOKED_MODE && item.isCheck()) {
            deleteView.setVisibility(View.VISIBLE);
            // The listener is set on every bind because a recycled view may now stand for another
            // position; the context must be a BookActivity for the cast to work.
            deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((BookActivity) context).unbookColumn(position);
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
            // Clearing the listener stops a recycled view from keeping another row's delete
            // action.
            deleteView.setOnClickListener(null);
        }
        // INVISIBLE rather than GONE keeps the dragged cell's space in the grid.
        convertView.setVisibility(position == dragPosition ? View.INVISIBLE : View.VISIBLE);
        convertView.setTag(item);
        return convertView;
    }
}
