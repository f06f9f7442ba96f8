/*
 * Links two pagers so that touches and page changes on one are replayed on its partner. Before
 * forwarding, the partner is locked so that it does not forward the same event back, then
 * unlocked. A partner must be set with setViewPager before any touch or setCurrentItem call,
 * because it is used whenever this pager is unlocked.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 在pager滑动时，对应的浏览区pager滑动同步
 */
public class MyViewPager extends ViewPager {
	private MyViewPager parentPager;
	private boolean locked;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean locked){
		this.locked = locked;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!locked){
			parentPager.setLocked(true);
			// The partner's intercept result is discarded; only this pager's own answer is
			// returned.
			parentPager.onInterceptTouchEvent(ev);
			parentPager.setLocked(false);
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!locked){
			parentPager.setLocked(true);
			parentPager.onTouchEvent(ev);
			parentPager.setLocked(false);
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void setCurrentItem(int item) {
		if(!locked){
			parentPager.setLocked(true);
			parentPager.setCurrentItem(item);
			parentPager.setLocked(false);
		}
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if(!locked){
			parentPager.setLocked(true);
			parentPager.setCurrentItem(item, smoothScroll);
			parentPager.setLocked(false);
		}
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * 设置对应pager
	 */
	public void setViewPager(MyViewPager view) {
		parentPager = view;
	}

}
