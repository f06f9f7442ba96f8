/*
 * Holds one page of a column's article list as parsed data. It carries the offset for the next
 * page and can group the articles by their position id.
 */
package cn.com.obrafen.model;

import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 栏目文章列表
 */
public class TagArticleList extends Entry {
    private static final long serialVersionUID = 1L;
    // 跑马灯等列表的链接
    private String link = "";
    // 下一页的offset，为空时没有更多
    private String endOffset = "";
    private List<ArticleItem> articleList = new ArrayList<ArticleItem>();

    public String getLink() {
        return link;
    }

    public String getEndOffset() {
        return endOffset;
    }

    public List<ArticleItem> getArticleList() {
        return articleList;
    }

    /**
     * 按位置id分组的文章（1 焦点图，2 列表…），按id排序。每次调用返回新的map
     */
    public Map<Integer, List<ArticleItem>> getMap() {
        // The TreeMap orders groups by ascending id, and each group keeps list order. For example,
        // articles a, b, c with ids 2, 1, 2 give {1: [b], 2: [a, c]}.
        Map<Integer, List<ArticleItem>> map = new TreeMap<Integer, List<ArticleItem>>();
        for (ArticleItem item : articleList) {
            int id = item.getPosition().getId();
            List<ArticleItem> group = map.get(id);
            if (group == null) {
                group = new ArrayList<ArticleItem>();
                map.put(id, group);
            }
            group.add(item);
        }
        return map;
    }
}
