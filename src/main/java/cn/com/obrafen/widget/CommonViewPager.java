/*
 * Article-level ViewPager that forwards its page events unchanged to one PageChangeListener and
 * lets a nested image pager win horizontal drags. setDataForPager installs an adapter and jumps to
 * a clamped page. canScroll consults the AtlasViewPager given by setPager before falling back to
 * the default child check. articleDetailItem is only stored here for other code to read.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import cn.com.obrafen.listener.PageChangeListener;

/**
 * 文章页ViewPager. An atlas page's own pager (setPager) takes horizontal swipes while it can
 * still move; the current article page is kept in articleDetailItem.
 */
public class CommonViewPager extends ViewPager {
    private PageChangeListener listener;
    private AtlasViewPager atlasPager;
    /**
     * Public, so other code reads it directly; within this class only setArticleDetailItem writes
     * it.
     */
    public ArticleDetailItem articleDetailItem;

    public CommonViewPager(Context context) {
        this(context, null);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position);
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

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据并显示第position页; the listener hears of that page even when it was already the
     * current one.
     */
    public void setDataForPager(List<?> list, int position, PagerAdapter adapter) {
        setAdapter(adapter);
        // Clamps the position into the adapter's range, e.g. 5 with 3 pages gives 2 and -1 gives
        // 0; with 0 pages, min gives -1 and max lifts it to 0.
        int target = Math.max(0, Math.min(position, adapter.getCount() - 1));
        if (target != getCurrentItem()) {
            setCurrentItem(target, false);
        } else if (listener != null && adapter.getCount() > 0) {
            listener.onPageSelected(target);
        }
    }

    /**
     * 当前图集页的ViewPager, null when the current page is no atlas
     */
    public void setPager(AtlasViewPager pager) {
        this.atlasPager = pager;
    }

    public void setArticleDetailItem(ArticleDetailItem item) {
        this.articleDetailItem = item;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager asks this during a drag, and true lets the child keep the gesture. The
        // direction is negated because a positive dx (finger moving right) means the atlas must be
        // able to go back towards earlier images. An atlas that is hidden or at its edge leaves
        // the swipe to this pager.
        if (atlasPager != null && atlasPager.isShown()
                && atlasPager.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
