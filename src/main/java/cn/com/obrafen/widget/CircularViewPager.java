/*
 * Turns a ViewPager into an endless carousel. setDataForPager wraps the subclass's createAdapter
 * result in a LoopPagerAdapter sized by realCount. Every raw pager position is reduced modulo
 * realCount before it reaches the PageChangeListener or onPageChanged. One internal listener,
 * added in the constructor, relays the pager's events. With an empty list realCount is 0, and
 * selection and scroll reports are suppressed.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.listener.PageChangeListener;

/**
 * 循环ViewPager: the subclass's adapter is wrapped in a LoopPagerAdapter, so swiping never
 * reaches an end. The listener gets positions in the data list.
 */
public abstract class CircularViewPager<T> extends ViewPager {
    private PageChangeListener listener;
    /**
     * Number of real items in the current list; it is 0 before any data and for an empty list, and
     * it also guards against modulo by zero.
     */
    private int realCount = 0;

    public CircularViewPager(Context context) {
        this(context, null);
    }

    public CircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                dispatchSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                if (listener != null && realCount > 0) {
                    // Raw positions map back to data positions, e.g. with 3 items raw position 7
                    // reports 1.
                    listener.onPageScrolled(position % realCount);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public abstract MyPagerAdapter<T> createAdapter(Context context, List<T> list);

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据, showing the first item.
     */
    public void setDataForPager(List<T> list) {
        // A null list is treated as empty, so the adapter always gets a non-null list.
        List<T> data = list == null ? new ArrayList<T>() : list;
        realCount = data.size();
        LoopPagerAdapter adapter = new LoopPagerAdapter(createAdapter(
                getContext(), data), realCount);
        setAdapter(adapter);
        int start = adapter.getStartPosition();
        // Moving to the start item fires onPageSelected through the pager; when the pager is
        // already there no event comes, so the else branch reports it directly.
        if (start != getCurrentItem()) {
            setCurrentItem(start, false);
        } else if (realCount > 0) {
            // no page change to report it
            dispatchSelected(start);
        }
    }

    /**
     * 页面切换后调用, with the position in the data list
     */
    public void onPageChanged(int position) {
    }

    private void dispatchSelected(int position) {
        if (realCount <= 0) {
            return;
        }
        int realPosition = position % realCount;
        if (listener != null) {
            listener.onPageSelected(realPosition);
        }
        // The subclass hook runs even when no listener is set.
        onPageChanged(realPosition);
    }
}
