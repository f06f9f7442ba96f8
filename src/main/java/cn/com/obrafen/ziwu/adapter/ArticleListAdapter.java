package cn.com.obrafen.ziwu.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.ziwu.R;

/**
 * 视频栏目文章列表: one row per article with a full-width cover (16:9, at most maxImageHeight high)
 * above its title, description, source column and date. A tap opens the article (and reports the
 * click of an advert).
 */
public class ArticleListAdapter extends ShiYeListAdapter {

    private int itemWidth;
    private int maxImageHeight;

    public ArticleListAdapter(ArrayList<ArticleItem> articles, int itemHeight, int itemWidth, int maxImageHeight,
                              ArrayList<SubscribeOrderList.SubscribeColumn> originColumns, Activity activity) {
        super(articles, itemHeight, itemWidth, itemWidth, originColumns, activity);
        this.itemWidth = itemWidth;
        this.maxImageHeight = maxImageHeight;
    }

    @Override
    protected int rowLayout() {
        return R.layout.article_list_item;
    }

    @Override
    protected void sizeImage(ViewGroup.LayoutParams imageParams) {
        imageParams.width = itemWidth;
        imageParams.height = Math.min(itemWidth * 9 / 16, maxImageHeight);
    }
}
