/*
 * Feeds a list of columns to an Android list, keeping its own copy of the TagInfo entries plus a
 * cap on how many rows show. setItems resets the cap to the full size, setTotalCount can lower it,
 * and getCount returns the smaller of the two. Each row's text depends on the entry's adapter id:
 * fixed strings for the about and book entries, the app's version name for the version entry,
 * otherwise the cname with the tag name as fallback.
 */
package cn.com.obrafen.views.column;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.config.ViewConfig;
import cn.com.obrafen.views.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目列表。栏目的adapter_id决定行的内容：1关于，2订阅，4版本，其余为栏目名。
 */
public class ColumnAdapter extends BaseAdapter {
    private static final int TYPE_ABOUT = 1;
    private static final int TYPE_BOOK = 2;
    private static final int TYPE_VERSION = 4;
    private Context context;
    private ViewConfig config;
    private List<TagInfo> items = new ArrayList<TagInfo>();
    /**
     * Row cap; getCount takes min(totalCount, items.size()), so a cap larger than the list has no
     * effect, e.g. 10 with 6 items shows 6 rows.
     */
    private int totalCount;

    public ColumnAdapter(Context context, ViewConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setItems(List<TagInfo> list) {
        items.clear();
        // Copies the entries into the adapter's own list, so later adds or removes on the caller's
        // list are not seen until setItems runs again.
        items.addAll(list);
        totalCount = items.size();
        notifyDataSetChanged();
    }

    /**
     * 显示的行数，不超过栏目数
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        totalCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Math.min(totalCount, items.size());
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_item,
                    parent, false);
            // The theme is applied only when a row is first inflated; recycled rows keep it, and a
            // color of 0 leaves the layout's own background.
            ViewFactory.applyTheme(convertView, config.getThemeColor());
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.column_item_name);
        TagInfo info = items.get(position);
        switch (info.getAdapter_id()) {
            case TYPE_ABOUT:
                nameView.setText(R.string.column_about);
                break;
            case TYPE_BOOK:
                nameView.setText(R.string.column_book);
                break;
            case TYPE_VERSION:
                nameView.setText(context.getString(R.string.column_version,
                        getVersionName()));
                break;
            default:
                String name = info.getColumnProperty() == null ? null
                        : info.getColumnProperty().getCname();
                nameView.setText(TextUtils.isEmpty(name) ? info.getTagName() : name);
                break;
        }
        return convertView;
    }

    private String getVersionName() {
        try {
            // Flag 0 asks for no extra package data, as only versionName is read; if the package
            // is not found, the version row is formatted with an empty name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
