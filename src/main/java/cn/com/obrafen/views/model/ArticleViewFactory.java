/*
 * Holds a template tree filled by Gson: getData gives the JSON text, and getItemTemplate gives the
 * nested factory or an empty one, so chained calls never meet null.
 */
package cn.com.obrafen.views.model;

import com.google.gson.JsonElement;

/**
 * 图集文章的界面模板：data为整体布局，itemTemplate为每一页的布局
 */
public class ArticleViewFactory {
    private JsonElement data;
    private ArticleViewFactory itemTemplate;

    /**
     * @return 布局模板（json），没有时为""
     */
    public String getData() {
        return data == null ? "" : data.toString();
    }

    public ArticleViewFactory getItemTemplate() {
        return itemTemplate == null ? new ArticleViewFactory() : itemTemplate;
    }
}
