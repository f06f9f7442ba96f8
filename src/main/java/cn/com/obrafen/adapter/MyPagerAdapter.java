/*
 * Backs a ViewPager with one View per list item: instantiateItem builds the view through the
 * overridable fetchView, adds it to the container and returns the view itself as the page key,
 * which isViewFromObject compares by identity and destroyItem removes. setPrimaryItem passes both
 * the data position and the pager position to onPrimaryItemChanged.
 */
package cn.com.obrafen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础PagerAdapter: one view per item, built by fetchView. Positions past the end of the list
 * wrap round, so a looping pager can hand its own positions in.
 */
public class MyPagerAdapter<T> extends PagerAdapter {
    protected Context baseContext;
    protected List<T> list;

    public MyPagerAdapter(Context context, List<T> list) {
        this.baseContext = context;
        // A null list becomes an empty one; a non-null list is kept by reference, so the caller's
        // later changes show up after notifyDataSetChanged.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    /**
     * 创建item的view
     */
    public View fetchView(T item) {
        return new View(baseContext);
    }

    /**
     * 当前页变化时调用
     *
     * @param realPosition 数据中的位置
     * @param position     pager中的位置
     */
    public void onPrimaryItemChanged(ViewGroup container, int realPosition,
            int position, Object object) {
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position is taken modulo the list size, e.g. pager position 7 over 3 items shows
        // item 1.
        View view = fetchView(list.get(position % list.size()));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Skips an empty list, where the modulo would divide by zero.
        if (!list.isEmpty()) {
            onPrimaryItemChanged(container, position % list.size(), position,
                    object);
        }
    }

    /**
     * 页面点击
     */
    public interface OnPageClickListener {
        public void onPageClick(View v, int position);
    }
}
