/*
 * Presents a MyPagerAdapter as a very long pager so that swiping seems endless. With more than one
 * real item the page count is multiplied by LOOP_COUNT, and every page call, position and saved
 * state goes straight to the real adapter. Callers move the pager to getStartPosition() first so
 * there is room to swipe both ways. Changes in the real adapter reach the pager through the
 * observer registered in the constructor.
 */
package cn.com.obrafen.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import cn.com.obrafen.adapter.MyPagerAdapter;

/**
 * 循环PagerAdapter: shows the items of a MyPagerAdapter over and over. The real adapter gets the
 * pager's positions and wraps them itself.
 */
public class LoopPagerAdapter extends PagerAdapter {
    // 每个item重复的次数
    private static final int LOOP_COUNT = 1000;
    private MyPagerAdapter<?> realAdapter;
    /**
     * Set once at construction; the observer below refreshes the pager but never updates this
     * count.
     */
    private int realCount;

    public LoopPagerAdapter(MyPagerAdapter<?> realAdapter, int realCount) {
        this.realAdapter = realAdapter;
        this.realCount = realCount;
        // 数据变化时刷新pager
        realAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 起始位置: the first item, in the middle of the loop.
     */
    public int getStartPosition() {
        // For 3 items this gives 500 * 3 = 1500, and 1500 % 3 == 0, so the pager opens on the
        // first real item with about 1500 pages on either side.
        return realCount > 1 ? (LOOP_COUNT / 2) * realCount : 0;
    }

    @Override
    public int getCount() {
        // With 0 or 1 item there is no looping, so a single page cannot be swiped past itself; 3
        // items give 3000 pages.
        return realCount > 1 ? realCount * LOOP_COUNT : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return realAdapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        realAdapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        realAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return realAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        realAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        realAdapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every live page as removed on notifyDataSetChanged,
        // so all of them are destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        return realAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        realAdapter.restoreState(state, loader);
    }
}
