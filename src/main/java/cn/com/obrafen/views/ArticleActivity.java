/*
 * Supplies the page views and the toolbar for the article pager run by CommonArticleActivity.
 * Every article that is built is registered by id, and each web article gets a detail item that
 * re-checks its pay state on resume. The base class's state hooks (atlas mode, ad state, favorite)
 * are mapped onto button visibility and selection. A favorite toggle writes to ArticleCache under
 * the transfer's column and then broadcasts the new state through the shared favorite observable.
 * A loaded tag list replaces the whole article list before prepareArticles rebuilds the pages.
 */
package cn.com.obrafen.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.db.ArticleCache;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.views.article.BaseAtlasView;
import cn.com.obrafen.widget.ArticleDetailItem;
import cn.com.obrafen.widget.AtlasViewPager;
import cn.com.obrafen.widget.CommonAtlasView;
import cn.com.drararel.SlateApplication;

import java.util.List;

/**
 * 文章页：图集文章（类型2）用图集view，其余用网页；顶部栏有返回、字号、收藏和分享
 */
public class ArticleActivity extends CommonArticleActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls, and all four buttons route their
        // taps into onClick below.
        setContentView(R.layout.article_activity);
        findViewById(R.id.article_back).setOnClickListener(this);
        findViewById(R.id.article_font).setOnClickListener(this);
        findViewById(R.id.article_fav).setOnClickListener(this);
        findViewById(R.id.article_share).setOnClickListener(this);
    }

    @Override
    protected View createArticleView(ArticleItem item) {
        // 登记显示的文章，翻到时记录已读
        addArticleId(item.getArticleId());
        if (item.getProperty().getType() == 2) {
            BaseAtlasView atlasView = new BaseAtlasView(this, false);
            atlasView.setData(item);
            return atlasView;
        }
        // The anonymous subclass leaves onWebDataLoaded empty, so the image and gif URL lists from
        // the page are not used here.
        ArticleDetailItem detailItem = new ArticleDetailItem(this, false) {

            @Override
            public void onWebDataLoaded(List<String> imgUrl, String source,
                    List<String> gifElementUrl) {
            }

            @Override
            public void setBackGroundRes(ImageView webBackView) {
                webBackView.setImageResource(R.drawable.article_web_back);
            }

            @Override
            public void onActivityResumed() {
                // 从付费页返回后付费状态可能已变
                updatePayVisibility();
            }
        };
        detailItem.setData(item);
        return detailItem;
    }

    @Override
    protected AtlasViewPager createAtlasPager(Object article) {
        // The cast means this must only be given a CommonAtlasView; any other object throws
        // ClassCastException.
        return ((CommonAtlasView) article).getAtlasViewPager();
    }

    @Override
    protected void setAtlasMode(boolean isAtlas) {
        // 图集没有字号
        findViewById(R.id.article_font).setVisibility(
                isAtlas ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setAdvState(boolean isAdv) {
        // 广告不能收藏和分享
        int visibility = isAdv ? View.GONE : View.VISIBLE;
        findViewById(R.id.article_fav).setVisibility(visibility);
        findViewById(R.id.article_share).setVisibility(visibility);
    }

    @Override
    protected void setFavorite(boolean isFav) {
        findViewById(R.id.article_fav).setSelected(isFav);
    }

    @Override
    protected void onTagArticleLoaded(TagArticleList list) {
        // Clearing first makes the tag list replace the earlier articles instead of adding to
        // them, and prepareArticles then rebuilds from articleList.
        articleList.clear();
        articleList.addAll(list.getArticleList());
        prepareArticles();
    }

    /**
     * 收藏或取消收藏当前文章，并通知收藏的观察者
     */
    private void toggleFavorite() {
        // The pager's current position picks the article; if getArticle returns null, the favorite
        // state is left untouched.
        int position = viewPager.getCurrentItem();
        ArticleItem item = getArticle(position);
        if (item == null) {
            return;
        }
        ArticleCache cache = ArticleCache.getInstance(this);
        // The new state is the opposite of what the cache holds for this article and column, so
        // two taps restore the original state.
        boolean fav = !cache.isFav(item.getArticleId(), articleTransfer.getColumnId());
        if (fav) {
            cache.saveArticle(item, articleTransfer.getColumnId(), true);
        } else {
            cache.deleteArticle(item.getArticleId(), articleTransfer.getColumnId());
        }
        // The button is refreshed for the same position before observers receive the new state,
        // which is true when the article was just saved.
        updateFavState(position);
        SlateApplication.favObservable.notifyObservers(fav);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.article_back) {
            // canExitNow can refuse the exit, and then the back tap does nothing.
            if (canExitNow()) {
                finishWithAnimation();
            }
        } else if (id == R.id.article_font) {
            toggleMode();
        } else if (id == R.id.article_fav) {
            toggleFavorite();
        } else if (id == R.id.article_share) {
            shareCurrent();
        }
    }

    @Override
    public String getPageName() {
        return ArticleActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
