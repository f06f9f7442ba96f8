/*
 * Abstract header carousel that subclasses finish by assigning viewPager in createView. The
 * constructor then wires this view as the pager's listener and passes it the template. setData
 * copies the articles into dataList, decides whether there are multiple pages, feeds the pager and
 * fires the onArticleChanged and onDataBound hooks. Page selections recolour the dots and report
 * the article. An AutoScroller advances the pager on each tick, but only after startAutoScroll has
 * checked that data and multiple pages exist.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.helper.ShareUtils;
import cn.com.obrafen.listener.PageChangeListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.template.TagStyle;
import cn.com.obrafen.widget.BaseView;
import cn.com.drararel.tools.ListUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndexHeadView extends BaseView implements
		PageChangeListener {
	/**
	 * Set only in setDataToGallery and only when the context is a CommonMainActivity; otherwise it
	 * stays false, so startAutoScroll never starts the scroller.
	 */
	private boolean hasMultiplePages;
	protected IndexHeadCircularViewPager viewPager;
	protected Context context;
	protected List<ArticleItem> dataList = new ArrayList<ArticleItem>();
	protected TagStyle template;
	private AutoScroller autoScroller;
	/**
	 * This class only hands the list to onDataBound and reads it in onPageSelected; any filling
	 * happens in a subclass hook.
	 */
	private List<ImageView> dots = new ArrayList<ImageView>();

	public BaseIndexHeadView(Context context, TagStyle template) {
		super(context);
		this.context = context;
		this.template = template;
		// Each tick moves to the next page; the null check covers a subclass whose createView left
		// viewPager unset.
		autoScroller = new AutoScroller(context) {
			@Override
			public void onTick() {
				if (viewPager != null) {
					viewPager.scrollToNext();
				}
			}

		};
		// createView runs before subclass constructors and field initializers, so overrides can
		// rely only on context and template. initPager must come after it because it needs the
		// viewPager that createView assigns.
		createView();
		initPager();
	}

	protected abstract void createView();

	protected void onTitleChanged(String title, String date) {

	}

	protected void onArticleChanged(ArticleItem item) {

	}

	protected void onDataBound(List<ArticleItem> dataList,
			List<ImageView> dots) {

	}

	@Override
	protected void retryLoad() {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private void initPager() {
		if (viewPager != null) {
			viewPager.setListener(this);
			viewPager.setTemplate(template);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Out-of-range positions and single-article lists are ignored, so no hook, dot update or
		// selection report fires. For example, size 3 with arg0 3 returns here.
		if (dataList == null || dataList.size() <= arg0 || dataList.size() <= 1) {
			return;
		}
		ArticleItem item = dataList.get(arg0);
		onArticleChanged(item);
		// Only the dot whose index equals the selected position gets dot_active. If dots is
		// shorter than dataList, later pages light no dot.
		for (int i = 0; i < dots.size(); i++) {
			if (i == arg0) {
				dots.get(i).setImageResource(R.drawable.dot_active);
			} else {
				dots.get(i).setImageResource(R.drawable.dot);
			}
		}
		ArticleUtils.onArticleSelected(item);
	}

	protected void openCurrentArticle() {
		// Acts only when hosted by a ViewsMainActivity, and the pager's current index is
		// bounds-checked against dataList before opening.
		if (context instanceof ViewsMainActivity) {
			int currentPosition = viewPager.getCurrentItem();
			if (dataList != null && dataList.size() > currentPosition) {
				ArticleItem item = dataList.get(currentPosition);
				ShareUtils.openArticle(context, item);
			}
		}
	}

	/**
	 * 开启图集自动滚动
	 */
	public void startAutoScroll() {
		// All three conditions must hold, so with no data, no pager, or a single page the scroller
		// is left as it was.
		if (viewPager != null && ListUtils.isNotEmpty(dataList)
				&& hasMultiplePages) {
			autoScroller.start();
		}
	}

	/**
	 * 停止图集自动滚动
	 */
	public void stopAutoScroll() {
		autoScroller.stop();
	}

	public boolean isMultiPage() {
		return hasMultiplePages;
	}

	/**
	 * 偏移下面的pager
	 */
	public void offsetBelowPager() {
		if (viewPager != null) {
			// A negative top padding equal to the pager's layout height shifts the content up by
			// that height; a 300 px pager gives a top padding of -300.
			setPadding(0,
					-viewPager.getLayoutParams().height, 0, 0);
			invalidate();
		}
	}

	public List<ArticleItem> getDataList() {
		return dataList;
	}

	public View getViewPager() {
		return viewPager;
	}

	public void setData(List<ArticleItem> list, TagInfoList.TagInfo info) {
		// info is not used; only the article list reaches the gallery.
		setDataToGallery(list);
	}

	protected void setDataToGallery(List<ArticleItem> datas) {
		if (datas == null || viewPager == null) {
			return;
		}
		viewPager.setArticleType(CommonArticleActivity.ArticleOpenMode.Default);
		// dataList is refilled in place, so a list obtained earlier from getDataList sees the new
		// contents.
		dataList.clear();
		dataList.addAll(datas);
		if (ListUtils.isNotEmpty(dataList)) {
			if (context instanceof CommonMainActivity) {
				// The list is known to be non-empty here, so in practice two or more articles mean
				// multiple pages.
				if (dataList.size() == 0 || dataList.size() == 1) {
					hasMultiplePages = false;
				} else {
					hasMultiplePages = true;
				}
			}
			// The first article is announced, then the pager is fed, and onDataBound runs last,
			// seeing the filled dataList.
			onArticleChanged(dataList.get(0));
			viewPager.setDataForPager(dataList);
			onDataBound(dataList, dots);
		}
	}

}
