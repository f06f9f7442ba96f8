/*
 * Circular pager of ArticleItem pages using MyGalleryPagerAdapter; it can move in step with a
 * linked pager and report taps. After setViewPager, touch events and page changes are first passed
 * to the linked pager. Each call is bracketed by setDelegating(true/false), so the linked pager
 * handles it locally instead of passing it back. With clickEnabled it intercepts every touch and
 * calls the ClickCallback for quick presses that barely move sideways. Scale type, size and useBig
 * feed only createAdapter, so set them before the adapter is built.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.CircularViewPager;
import cn.com.obrafen.ziwu.adapter.MyGalleryPagerAdapter;

import java.util.List;

public class ShiYeViewPager extends CircularViewPager<ArticleItem> {

	public MyGalleryPagerAdapter adapter;
	private ShiYeViewPager linkedPager;
	/**
	 * Raised by the linked pager around a forwarded call. While it is true this pager acts only on
	 * itself, which keeps two pagers linked to each other from forwarding in a loop.
	 */
	private boolean delegating;
	private int width = 0;
	private int height = 0;
	private int scaleType = 0;
	private boolean useBig = false;
	private ClickCallback clickCallback;
	public boolean clickEnabled = false;
	private int downX = 0;
	private long downTime = 0;

	public ShiYeViewPager(Context context) {
		this(context, null);
	}

	public ShiYeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public MyPagerAdapter<ArticleItem> createAdapter(Context context,
			List<ArticleItem> list) {
		adapter = new MyGalleryPagerAdapter(context, list, scaleType, width,
				height, useBig);
		adapter.setPager(this);
		// horizontalScroll receives the current clickEnabled value only here; later changes do not
		// update an adapter already built.
		adapter.horizontalScroll = clickEnabled;
		return adapter;
	}

	public void setDelegating(boolean delegating) {
		this.delegating = delegating;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (linkedPager != null && !delegating) {
			linkedPager.setDelegating(true);
			linkedPager.onInterceptTouchEvent(ev);
			linkedPager.setDelegating(false);
		}
		// Intercepting everything when taps are enabled sends the full gesture, including the down
		// event, to onTouchEvent instead of to the page views.
		return clickEnabled ? true : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (linkedPager != null && !delegating) {
			linkedPager.setDelegating(true);
			linkedPager.onTouchEvent(ev);
			linkedPager.setDelegating(false);
		}
		if (clickEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				long curTime = System.currentTimeMillis();
				float curX = ev.getX();
				// A down at x 50 and an up at x 75 after 200 ms counts as a tap (25 < 30, 200 <
				// 500); a 600 ms hold or a 30 px drag does not. The pager still processes the
				// event normally afterwards.
				if ((curTime - downTime) < 500 && Math.abs(downX - curX) < 30) {
					if (clickCallback != null)
						clickCallback.onClick();
				}
			}
		}

		return super.onTouchEvent(ev);
	}

	public void setClickListener(ClickCallback timeCallback) {
		this.clickCallback = timeCallback;
	}

	public void setViewPager(ShiYeViewPager linkedPager) {
		this.linkedPager = linkedPager;
	}

	@Override
	public void setCurrentItem(int item) {
		if (linkedPager != null && !delegating) {
			linkedPager.setDelegating(true);
			linkedPager.setCurrentItem(item);
			linkedPager.setDelegating(false);
		}
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (linkedPager != null && !delegating) {
			linkedPager.setDelegating(true);
			linkedPager.setCurrentItem(item, smoothScroll);
			linkedPager.setDelegating(false);
		}
		super.setCurrentItem(item, smoothScroll);
	}

	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setUseBig(boolean useBig) {
		this.useBig = useBig;
	}

	public interface ClickCallback {
		public void onClick();
	}
}
