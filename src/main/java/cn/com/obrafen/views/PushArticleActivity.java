/*
 * Builds an ArticleTransfer from the push extras and stores it in the intent before the parent
 * onCreate runs. It then overrides two load hooks so the pushed article is still shown when the
 * tag load fails, returns nothing, or returns one different article.
 */
package cn.com.obrafen.views;

import android.os.Bundle;

import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.util.ArticleParamHolder.ArticleTransfer;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.drararel.model.Entry;

/**
 * 推送打开的文章页。intent带"article_id"（int）和"tag_name"（String，可为空）：先加载栏目文章，
 * 推送的文章不在其中或栏目加载失败时按id加载这篇文章。
 */
public class PushArticleActivity extends ArticleActivity {
    public static final String EXTRA_ARTICLE_ID = "article_id";
    public static final String EXTRA_TAG_NAME = "tag_name";
    private int articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // -1 marks a missing id, and it is passed to the loaders unchanged.
        articleId = getIntent().getIntExtra(EXTRA_ARTICLE_ID, -1);
        String tagName = getIntent().getStringExtra(EXTRA_TAG_NAME);
        ArticleTransfer transfer = new ArticleTransfer();
        transfer.setTagName(tagName == null ? "" : tagName);
        transfer.setColumnId(ViewFactory.FAV_COLUMN_ID);
        transfer.setArticleId(articleId);
        transfer.setAdvId(-1);
        transfer.setOpenMode(ArticleOpenMode.Default);
        // The extra is put in place first so it is already in the intent during every step of
        // super.onCreate.
        getIntent().putExtra("transferarticle", transfer);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEntryLoaded(Entry entry) {
        // 栏目加载失败时按空列表处理，仍打开推送的文章
        super.onEntryLoaded(entry instanceof TagArticleList ? entry : new TagArticleList());
    }

    @Override
    protected void onTagArticleLoaded(TagArticleList list) {
        // A null or empty list skips the parent's handling and fetches the pushed article on its
        // own.
        if (list.getArticleList() == null || list.getArticleList().isEmpty()) {
            loadArticleById(articleId, true);
        } else {
            super.onTagArticleLoaded(list);
            // prepareArticles shows a lone article as is, so a pushed one that isn't it is fetched here
            if (list.getArticleList().size() == 1 && list.getArticleList().get(0).getArticleId() != articleId) {
                loadArticleById(articleId, true);
            }
        }
    }

    @Override
    public String getPageName() {
        return PushArticleActivity.class.getName();
    }
}
