/*
 * Builds and drives one column's article list. initViews inflates the layout and wires
 * pull-to-refresh, load-more, item clicks and error retry to loadData. On its first successful
 * run, loadData resolves the column once through AdvLoader.getTagInfo, swaps in the first returned
 * entry and broadcasts its title. It then calls loadArticles, whose result goes to showArticles
 * and the TagListView callbacks. endOffset carries paging state: showArticles stores it and
 * load-more runs only while it is non-empty. Item clicks go to a video player, a special-topic
 * broadcast or the article page.
 */
package cn.com.obrafen.views.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.adapter.IndexViewPagerAdapter;
import cn.com.obrafen.views.index.adapter.ArticleAdapter;
import cn.com.obrafen.views.listener.TagListView;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.obrafen.widget.PullToRefreshListView;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个栏目的文章列表。首次加载先取栏目信息（取到后发出标题广播），再分页加载文章；
 * 支持下拉刷新和加载更多。内容view的tag为本对象。
 */
public class IndexTagView implements TagListView {
    /**
     * 标题广播，专题界面据此显示栏目名
     */
    public static final String ACTION_TITLE = "action.zhuanqu.title";
    /**
     * 专题广播，主界面收到后打开专题界面
     */
    public static final String ACTION_SPECIAL = "android.intent.action.zhuanti";
    /**
     * 列表在专题界面中：文章带专题标签时也直接打开文章，不再打开专题
     */
    public boolean fromSpecial = false;
    /**
     * 视频栏目：有视频的文章点击后直接播放视频
     */
    public boolean specialCategory = false;
    private Context context;
    private TagInfo tagInfo;
    private View contentView;
    private CheckFooterListView listView;
    private View loadingView;
    private View errorView;
    /**
     * Cleared on first-page loads and release, appended to on load-more.
     */
    private ArticleAdapter articleAdapter;
    // 下一页的起始位置，为空时没有更多
    private String endOffset = "";
    // 栏目信息是否已取过
    private boolean tagInfoLoaded = false;
    // 自己处理横向滑动的子view，普通列表没有
    private List<View> childViews = new ArrayList<View>();

