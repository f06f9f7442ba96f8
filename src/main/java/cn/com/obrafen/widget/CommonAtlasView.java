/*
 * Abstract view for an image-set article. setData keeps the article and has the subclass fill its
 * widgets, and a retry from BaseView repeats that fill with the kept article. Subclasses expose
 * their image pager and current index.
 */
package cn.com.obrafen.widget;

import android.content.Context;

import cn.com.obrafen.model.ArticleItem;

/**
 * 图集文章view
 */
public abstract class CommonAtlasView extends BaseView {
    private ArticleItem article;

    public CommonAtlasView(Context context) {
        super(context);
    }

    /**
     * 设置图集文章
     */
    public void setData(ArticleItem article) {
        this.article = article;
        setValuesForWidget(article);
    }

    /**
     * 重新显示当前文章
     */
    protected void refresh() {
        if (article != null) {
            setValuesForWidget(article);
        }
    }

    @Override
    protected void retryLoad() {
        refresh();
    }

    public abstract AtlasViewPager getAtlasViewPager();

    /**
     * 当前图片的位置, -1 before any
     */
    public abstract int getCurrentIndex();

    protected abstract void setValuesForWidget(ArticleItem data);
}
