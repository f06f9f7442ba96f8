/*
 * Concrete header carousel built from the template's index-head layout, with the pager and all
 * dot, selection, article and data display handed to the builder's HeadController. After data is
 * set, a page is selected, scrolling reaches state 2 or the activity resumes, a check is posted
 * for 500 ms later. That check pauses auto-scroll while the page shows a video and resumes it
 * otherwise. A video counts only if the article's first picture has a video link and the adapter's
 * current page map holds a VideoView.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.builder.AtlasPageBuilder;
import cn.com.obrafen.views.builder.HeadController;
import cn.com.obrafen.views.template.TagStyle;
import cn.com.obrafen.widget.LoopPagerAdapter;
import cn.com.drararel.tools.ListUtils;

import java.util.HashMap;
import java.util.List;

public class IndexViewHead extends BaseIndexHeadView {
	private HeadController presenter;
	private AtlasPageBuilder pagerView;
	/**
	 * Assigned after the base constructor returns, so it is still null while createView runs.
	 */
	private Handler handler = new Handler();

	public IndexViewHead(Context context, TagStyle template) {
		super(context, template);
	}

	@Override
	protected void createView() {
		// Called from the base constructor; pagerView and presenter have no initializers, so the
		// values set here survive the rest of construction.
		pagerView = new AtlasPageBuilder(context, null);
		addView(pagerView.createView(template.getIndexHead().getLayoutData(), null, template.getConfig()));
		presenter = pagerView.getController();
		viewPager = presenter.getViewPager();
	}

	@Override
	protected void onDataBound(List<ArticleItem> dataList, List<ImageView> dots) {
		presenter.initDots(dataList, dots);
	}

	@Override
	public void onPageSelected(int arg0) {
		super.onPageSelected(arg0);
		// Unlike super, which returns early for a single article, the controller is always told
		// about the selection.
		presenter.selectPage(dataList, arg0);
		// 检测视频
		checkVideoDelayed(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		super.onPageScrollStateChanged(arg0);
		switch (arg0) {
		// Only state 2 triggers a check, using the page current at that moment.
		case 2:

			// 检测视频
			checkVideoDelayed(viewPager.getCurrentItem());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onArticleChanged(ArticleItem item) {
		presenter.showArticle(item);
	}

	@Override
	protected void setDataToGallery(List<ArticleItem> datas) {
		super.setDataToGallery(datas);
		// The controller gets the list as passed, even when super returned early because it was
		// null.
		presenter.setData(datas);
		// 检测视频
		checkVideoDelayed(0);
	}

	/**
	 * 检测视频
	 */
	private void checkVideoDelayed(final int position) {
		// Posted calls are never cancelled; quick page changes queue one check per change, and
		// each run stops auto-scroll on a page with a video and starts it otherwise.
		handler.postDelayed(new Runnable() {
			public void run() {
				// Checks the position captured when posted, not the pager's page at run time.
				if (hasVideoAt(position)) {
					stopAutoScroll();
				} else {
					startAutoScroll();
				}
			}
		}, 500);
	}

	/**
	 * 在该位置是否存在视频
	 */
	private boolean hasVideoAt(int position) {
		boolean has = false;
		// Each missing piece yields false: an out-of-range position, no pictures, or an empty
		// video link on the first picture.
		if (dataList == null || dataList.size() <= position) {
			return has;
		}
		ArticleItem item = dataList.get(position);
		if (!ListUtils.isNotEmpty(item.getPicList())) {
			return has;
		}
		if (TextUtils.isEmpty(item.getPicList().get(0).getVideolink())) {
			return has;
		}
		// 是否有PagerAdapter
		if (viewPager != null && viewPager.getAdapter() instanceof LoopPagerAdapter) {
			LoopPagerAdapter loop = (LoopPagerAdapter) viewPager.getAdapter();
			if (!(loop.getRealAdapter() instanceof IndexHeadPagerAdapter)) {
				return has;
			}
			// The map belongs to the adapter's last primary page, not necessarily to position, so
			// the VideoView found is whatever that page holds.
			HashMap<String, View> mapViews = ((IndexHeadPagerAdapter) loop.getRealAdapter())
					.getItemViews();
			if (mapViews == null) {
				return has;
			}
			if (!ListUtils.containsKey(mapViews, "video")) {
				return has;
			}
			View view = mapViews.get("video");
			if (view instanceof VideoView) {
				has = true;
			}
		}
		return has;
	}

	/**
	 * activity生命周期切换
	 */
	public void onActivityState(ViewsMainActivity.ActivityState state) {
		if (state == ViewsMainActivity.ActivityState.PAUSE) {
			Log.e("stop**************", "66666666");
		} else if (state == ViewsMainActivity.ActivityState.RESUME) {
			// Pausing only logs; resuming re-runs the video check for the current page.
			checkVideoDelayed(viewPager.getCurrentItem());
		}
	}

	public boolean hasCurrentVideo() {
		// Needs the viewPager that createView assigned.
		return hasVideoAt(viewPager.getCurrentItem());
	}

}