    /**
     * @param adapter 作为首页分页的一页时为所在的adapter，由它在选中时调用loadData；单独使用时为null
     */
    public IndexTagView(Context context, TagInfo tagInfo, IndexViewPagerAdapter adapter) {
        this.context = context;
        this.tagInfo = tagInfo;
        // Views are built here, so getContentView works before any load; nothing is fetched until
        // loadData is called.
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so root layout params take effect only once a container adds
        // the view.
        contentView = LayoutInflater.from(context).inflate(R.layout.index_tag_view,
                null);
        contentView.setTag(this);
        listView = (CheckFooterListView) contentView.findViewById(R.id.index_tag_list);
        loadingView = contentView.findViewById(R.id.index_tag_loading);
        errorView = contentView.findViewById(R.id.index_tag_error);
        articleAdapter = new ArticleAdapter(context);
        listView.setAdapter(articleAdapter);
        listView.resetState(false);
        listView.setonRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at the first page with refresh=true, so no full-screen loading
                // view shows and articles are fetched HTTP-first.
                loadData("", true, false, null, null);
            }
        });
        listView.setCallBack(new CheckFooterListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // An empty endOffset means the last page is already shown, so load-more does
                // nothing.
                if (!TextUtils.isEmpty(endOffset)) {
                    loadData(endOffset, false, true, null, null);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views; with one header, position 1 is article 0, and
                // taps on the header (index -1) or footer (index >= count) are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < articleAdapter.getCount()) {
                    openArticle(articleAdapter.getItem(index));
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reloads the first page as a plain load, which shows the loading view
                // again.
                loadData("", false, false, null, null);
            }
        });
    }

    /**
     * 加载文章
     *
     * @param offset   起始位置，""为第一页
     * @param refresh  是否为下拉刷新
     * @param more     是否为加载更多
     * @param current  已有的列表，交给AdvLoader合并，可为null
     * @param callback 加载完成的回调，可为null
     */
    public void loadData(final String offset, final boolean refresh, final boolean more,
            final TagArticleList current, final DataCallback callback) {
        // With no column nothing loads, and the callback is not called.
        if (tagInfo == null) {
            return;
        }
        // Only plain loads swap in the loading view; refresh and load-more keep the current list
        // on screen.
        if (!refresh && !more) {
            showLoading();
        }
        // Once the column info is fetched, later loads go straight to the articles.
        if (tagInfoLoaded) {
            loadArticles(offset, refresh, more, current, callback);
            return;
        }
        // 首次加载先取栏目信息；取不到时仍按栏目名加载文章
        AdvLoader.getInstance(context).getTagInfo(tagInfo.getTagName(),
                FetchPolicy.USE_CACHE_FIRST, new DataCallback() {

                    @Override
                    public void setData(Entry entry) {
                        // Only a non-empty TagInfoList counts; otherwise tagInfoLoaded stays false
                        // and the next loadData asks for the column info again.
                        if (entry instanceof TagInfoList
                                && ListUtils.isNotEmpty(((TagInfoList) entry).getList())) {
                            tagInfoLoaded = true;
                            // This entry replaces the constructor's tagInfo and is what
                            // loadArticles and sendTitle use from then on.
                            tagInfo = ((TagInfoList) entry).getList().get(0);
                            sendTitle();
                        }
                        loadArticles(offset, refresh, more, current, callback);
                    }
                });
    }

    private void loadArticles(String offset, final boolean refresh, final boolean more,
            TagArticleList current, final DataCallback callback) {
        // 下拉刷新从服务器取，其余先读缓存
        AdvLoader.getInstance(context).getTagArticles(tagInfo, offset, "", current,
                refresh ? FetchPolicy.USE_HTTP_FIRST : FetchPolicy.USE_CACHE_FIRST,
                new DataCallback() {

                    @Override
                    public void setData(Entry entry) {
                        // Any other result, null included, counts as failure.
                        if (entry instanceof TagArticleList) {
                            showArticles((TagArticleList) entry, more);
                            if (more) {
                                onLoadMoreComplete(true);
                            } else if (refresh) {
                                onRefreshComplete(true);
                            }
                        } else {
                            if (more) {
                                onLoadMoreComplete(false);
                            } else if (refresh) {
                                onRefreshComplete(false);
                            } else {
                                // Only a plain load turns into the error view; a failed refresh or
                                // load-more keeps the articles already shown.
                                showError();
                            }
                        }
                        // The caller's callback gets the raw entry after the list is updated, on
                        // success or failure.
                        if (callback != null) {
                            callback.setData(entry);
                        }
                    }
                });
    }

    /**
     * 显示给定的文章列表，不再分页
     */
    public void setData(TagArticleList list) {
        showArticles(list, false);
        // Clearing endOffset after showArticles stops load-more even if the given list carried an
        // end offset.
        endOffset = "";
        listView.resetState(false);
    }

    private void showArticles(TagArticleList list, boolean more) {
        hideLoading();
        // First page and refresh replace the rows; load-more appends the new page.
        if (!more) {
            articleAdapter.clear();
        }
        articleAdapter.setData(list.getArticleList());
        // Kept for the next onLoadMore; when empty the footer state is reset, otherwise the footer
        // is shown and set to click-to-load.
        endOffset = list.getEndOffset();
        if (TextUtils.isEmpty(endOffset)) {
            listView.resetState(false);
        } else {
            listView.showFooter();
            listView.expandFooter();
            listView.setClickToLoad();
        }
    }

    /**
     * 打开文章：视频栏目中有视频的文章播放视频；专题文章（带专题标签）发出专题广播；其余打开文章页
     */
    private void openArticle(ArticleItem item) {
        // Video wins over the other cases; only the first picture's video link is checked, and
        // only when specialCategory is set.
        if (specialCategory && ListUtils.isNotEmpty(item.getPicList())
                && !TextUtils.isEmpty(item.getPicList().get(0).getVideolink())) {
            Intent intent = new Intent(context, OnlineVideoActivity.class);
            intent.putExtra("vpath", item.getPicList().get(0).getVideolink());
            context.startActivity(intent);
        } else if (!fromSpecial && !TextUtils.isEmpty(item.getSubtag())) {
            Intent intent = new Intent(ACTION_SPECIAL);
            intent.setPackage(context.getPackageName());
            intent.putExtra("zhuanti", item);
            intent.putExtra("form", 0);
            context.sendBroadcast(intent);
        } else if (context instanceof Activity) {
            // An empty screens array makes ViewFactory fall back to the default article activity.
            ViewFactory.openArticle((Activity) context, item,
                    CommonArticleActivity.ArticleOpenMode.Default, new Class<?>[]{});
        }
    }

    private void sendTitle() {
        // Same naming rule as the column list: cname if set, otherwise the tag name.
        String title = tagInfo.getColumnProperty() == null ? null
                : tagInfo.getColumnProperty().getCname();
        Intent intent = new Intent(ACTION_TITLE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", TextUtils.isEmpty(title) ? tagInfo.getTagName() : title);
        context.sendBroadcast(intent);
    }

    @Override
    public void onRefreshComplete(boolean success) {
        listView.stopRefresh();
    }

    @Override
    public void onLoadMoreComplete(boolean success) {
        // 成功时底部已按新的起始位置设好；失败时改为点击加载，可以重试
        if (!success) {
            listView.setClickToLoad();
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    private void showError() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * 自己处理横向滑动的子view，外层分页不拦截落在其中的触摸
     */
    public List<View> getChildViews() {
        return childViews;
    }

    /**
     * 页面销毁时释放列表数据，再次显示时重新加载
     */
    public void release() {
        // Only the data is dropped; views, listeners and tagInfoLoaded stay, so the next load
        // skips the column info fetch.
        articleAdapter.clear();
        endOffset = "";
    }
}
