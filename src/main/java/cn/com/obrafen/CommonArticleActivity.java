/*
 * Shows a run of articles in a swipeable pager, with subclasses supplying each page's view, the
 * atlas pager and the toolbar state. onCreate reads the transfer object from the launch intent.
 * The overridden setContentView then wires the pager, the loading overlay and the page listener,
 * and opens articles by mode: cached favourites, the last-article opener, or a tag fetch that
 * shows a loading overlay until the loader's callback arrives. Loaded lists go through
 * prepareArticles, which drops scroll-hidden entries other than the requested one, splits
 * multi-page articles and picks the start page, with one fallback fetch by id when the requested
 * article is missing. Page selection then drives atlas, ad and favourite state, view lifecycle
 * callbacks keyed by pager position, and web pause and resume for ids registered through
 * addArticleId.
 */
package cn.com.obrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.db.ArticleCache;
import cn.com.obrafen.db.AppDatabase;
import cn.com.obrafen.listener.ArticleLifecycleListener;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.listener.PageChangeListener;
import cn.com.obrafen.listener.PageToggleListener;
import cn.com.obrafen.listener.ShareCallback;
import cn.com.obrafen.data.dao.TagInfoResolver;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.ActivityInitializer;
import cn.com.obrafen.util.ArticleParamHolder.ArticleTransfer;
import cn.com.obrafen.util.CacheUtil;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.LastArticleOpener;
import cn.com.obrafen.util.ShareUtil;
import cn.com.obrafen.widget.ArticleDetailItem;
import cn.com.obrafen.widget.AtlasViewPager;
import cn.com.obrafen.widget.CommonAtlasView;
import cn.com.obrafen.widget.CommonViewPager;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文章详情
 */
public abstract class CommonArticleActivity extends BaseActivity {
    /**
     * Articles the pager shows, one entry per page once multi-page articles are split.
     * loadFavorites replaces it, prepareArticles rebuilds it and loadArticleById appends to it.
     */
    protected List<ArticleItem> articleList = new ArrayList<ArticleItem>();
    protected CommonViewPager viewPager;
    /**
     * View of the pager's primary page, kept so onPrimaryItemChanged can hide the previous
     * article's web content before it switches.
     */
    protected View currentView;
    private Context context;
    private ArticlePagerAdapter pagerAdapter;
    private ArticleCache articleCache;
    private AppDatabase appDatabase;
    /**
     * Time of the last accepted back press in whole seconds. initListeners sets it to the opening
     * time, so canExitNow rejects presses in that same clock second.
     */
    private long lastBackTime = 0L;
    private ShareCallback shareCallback;
    // 详情id
    private int currentArticleId;
    // 页面呼出类型
    protected ArticleTransfer articleTransfer;

    /**
     * Article ids registered through addArticleId. Only pages whose id is here get a read record
     * and a shown-log on selection, and web shown/hidden calls on primary change.
     * finishWithAnimation clears it.
     */
    private List<Integer> articleIds = new ArrayList<Integer>();
    // 删除list中的居中显示文章，当过滚到居中文章后删除
    private int hiddenIndex = -1;
    private RelativeLayout rootLayout;
    private View loadingView;
    private WebView loadingWebView;
    private ImageView errorView;

    /**
     * Lifecycle-aware page views keyed by adapter position. instantiateItem fills it and
     * destroyItem trims it; resume, font and layout changes are fanned out to every entry.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ArticleLifecycleListener> lifecycleListeners = new HashMap<Integer, ArticleLifecycleListener>();

    // 当前pager位置
    protected int currentPosition = -1;

    /**
     * Flipped by pageToggleListener on each click.
     */
    private boolean toggleState = false;

