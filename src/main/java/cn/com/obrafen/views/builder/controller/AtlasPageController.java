/*
 * Drives the views an atlas template produced, looking each one up by name in the shared map on
 * every call instead of caching it, so later changes to the map are seen at once. A view that is
 * missing or of another type is skipped silently, except in getViewPager. There the cast throws
 * for a view that isn't a pager, and the method returns null when no pager is present.
 */
package cn.com.obrafen.views.builder.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.ArticleItem.PhonePageList;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.views.R;
import cn.com.obrafen.widget.AtlasViewPager;

import java.util.List;
import java.util.Map;

/**
 * 图集模板的控制器，操作模板中按名称生成的view：pager（AtlasViewPager）、header（RelativeLayout，
 * 标题栏）、title、desc、index（页码）、dots（指示点的LinearLayout）
 */
public class AtlasPageController {
    private Context context;
    private Map<String, View> views;

    public AtlasPageController(Context context, Map<String, View> views) {
        this.context = context;
        this.views = views;
    }

    public AtlasViewPager getViewPager() {
        return (AtlasViewPager) views.get("pager");
    }

    public RelativeLayout getHeaderLayout() {
        View header = views.get("header");
        return header instanceof RelativeLayout ? (RelativeLayout) header : null;
    }

    /**
     * 每页一个指示点，第一页为选中
     */
    public void initDots(List<PhonePageList> pageList, List<ImageView> dotViews) {
        // The caller's list is cleared first, so it comes back empty when there is no dots
        // container.
        dotViews.clear();
        View container = views.get("dots");
        if (!(container instanceof LinearLayout)) {
            return;
        }
        LinearLayout dotLayout = (LinearLayout) container;
        // Old dots are removed so that setting up for another article doesn't stack new dots on
        // top of them.
        dotLayout.removeAllViews();
        // Each dot is 6 dp square with 3 dp on each side, so every dot takes 12 dp of row width.
        int size = DensityUtil.dip2px(context, 6);
        int margin = DensityUtil.dip2px(context, 3);
        for (int i = 0; i < pageList.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(i == 0 ? R.drawable.dot_active
                    : R.drawable.dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dotLayout.addView(dot, params);
            dotViews.add(dot);
        }
    }

    /**
     * 显示一页的标题和说明，页标题为空时用文章标题
     */
    public void setPageData(PhonePageList page, ArticleItem article) {
        String title = page.getTitle();
        // A null or empty page title falls back to the article title when an article is given,
        // while desc has no fallback.
        if (TextUtils.isEmpty(title) && article != null) {
            title = article.getTitle();
        }
        setText("title", title);
        setText("desc", page.getDesc());
    }

    /**
     * 显示页码，如"2/5"
     */
    public void setCurrentPage(List<PhonePageList> pageList, int position) {
        // position is zero-based, so the first page shows "1/N".
        setText("index", (position + 1) + "/" + pageList.size());
    }

    /**
     * 只有一页时不显示指示点和页码
     */
    public void setPageList(List<PhonePageList> pageList) {
        // Visibility depends only on the page count, so an empty list hides the dots and the page
        // number as well.
        int visibility = pageList.size() > 1 ? View.VISIBLE : View.GONE;
        if (views.get("dots") != null) {
            views.get("dots").setVisibility(visibility);
        }
        if (views.get("index") != null) {
            views.get("index").setVisibility(visibility);
        }
    }

    private void setText(String name, String text) {
        View view = views.get(name);
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }
}
