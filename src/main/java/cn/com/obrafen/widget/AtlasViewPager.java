/*
 * Extends ViewPager in three ways: it forwards page selection and scroll-state changes to one
 * PageChangeListener, it lets the caller stop the pager from intercepting touches, and it holds a
 * total page count set by the caller.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.listener.PageChangeListener;

public class AtlasViewPager extends ViewPager {

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int totalNum = 0;
    private PageChangeListener listener;
    /**
     * When true, onInterceptTouchEvent returns false, so touches reach the child views and the
     * pager does not take them as swipes.
     */
    private boolean intercept = false;

    public AtlasViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Until setListener is called the listener is null, and these events are dropped.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(arg0);
                }
            }
        });
    }

    public AtlasViewPager(Context context) {
        this(context, null);
    }

    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setListener(final PageChangeListener listener) {
        this.listener = listener;
        // Reports page 0 as selected at once, before any real page change happens.
        listener.onPageSelected(0);
    }

    public void setValue(int totalNum) {
        this.totalNum = totalNum;
    }
}