    /**
     * Created with the activity, so openByMode's delayed tag load runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Focus changes are ignored. The same instance must be used to request focus in
     * requestFocusAndExit and to abandon it in onDestroy.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Fetches tag info cache-first, then loads the first tag's articles through the loader's
     * default-policy overload. An empty list or a non-list result swaps the loading animation for
     * the error image, which retries when tapped.
     */
    private void loadTagInfo() {
        AdvLoader.getInstance(this).getTagInfo(articleTransfer.getTagName(), FetchPolicy.USE_CACHE_FIRST,
                new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        if (entry instanceof TagInfoList) {
                            TagInfoList taginfoList = (TagInfoList) entry;
                            if (ListUtils.isNotEmpty(taginfoList.getList())) {
                                loadTagArticle(taginfoList.getList().get(0),
                                        false);

                            } else {
                                loadingWebView.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            loadingWebView.setVisibility(View.GONE);
                            errorView.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    /**
     * Favourite mode: the column's cached favourites replace the list and go through the same
     * preparation as fetched articles.
     */
    private void loadFavorites() {
        articleList = articleCache.getFavList(articleTransfer.getColumnId());
        prepareArticles();
    }

    /**
     * Must run after initLoadingViews, because it attaches the page listener to viewPager.
     */
    private void initListeners() {
        articleCache = ArticleCache.getInstance(this);
        appDatabase = AppDatabase.getInstance(this);
        lastBackTime = System.currentTimeMillis() / 1000;
        viewPager.setListener(new PageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Ignores selections past the end of the list, for example while the list is being
                // replaced.
                if (articleList.size() > position) {
                    // The hidden centred article is removed only once the user is two or more
                    // pages away, so it never disappears from under the visible page or a
                    // neighbour. Example: with hiddenIndex 2, selecting page 4 removes item 2 and
                    // the selection shifts to 3; selecting page 0 removes it and leaves the index
                    // at 0.
                    if (hiddenIndex != -1
                            && Math.abs(position - hiddenIndex) > 1) {
                        // 隐藏居中detail
                        articleList.remove(articleList.get(hiddenIndex));
                        // The view to destroy is found by tag 1, the scrollHidden value that
                        // instantiateItem stores as each view's tag.
                        pagerAdapter.destroyItem(viewPager, hiddenIndex,
                                viewPager.findViewWithTag(1));
                        if (hiddenIndex < position) {
                            position--;
                        }
                        hiddenIndex = -1;
                    }
                    // Position is already corrected for any removal, so the item, the subclass
                    // hook and the stored id all refer to the same page.
                    ArticleItem item = articleList.get(position);
                    // Published to a static application field, so it outlives this screen.
                    CommonApplication.cachePath = item.getTitle();
                    int type = item.getProperty().getType();
                    // Property type 2 marks an atlas article; every other type uses article mode.
                    // A nonzero isAdv value means an ad page.
                    setAtlasMode(type == 2 ? true : false);
                    setAdvState(item.isAdv() == 0 ? false : true);
                    updateFavState(position);
                    CommonArticleActivity.this.onPageSelected(position);
                    currentArticleId = item.getArticleId();
                    // A read record and a shown-log are written only for ids registered through
                    // addArticleId.
                    if (articleIds.contains(currentArticleId)) {
                        appDatabase.addArticleRecord(item.getArticleId());
                        ActivityInitializer.logArticleShown(context,
                                articleTransfer.getTagName(), item.getArticleId() + "");
                    }
                }
            }

            @Override
            public void onPageScrolled(int position) {

            }
        });
    }

    /**
     * Leaves articleTransfer null when the intent has no extras, in which case setContentView
     * skips all setup and nothing loads.
     */
    private void readTransfer() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        articleTransfer = (ArticleTransfer) getIntent().getExtras().get(
                "transferarticle");

    }

    /**
     * 找出需要隐藏的居中文章的index
     */
    private void findHiddenIndex() {
        // Only the first article matching the requested id is checked. hiddenIndex stays -1 if
        // that article is absent or not scroll-hidden.
        for (int i = 0; i < articleList.size(); i++) {
            if (articleList.get(i).getArticleId() == articleTransfer
                    .getArticleId()) {
                if (articleList.get(i).getProperty().getScrollHidden() == 1) {
                    hiddenIndex = i;
                }
                break;
            }
        }
    }

    private void notifyFontChanged() {
        // Notifies every live page view that the stored font size has changed.
        if (!lifecycleListeners.isEmpty()) {
            for (int key : lifecycleListeners.keySet()) {
                lifecycleListeners.get(key).onFontSizeChanged();
            }
        }
    }

    private void notifyLayoutChanged() {
        // Notifies every live page view that the stored layout setting has changed.
        if (!lifecycleListeners.isEmpty()) {
            for (int key : lifecycleListeners.keySet()) {
                lifecycleListeners.get(key).onLayoutSettingChanged();
            }
        }
    }

    /**
     * Logs the toggle, then rebuilds the whole pager with a new adapter at the current page, so
     * every view is recreated under the new setting.
     */
    private void reloadCurrentArticle() {
        if (ListUtils.isNotEmpty(articleList)) {
            int position = viewPager.getCurrentItem();
            if (articleList.size() > position) {
                ActivityInitializer.logModeToggle(this,
                        "" + articleList.get(position).getArticleId(),
                        articleTransfer.getTagName());
                setupPager(articleList, position);
            }
        }
    }

    /**
     * Fetches one article, splits it into pages and appends them; the target position is the first
     * appended page. Example: 10 existing items plus 3 pages gives size 13 and position 10.
     * showImmediately rebuilds the pager there; otherwise the existing adapter only jumps, without
     * animation.
     */
    protected void loadArticleById(int id, final boolean showImmediately) {
        AdvLoader.getInstance(this).getArticleById(id, new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList items = (TagArticleList) entry;
                    if (ListUtils.isNotEmpty(items.getArticleList())) {
                        ArticleItem item = items.getArticleList().get(0);
                        List<ArticleItem> pages = splitPages(item);
                        articleList.addAll(pages);
                        int position = articleList.size()
                                - pages.size();
                        if (showImmediately) {
                            setupPager(articleList, position);
                        } else {
                            viewPager.setCurrentItem(position, false);
                        }
                    }
                }

            }
        });
    }

    private void loadTagArticle(TagInfoList.TagInfo taginfo, boolean needUseHttp) {
        // True fetches network-first; false leaves the policy to the loader's shorter overload.
        if (needUseHttp) {
            AdvLoader.getInstance(this).getTagArticles(taginfo, "", "", null,
                    FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                        @Override
                        public void setData(Entry entry) {
                            onEntryLoaded(entry);
                        }
                    });
        } else {
            AdvLoader.getInstance(this).getTagArticles(taginfo, "", "", null,
                    new DataCallback() {
                        @Override
                        public void setData(Entry entry) {
                            onEntryLoaded(entry);
                        }
                    });
        }

    }

    /**
     * Registers an id for the read record, the shown-log and web pause/resume; a duplicate id is
     * stored again.
     */
    public void addArticleId(int articleId) {
        articleIds.add(articleId);
    }

    /**
     * A null or empty list leaves the current adapter and pager untouched. Otherwise each call
     * builds a fresh adapter and resets the favourite state.
     */
    private void setupPager(List<ArticleItem> list, int position) {
        if (ListUtils.isNotEmpty(list)) {
            pagerAdapter = new ArticlePagerAdapter(context, list);
            viewPager.setDataForPager(list, position, pagerAdapter);
            updateFavState(position);
        }

    }

    // 按页拆分文章
    private List<ArticleItem> splitPages(ArticleItem item) {
        // Only type 1 articles with more than one page are split, into one copy per page in order,
        // each holding a single page. Example: 3 pages give 3 items. Anything else comes back as a
        // one-item list holding the same object.
        List<ArticleItem> list = new ArrayList<ArticleItem>();
        if (item.getPageUrlList().size() > 1
                && item.getProperty().getType() == 1) {
            // The loop walks a separate list holding the pages, so clearing each copy's page list
            // cannot change what is being iterated.
            ArticleItem temp = new ArticleItem();
            temp.getPageUrlList().clear();
            temp.getPageUrlList().addAll(item.getPageUrlList());
            for (ArticleItem.PhonePageList page : temp.getPageUrlList()) {
                ArticleItem split = item.copy();
                split.getPageUrlList().clear();
                split.getPageUrlList().add(page);
                list.add(split);
            }
        } else {
            list.add(item);
        }
        return list;
    }

    /**
     * Views that implement ArticleLifecycleListener get lifecycle callbacks. ArticleDetailItem and
     * CommonAtlasView get special handling when they become the primary page.
     */
    protected abstract View createArticleView(ArticleItem item); // 创建文章Item

    /**
     * Called with the primary page object when that object is a CommonAtlasView.
     */
    protected abstract AtlasViewPager createAtlasPager(Object article);

    protected abstract void setAtlasMode(boolean isAtlas);

    protected abstract void setAdvState(boolean isAdv);

    protected abstract void setFavorite(boolean isFav);

    /**
     * False for any position getArticle rejects.
     */
    protected boolean isFavorite(int position) {
        ArticleItem item = getArticle(position);
        if (item != null) {
            return articleCache.isFav(item.getArticleId(),
                    articleTransfer.getColumnId());
        }
        return false;
    }

    // 子类可以重写
    public void onEntryLoaded(Entry entry) {
        // For a tag article list, the subclass hook runs first and the overlay is detached after
        // it. Any other entry, including null, leaves the overlay showing its error image.
        if (entry instanceof TagArticleList) {
            onTagArticleLoaded((TagArticleList) entry);
            rootLayout.removeView(loadingView);
        } else {
            loadingWebView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    protected void onPageSelected(int position) {

    }

    protected void onTagArticleLoaded(TagArticleList list) {

    }

    public void setArticleTransfer(ArticleTransfer articleTransfer) {
        // Requires the pager to hold a current detail item. Its web view is blanked and its
        // history cleared before the new transfer is opened in place of the old one.
        viewPager.articleDetailItem.webView.clearHistory();
        viewPager.articleDetailItem.webView.loadUrl("about:blank");
        instantiatedCount = 0;
        this.articleTransfer = articleTransfer;
        openByMode(false);
    }

    // 收藏
    protected void updateFavState(int position) {
        // Does nothing for a position getArticle rejects.
        ArticleItem item = getArticle(position);
        if (item != null) {
            if (articleCache.isFav(item.getArticleId(),
                    articleTransfer.getColumnId())) {
                setFavorite(true);
            } else {
                setFavorite(false);
            }
            refreshFavState();
        }
    }

    /**
     * Builds page views through the subclass, registers lifecycle-aware views and tracks which
     * page is primary.
     */
    private class ArticlePagerAdapter extends MyPagerAdapter<ArticleItem> {

        public ArticlePagerAdapter(Context context, List<ArticleItem> list) {
            super(context, list);
        }

        @Override
        public View fetchView(ArticleItem item) {
            return createArticleView(item);
        }

        /**
         * Acts only on detail items whose article id is registered: true calls onPageShown, false
         * calls onPageHidden.
         */
        private void updateWebState(View view, boolean isRestore) {
            if (view instanceof ArticleDetailItem) {
                ArticleDetailItem item = (ArticleDetailItem) view;
                if (item != null
                        && item.getDetail() != null
                        && item.getWebView() != null
                        && articleIds.contains(item.getDetail()
                                .getArticleId())) {
                    if (isRestore) {
                        item.getWebView().onPageShown();
                    } else {
                        item.getWebView().onPageHidden();
                    }
                }
            }
        }

        @Override
        public void onPrimaryItemChanged(ViewGroup container, int position, int index,
                Object object) {
            // Work runs only when the primary index changes, so repeated reports for the same page
            // cost nothing.
            if (currentPosition != index) {
                // 保存上一个对象状态
                updateWebState(currentView, false);
                // Each order matters: the previous view is hidden first, then currentView is
                // replaced and the new detail page is resumed. Any other object clears both the
                // atlas pager and the detail item.
                if (object instanceof CommonAtlasView) {
                    viewPager.setPager(createAtlasPager(object));
                    currentView = (CommonAtlasView) object;
                } else if (object instanceof ArticleDetailItem) {
                    currentView = (View) object;
                    viewPager.setArticleDetailItem((ArticleDetailItem) object);
                    // 恢复当前对象
                    updateWebState(currentView, true);
                } else {
                    currentView = null;
                    viewPager.setPager(null);
                    viewPager.setArticleDetailItem(null);
                }
                currentPosition = index;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            super.destroyItem(container, position, object);
            // The listener of the current position is kept even when its view is destroyed.
            if (lifecycleListeners.containsKey(position)
                    && position != currentPosition) {
                lifecycleListeners.remove(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // Counts views created since the last reset in setArticleTransfer or selectAdv.
            instantiatedCount++;
            ArticleItem item = list.get(position);
            view = fetchView(item);
            if (view != null) {
                // Stores the article's scrollHidden value as the tag; onPageSelected finds the
                // hidden centred view by tag 1.
                view.setTag(item.getProperty().getScrollHidden());
                container.addView(view);
                if (view instanceof ArticleLifecycleListener) {
                    lifecycleListeners.put(position,
                            (ArticleLifecycleListener) view);
                }
            }
            // Returns the view itself as the page key, matched by identity in isViewFromObject.
            // The result is null when the subclass creates no view.
            return view;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Returns null for -1, for a null list, or for an index at or past the end.
     */
    protected ArticleItem getArticle(int position) {
        return (position == -1 || articleList == null || articleList.size() <= position) ? null
                : articleList.get(position);
    }

    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * The shared text is the article id wrapped in "{:" and ":}", followed by the description: id
     * 42 with the description "News" gives "{:42:}News". The intent explicitly targets cls.
     */
    protected void shareArticle(ArticleItem item, Class<?> cls) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setClass(this, cls);
        String extraData = "{:" + item.getArticleId() + ":}";
        intent.putExtra(android.content.Intent.EXTRA_TEXT, extraData
                + item.getDesc());
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    };

    /**
     * Finishes under the same one-second throttle as back. Transient focus on the music stream is
     * requested whether or not the activity finishes.
     */
    public void requestFocusAndExit() {
        if (canExitNow()) {
            finishWithAnimation();
        }
        AudioManager am = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readTransfer has to run here, before the subclass calls setContentView, because setup
        // there depends on articleTransfer.
        super.onCreate(savedInstanceState);
        context = this;
        articleList.clear();
        readTransfer();
    }

    @Override
    protected void onDestroy() {
        // Releases the focus that requestFocusAndExit requested, using the same listener, and
        // drops the page listeners and the list.
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                .abandonAudioFocus(audioFocusListener);
        if (!lifecycleListeners.isEmpty()) {
            lifecycleListeners.clear();
        }
        articleList.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is always consumed, even when throttled, so a rejected press does
        // not close the screen. Repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (canExitNow()) {
                finishWithAnimation();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void finishWithAnimation() {
        articleIds.clear();
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.zoom_in,
                R.anim.right_out);
    }

    protected boolean canExitNow() {
        // Compares truncated seconds, so a press counts only once the clock second has changed.
        // Example: lastBackTime 100 and a press at 100.9s gives 100 and is rejected; a press at
        // 101.2s gives 101, is accepted and is stored.
        boolean result = false;
        long backTime = System.currentTimeMillis() / 1000;
        if (backTime - lastBackTime >= 1) {
            lastBackTime = backTime;
            result = true;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!lifecycleListeners.isEmpty()) {
            for (int key : lifecycleListeners.keySet()) {
                lifecycleListeners.get(key).onActivityResumed();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void toggleMode() {
        // Switches the stored font size between 1 and 2; any value other than 1 becomes 1. It then
        // rebuilds the pager instead of notifying the listeners.
        if (CacheUtil.getFontSize(this) == 1) {
            CacheUtil.setFontSize(this, 2);
        } else {
            CacheUtil.setFontSize(this, 1);
        }
        reloadCurrentArticle();
    }

    public void changeFontSize(boolean up) {
        // Steps the font size by one within 1 to 5. At a bound it returns without saving or
        // notifying: 5 with up stays 5, while 3 with down becomes 2.
        int size = CacheUtil.getFontSize(this);
        if (up) {
            if (size == 5) {
                return;
            } else {
                size++;
            }
        } else {
            if (size == 1) {
                return;
            } else {
                size--;
            }
        }
        CacheUtil.setFontSize(this, size);
        notifyFontChanged();
    }

    public void changeLayoutSetting(boolean up) {
        // Same stepping and bounds as the font size, but it applies only once articles are loaded.
        if (ListUtils.isNotEmpty(articleList)) {
            int size = CacheUtil.getLayoutSetting(this);
            if (up) {
                if (size == 5) {
                    return;
                } else {
                    size++;
                }
            } else {
                if (size == 1) {
                    return;
                } else {
                    size--;
                }
            }
            CacheUtil.setLayoutSetting(this, size);
            notifyLayoutChanged();
        }
    }

    public void selectAdv(int advId) {
        // Jumps without animation to the first article carrying the ad id. An unknown id leaves
        // the pager where it is.
        instantiatedCount = 0;
        int index = -1, size = articleList.size();

        for (int i = 0; i < size; i++) {
            if (articleList.get(i).getAdvId() == advId) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            updateFavState(index);
            viewPager.setCurrentItem(index, false);
        }
    }

    public boolean shareAndCheckFav() {
        // Returns false with an empty list. Otherwise it shares the current page, unless the
        // paywall applies: app id 1 or 18, a level 1 article and a stored pay status other than
        // "1", which shows a toast instead. The favourite state of the current item is returned in
        // both cases.
        if (!ListUtils.isNotEmpty(articleList)) {
            return false;
        }
        int currentPgindex = viewPager.getCurrentItem();
        String columnId = articleTransfer.getColumnId();

        if (articleList.size() > currentPgindex) {
            ArticleItem item = articleList.get(currentPgindex);
            if ((SlateApplication.appId == 1 || SlateApplication.appId == 18)
                    && item.getProperty().getLevel() == 1
                    && !TextUtils.equals("1",
                            PreferenceHelper.getPayStatus(context))) {
                Toast.makeText(context, R.string.pay_for_fav,
                        Toast.LENGTH_SHORT).show();
            } else {
                ShareUtil.share(this, item, columnId, shareCallback);
            }

        }
        return isFavorite(currentPgindex);
    }

    public void shareCurrent() {
        // Uses the same paywall check as shareAndCheckFav, then refreshes the favourite state of
        // the current page.
        if (!ListUtils.isNotEmpty(articleList)) {
            return;
        }
        int currentPgindex = viewPager.getCurrentItem();
        String columnId = articleTransfer.getColumnId();

        if (articleList.size() > currentPgindex) {
            ArticleItem item = articleList.get(currentPgindex);
            if ((SlateApplication.appId == 1 || SlateApplication.appId == 18)
                    && item.getProperty().getLevel() == 1
                    && !TextUtils.equals("1",
                            PreferenceHelper.getPayStatus(context))) {
                Toast.makeText(context, R.string.pay_for_fav,
                        Toast.LENGTH_SHORT).show();
            } else {
                ShareUtil.share(this, item, columnId, shareCallback);
            }

        }
        updateFavState(currentPgindex);
    }

    protected ArticleItem getCurrentArticle() {
        // Uses currentPosition, set when the adapter's primary page changes, rather than
        // viewPager.getCurrentItem.
        return getArticle(currentPosition);
    }

    public int getCurrentArticleId() {
        return currentArticleId;
    }

    // 翻页点击监听器，每次点击切换状态
    private PageToggleListener pageToggleListener = new PageToggleListener() {
        @Override
        public void onToggle() {
            if(toggleState){
                toggleState = false;
            }else{
                toggleState = true;
            }
        }
    };

    public PageToggleListener getPageToggleListener() {
        return pageToggleListener;
    }

    @Override
    public void setContentView(int layoutResID) {
        // -1 selects the default layout. Setup runs only when a transfer was read, in this order:
        // views, then the page listener (which needs the pager), then loading.
        super.setContentView(layoutResID == -1 ? R.layout.default_article_activity
                : layoutResID);
        if (articleTransfer != null) {
            initLoadingViews();
            initListeners();
            openByMode(false);
        }
    }

    // 几种加载方式
    public enum ArticleOpenMode {
        /**
         * Any mode other than Fav and Last, including Default, takes the tag-loading path in
         * openByMode.
         */
        Default, // 默认
        Fav, // 显示收藏文章
        Last
    }

    /**
     * Public counter of created page views, reset when a new transfer or ad is selected.
     */
    public int instantiatedCount = 0;

    protected void initLoadingViews() {
        // An offscreen limit of 1 keeps one page alive on each side. The loading overlay is
        // inflated without a parent and is attached only in showTagLoading.
        viewPager = (CommonViewPager) findViewById(R.id.default_article_viewpager);
        viewPager.setOffscreenPageLimit(1);
        rootLayout = (RelativeLayout) findViewById(R.id.default_article_view);
        loadingView = getLayoutInflater().inflate(R.layout.progress_activity,
                null, false);
        loadingWebView = (WebView) loadingView
                .findViewById(R.id.loading_activity);
        loadingWebView.setHorizontalScrollBarEnabled(false);
        loadingWebView.setVerticalScrollBarEnabled(false);
        loadingWebView.loadUrl("file:///android_asset/bg_column_activity.svg");
        errorView = (ImageView) loadingView.findViewById(R.id.error_activity);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingWebView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // The overlay must be detached before onRetry, because the default path adds it
                // again in showTagLoading, and adding a view that still has a parent throws.
                rootLayout.removeView(loadingView);
                onRetry();
            }

        }); // 点击重新加载数据
    }

    /**
     * True delays the tag load by 500 ms; every call in this class passes false.
     */
    private void openByMode(boolean needUseHttp) {
        if (articleTransfer.getOpenMode() == ArticleOpenMode.Fav) {
            loadFavorites();
        } else if (articleTransfer.getOpenMode() == ArticleOpenMode.Last) {
            new LastArticleOpener(this, articleTransfer).open();
        } else {
            if (needUseHttp) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTagLoading();
                    }
                }, 500);

            } else {
                showTagLoading();
            }

        }
    }

    private void showTagLoading() {
        // The LayoutParams cast works only after addView, because the overlay was inflated without
        // a parent and RelativeLayout assigns its own params on add.
        rootLayout.addView(loadingView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView
                .getLayoutParams();
        // Subtracting 80dp matches the 40dp top and bottom margins. Example: screen 1920, status
        // bar 60 and 80dp at 240px give a height of 1620.
        params.height = CommonApplication.screenHeight - CommonApplication.statusBarHeight
                - DensityUtil.dip2px(this, 80);
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, DensityUtil.dip2px(this, 40), 0,
                DensityUtil.dip2px(this, 40));
        TagInfoList.TagInfo tagInfo;
        // Without a parent tag name the tag is resolved by its name alone; with one it is resolved
        // by name and parent.
        if (TextUtils.isEmpty(articleTransfer.getParentTagName())) {
            tagInfo = TagInfoResolver.getInstance(this).getTagInfo(
                    articleTransfer.getTagName(), "", true);
        } else {
            tagInfo = TagInfoResolver.getInstance(this).getTagInfo(
                    articleTransfer.getTagName(), articleTransfer.getParentTagName(), false);
        }

        // A resolved tag with no name is filled from the transfer's tag name and publish time, so
        // the fetch still targets the requested tag.
        if (TextUtils.isEmpty(tagInfo.getTagName())) {
            tagInfo.setTagName(articleTransfer.getTagName());
            tagInfo.setPublishTime(articleTransfer.getPublishTime());
        }
        loadTagArticle(tagInfo.getMergeParentTagInfo(this), true);
    }

    /**
     * Clearing requestedFromServer lets prepareArticles fall back to a fetch by id again.
     */
    @Override
    public void onRetry() {
        requestedFromServer = false;
        openByMode(false);
    }

    public View getCurrentView() {
        return currentView;
    }

    protected void adjustPagerMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager
                .getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(
                R.dimen.article_bar_height);
    }

    public String getSourceName() {
        return articleTransfer.getSourceName();
    }

    /**
     * Set when prepareArticles falls back to loadArticleById. This limits that fetch to once per
     * open until onRetry.
     */
    private boolean requestedFromServer;

    protected void prepareArticles() {
        // A single-item list skips filtering, splitting and positioning and opens at page 0.
        if (!ListUtils.isNotEmpty(articleList)) {
            return;
        } else {
            int size = articleList.size();
            if (size == 1) {
                setupPager(articleList, 0);
            } else {
                List<ArticleItem> list = new ArrayList<ArticleItem>();
                for (int i = 0; i < size; i++) {
                    ArticleItem item = articleList.get(i);
                    // Keeps articles that are not scroll-hidden, plus the requested article even
                    // if it is scroll-hidden.
                    if (item.getProperty().getScrollHidden() != 1
                            || item.getArticleId() == articleTransfer
                                    .getArticleId()) {
                        list.addAll(splitPages(item));
                    }
                }
                articleList.clear();
                articleList.addAll(list);
                int position = -1;
                // When both ids are -1 the pager opens at the first page. Otherwise a positive ad
                // id takes precedence over the article id when searching.
                if (articleTransfer.getArticleId() == -1
                        && articleTransfer.getAdvId() == -1) {
                    position = 0;
                } else {
                    for (int i = 0, ListSize = articleList.size(); i < ListSize; i++) {
                        if (articleTransfer.getAdvId() > 0) {
                            // 广告id
                            if (articleList.get(i).getAdvId() == articleTransfer
                                    .getAdvId()) {
                                position = i;
                                break;
                            }
                        } else {
                            if (articleList.get(i).getArticleId() == articleTransfer
                                    .getArticleId()) {
                                position = i;
                                break;
                            }
                        }
                    }
                }
                // If the requested article is missing, it is fetched once; its pages are appended
                // to the filtered list and shown, bypassing the code below.
                if (position == -1 && !requestedFromServer) {
                    requestedFromServer = true;
                    loadArticleById(articleTransfer.getArticleId(), true);
                    return;
                }
                // A second miss falls back to page 0.
                position = (position == -1) ? 0 : position;
                // hiddenIndex is computed against the filtered, split list, so it matches pager
                // positions.
                findHiddenIndex();
                setupPager(articleList, position);
            }
        }
    }



    public boolean isCurrentFav() {
        // Uses the pager's current item, not currentPosition.
        return isFavorite(viewPager.getCurrentItem());
    }

    public void refreshFavState() {
        isCurrentFav();
    }
}
