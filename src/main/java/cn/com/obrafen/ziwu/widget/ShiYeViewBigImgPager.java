/*
 * Circular pager of ArticleItem pages backed by MyGalleryBigImgPagerAdapter; it can mirror a
 * partner pager and report taps. Once setViewPager links a partner, every touch event and
 * setCurrentItem call is replayed on the partner. The partner's delegating flag is raised for the
 * duration, so the partner does not send the call back. When clickEnabled is set, this pager
 * intercepts all touches and turns a short, nearly stationary press into a ClickCallback call.
 * Scale type, size and useBig are read only when an adapter is created, so they must be set
 * beforehand.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.CircularViewPager;
import cn.com.obrafen.ziwu.adapter.MyGalleryBigImgPagerAdapter;

import java.util.List;

public class ShiYeViewBigImgPager extends CircularViewPager<ArticleItem> {

	public MyGalleryBigImgPagerAdapter adapter;
	private ShiYeViewBigImgPager linkedPager;
	/**
	 * True only while the partner is forwarding a call here. It stops this pager from forwarding
	 * back, which with two mutually linked pagers would otherwise recurse without end.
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

	public ShiYeViewBigImgPager(Context context) {
		this(context, null);
	}

	public ShiYeViewBigImgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public MyPagerAdapter<ArticleItem> createAdapter(Context context,
			List<ArticleItem> list) {
		adapter = new MyGalleryBigImgPagerAdapter(context, list, scaleType,
				width, height, useBig);
		adapter.setPager(this);
		// Copied once at creation, so toggling clickEnabled later does not reach an existing
		// adapter.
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
		// With taps enabled every event is intercepted, so page children never receive touches and
		// onTouchEvent sees the whole gesture.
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
				// A tap is an up event within 500 ms and 30 px horizontally of the down event. A
				// down at x 100 followed by an up at 120 after 300 ms fires; an up at 140 does
				// not. Vertical movement is not checked.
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

	public void setViewPager(ShiYeViewBigImgPager linkedPager) {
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
