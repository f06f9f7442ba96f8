/*
 * Shows one tag's article list inside a pull-to-refresh list, with paged loading, optional header
 * views and loading and error panels. A load starts in loadTagData, which checks the tag index and
 * then has loadArticlePage fetch a page. loadArticleList fetches the tag's style the first time
 * and builds the headers and adapter from it. loadSubscribeArticles may merge subscription
 * articles into the first page, and showArticles fills the adapter and head view. The refresh and
 * more flags passed along this chain choose between the initial, pull-to-refresh and load-more
 * paths, while tagName and endOffset, set by showArticles, gate refresh and load-more.
 */
package cn.com.obrafen.views.solo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.api.TagRequestParam;
import cn.com.obrafen.cache.local.LocalDataManager;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.TagStorage;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.helper.StyleLoader;
import cn.com.obrafen.views.helper.ViewFactory;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.index.head.BaseIndexHeadView;
import cn.com.obrafen.views.listener.TagListListener;
import cn.com.obrafen.views.listener.TagListView;
import cn.com.obrafen.views.model.TagStyle;
import cn.com.obrafen.views.parser.AtlasPageBuilder;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.obrafen.widget.PullToRefreshListView;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildCatItem extends RelativeLayout implements TagListView,
		TagListListener {

	/**
	 * showLoading, hideLoading and showError switch these three views between visible and gone.
	 */
	private View contentView, loadingView, errorView;

	private Context context;

	private TagInfo tagInfo;

	private CheckFooterListView listView;

	private TagStyle style;

	private ArticleAdapter articleAdapter;

	private BaseIndexHeadView headView;

	private SoloHeadView soloHeadView;

	/**
	 * Articles from the style's head positions that feed headView; a first-page load clears it, a
	 * load-more adds to it, and its size becomes childSize.
	 */
	private List<ArticleItem> articles = new ArrayList<ArticleItem>();

	private int childSize;

	/**
	 * Empty until showArticles has run once, so pull-to-refresh does nothing before the first page
	 * is shown.
	 */
	private String tagName = "";

	/**
	 * Offset of the next page, taken from the last shown page; empty means there are no further
	 * pages, which stops onLoadMore from loading.
	 */
	private String endOffset = "";

	/**
	 * Collects every page passed to showArticles, and loadArticlePage hands it back to the loader
	 * as the current entry.
	 */
	private TagArticleList tagArticleList = new TagArticleList();

	private TagInfoList tagInfoList;

	private DataListener dataListener;

	public ChildCatItem(Context context, View headView, TagInfo tagInfo,
			TagInfoList tagInfoList, DataListener dataListener) {
		super(context);
		this.context = context;
		this.tagInfo = tagInfo;
		this.tagInfoList = tagInfoList;
		this.dataListener = dataListener;
		initViews(headView);
		loadTagData(false, false);
	}

	@SuppressLint("InflateParams")
	private void initViews(View headView) {
		addView(LayoutInflater.from(context).inflate(R.layout.solo_index, null));
		contentView = findViewById(R.id.solo_item_layout);
		loadingView = findViewById(R.id.solo_item_loading);
		errorView = findViewById(R.id.solo_item_error);
		listView = (CheckFooterListView) findViewById(R.id.solo_cat_listview);
		listView.setPullConfig(true, false);
		listView.setParam(true, true, false);
		listView.setCheck_angle(true);
		// The caller's header is added before any header from setupHeaderAndAdapter, so it sits at
		// the top of the list.
		if (headView != null)
			listView.addHeaderView(headView);
		listView.setonRefreshListener(new PullToRefreshListView.RefreshListener() {

			@Override
			public void onReset() {
			}

			@Override
			public void onRefreshDone() {
			}

			@Override
			public void onRefresh() {
				if (!TextUtils.isEmpty(tagName))
					refreshCurrent();
			}

			@Override
			public void onPullUp() {
			}

			@Override
			public void onPullDown() {
			}
		});
		listView.setCallBack(new CheckFooterListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (!TextUtils.isEmpty(endOffset)) {
					loadTagData(false, true);
				}
			}
		});
		errorView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
	}

	/**
	 * 加载文章列表
	 * 
	 * @param articleList
	 * @param more
	 */
	private void loadArticleList(final TagArticleList articleList,
			final boolean more) {
		if (style != null) {
			hideLoading();
			loadSubscribeArticles(articleList, more);
		} else
			new StyleLoader(context, articleList, new StyleLoader.StyleLoadCallback() {

				@Override
				public void onStyleLoaded(TagStyle style) {
					hideLoading();
					// The style is stored before setupHeaderAndAdapter reads it; once it is set,
					// later pages take the branch above, so the headers and adapter are built only
					// once.
					ChildCatItem.this.style = style;
					setupHeaderAndAdapter();
					loadSubscribeArticles(articleList, more);
				}
			}).load();
	}

	/**
	 * refresh marks a pull-to-refresh and more marks a next-page load; with both false this is the
	 * initial load, the only case that shows the loading or error panel.
	 */
	private void loadTagData(final boolean refresh, final boolean more) {
		if (!refresh && !more)
			showLoading();
		// A load-more after a page that ended at offset "40" asks for "40", while the initial load
		// and a refresh start from "".
		final String offset = more ? endOffset : "";
		AdvLoader.getInstance(context).getTagIndex(tagInfo, offset, "", null, new DataCallback() {

			@Override
			public void setData(Entry entry) {
				if (entry instanceof TagArticleList) {
					TagArticleList list = (TagArticleList) entry;
					// The index reply is only checked for articles; loadArticlePage then fetches
					// the page itself.
					if (ListUtils.isNotEmpty(list.getArticleList()))
						loadArticlePage(refresh, more);
					else {
						listView.resetState(false);
						onLoadMoreComplete(false);
						if (!refresh && !more)
							showError();
					}
				} else {
					if (!refresh && !more)
						showError();
				}
			}
		});
	}

	/**
	 * 合并
	 * 
	 * @param articleList
	 * @param articles
	 */
	private void mergeSubscribeArticles(final TagArticleList articleList,
			TagArticleList articles, boolean more) {
		articleList.insertSubscribeArticle(context, articles, true);
		showArticles(articleList, more);
	}

	/**
	 * 加载文章分页列表
	 * 
	 * @param refresh
	 * @param more
	 */
	private void loadArticlePage(final boolean refresh, final boolean more) {
		String offset = more ? endOffset : "";
		TagArticleList curEntry = null;
		// The accumulated list is passed as the current entry only outside a refresh and only when
		// its view-by-group value is "byinputtime"; otherwise null is passed.
		if (!refresh
				&& TextUtils.equals(tagArticleList.getViewbygroup(),
						"byinputtime"))
			curEntry = tagArticleList;
		AdvLoader.getInstance(context).getTagArticleList(tagInfo, offset, "", curEntry,
				new DataCallback() {

					@Override
					public void setData(Entry entry) {
						if (entry instanceof TagArticleList) {
							loadArticleList((TagArticleList) entry, more);
							if (more)
								onLoadMoreComplete(true);
							else if (refresh)
								onRefreshComplete(true);
						} else {
							// A failed request ends the load-more or refresh, and only the initial
							// load shows the error panel.
							if (more)
								onLoadMoreComplete(false);
							else if (refresh)
								onRefreshComplete(false);
							else
								showError();
						}
					}
				});
	}

	/**
	 * 加载订阅文章
	 * 
	 * @param articleList
	 */
	private void loadSubscribeArticles(TagArticleList articleList, boolean more) {
		// Subscription articles are merged only into a first page, and only when ViewFactory
		// reports a subscribe top for this tag.
		if (!more
				&& ViewFactory.hasSubscribeTop(context, tagInfo.getTagName())) {
			// Reads the locally stored "subscribe_top_article" entry for this tag with a limit of
			// "5"; a non-empty list is merged without a request, otherwise loadSubscriptArticles
			// fetches one.
			Entry temp = LocalDataManager
					.getInstance(context).getData(
							new TagRequestParam(tagInfo, "", "5",
									null), "", "", false, "subscribe_top_article");
			if (temp instanceof TagArticleList
					&& ListUtils.isNotEmpty(((TagArticleList) temp).getArticleList()))
				mergeSubscribeArticles(articleList, (TagArticleList) temp, more);
			else
				loadSubscriptArticles(articleList, more);
		} else
			mergeSubscribeArticles(articleList, null, more);
	}

	/**
	 * 加载订阅文章
	 * 
	 * @param articleList
	 */
	private void loadSubscriptArticles(final TagArticleList articleList,
			final boolean more) {
		// With no subscript merge name, the page is shown without extra articles and no request is
		// made.
		if (TextUtils.isEmpty(AppValue.ensubscriptColumnList
				.getSubscriptTagMergeName())) {
			mergeSubscribeArticles(articleList, null, more);
		} else {
			AdvLoader.getInstance(context).getTagArticleList(tagInfo, "", "5",
					null, new DataCallback() {

						@Override
						public void setData(Entry entry) {
							if (entry instanceof TagArticleList) {
								mergeSubscribeArticles(articleList,
										(TagArticleList) entry, more);
							} else if (TextUtils.isEmpty(tagName))
								showError();
						}
					});
		}
	}

	/**
	 * 显示文章列表
	 * 
	 * @param articleList
	 * @param more
	 */
	private void showArticles(TagArticleList articleList, boolean more) {

		// The page is appended to tagArticleList, and its tag name and end offset replace the
		// stored ones.
		tagArticleList.addTagArticleList(articleList);
		tagName = articleList.getTagName();
		endOffset = articleList.getEndOffset();
		if (!TextUtils.isEmpty(endOffset))
			listView.expandFooter();// 显示“点击加载”
		else
			listView.resetState(false);// 隐藏更多

		// If the style has no head positions, every group in the page map goes to the adapter in
		// the map's key order; otherwise only groups at the style's list positions go, in that
		// order, and absent keys are skipped. For example, list positions [2, 0] against map keys
		// {0, 1} yield only group 0.
		List<ArticleItem> adapterList = new ArrayList<ArticleItem>();
		if (!ListUtils.isNotEmpty(style.getHeadInfo().getPositions()))
			for (int i : articleList.getMap().keySet())
				adapterList.addAll(articleList.getMap().get(i));
		else
			for (int i : style.getListInfo().getPositions())
				if (ListUtils.containsKey(articleList.getMap(), i))
					adapterList.addAll(articleList.getMap().get(i));
		// A first page or a refresh replaces the adapter data and the head articles; a load-more
		// keeps them.
		if (!more) {
			articleAdapter.clear();
			articles.clear();
		}
		if (ListUtils.isNotEmpty(adapterList))
			articleAdapter.setData(adapterList);
		// Groups at the head positions are collected into articles for headView, which is updated
		// after each position.
		if (ListUtils.isNotEmpty(style.getHeadInfo().getPositions())) {
			for (int pos : style.getHeadInfo().getPositions()) {
				if (articleList.hasData(pos))
					articles.addAll(articleList.getMap().get(pos));
				updateHeadView();
			}
		}
		// childSize counts the head articles; with none, the head view is moved below its pager
		// and childSize is 0.
		if (articles.size() > 0) {
			updateHeadView();
			childSize = articles.size();
		} else {
			resetHeadView();
			childSize = 0;
		}
		// After 100 ms, if the list still sits at its bottom with a footer, the next page loads at
		// once, so a page too short to scroll still leads on to more pages.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (listView.isAtBottom()) {
					if (listView.getFooterViewsCount() > 0)
						listView.loadMore();
				}
			}
		}, 100);

	}

	/**
	 * 设置样式
	 */
	private void setupHeaderAndAdapter() {
		// 内容页头部分
		if (!TextUtils.isEmpty(style.getContentHead().getTemplate())) {
			AtlasPageBuilder builder = new AtlasPageBuilder(context, null);
			View atlasHead = builder.createView(style.getContentHead().getTemplate(), null,
					style.getConfig());
			atlasHead.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			builder.setTagInfo(tagInfo);
			listView.addHeaderView(atlasHead);
		}
		// Only solo head type 0 creates a SoloHeadViewImpl; any other type leaves soloHeadView
		// null and adds no solo header.
		if (style.getSoloHead().getType() == 0) {
			soloHeadView = new SoloHeadViewImpl(context, null, style);
		}
		if (soloHeadView != null) {
			soloHeadView.setData(tagInfoList, tagInfo.getTagName());
			listView.addHeaderView(soloHeadView.getView());
			listView.setScrollView(soloHeadView.getView());
		}

		if (dataListener != null) {
			dataListener.onStyleLoaded(style, true);
		}
		// Header order is the caller's header, then the content head, then the solo head, then
		// this head view.
		headView = ViewFactory.createHeadView(context, style);
		if (headView != null) {
			listView.addHeaderView(headView);
			listView.setScrollView(headView);
		}
		// The adapter is set only after every header is added, because ListView on older Android
		// versions rejects addHeaderView once an adapter is set.
		articleAdapter = ViewFactory.createAdapter(context, style,
				CommonArticleActivity.ArticleOpenMode.Default);
		listView.setAdapter(articleAdapter);
	}

	@Override
	public void onTagSelected(int position, TagInfo info) {
		if (soloHeadView != null) {
			soloHeadView.selectTag(info.getTagName());
		}
	}

	private void updateHeadView() {
		if (headView != null) {
			headView.setPadding(0, 0, 0, 0);
			headView.invalidate();
			headView.setData(articles, tagInfo);
		}
	}

	private void resetHeadView() {
		if (headView != null)
			headView.offsetBelowPager();
	}

	public int getChildSize() {
		return childSize;
	}

	/**
	 * 刷新当前子栏目
	 */
	private void refreshCurrent() {
		// Blanks the stored update and data times for this tag, then reloads with refresh set,
		// which leaves the loading and error panels alone.
		TagStorage.setTagUpdateTime(context, tagName, "");
		TagStorage.setTagDataTime(context, tagName, "");
		loadTagData(true, false);
	}

	@Override
	public void onRefreshComplete(boolean success) {
		listView.stopRefresh(false, 0);
	}

	@Override
	public void onLoadMoreComplete(boolean success) {
		// Success resets the footer, and failure leaves a click-to-load footer so the load can be
		// retried.
		if (success) {
			listView.resetState(true);
		} else {
			listView.setClickToLoad();
		}
	}

	public BaseIndexHeadView getHeadView() {
		return headView;
	}

	public void showLoading() {
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	public void hideLoading() {
		contentView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	public void showError() {
		contentView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs when the error panel is clicked and repeats the initial load with the loading panel
	 * shown.
	 */
	protected void reload() {
		loadTagData(false, false);
	}

}
