/*
 * A circular index-head pager whose adapter is a WeeklyCircularPagerAdapter built from the view's
 * tag text and the size given to setSize.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.adapter.WeeklyCircularPagerAdapter;
import cn.com.obrafen.views.index.head.IndexHeadCircularViewPager;

import java.util.List;

public class WeeklyCircularViewPager extends IndexHeadCircularViewPager {

	private int width = 0;
	private int height = 0;

	public WeeklyCircularViewPager(Context context) {
		this(context, null);
	}

	public WeeklyCircularViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public MyPagerAdapter<ArticleItem> createAdapter(Context context,
			List<ArticleItem> articleItems) {
		String tag = getTag() == null ? "" : getTag().toString();
		return new WeeklyCircularPagerAdapter(context, articleItems, tag,
				width, height);
	}

	/**
	 * createAdapter reads width and height when it runs, so a size set later doesn't reach an
	 * adapter that is already built; if setSize is never called, both stay 0.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
