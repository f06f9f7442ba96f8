package cn.com.drararel.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unread hot articles: all their ids, and their ids by column name.
 */
public class HotContainer extends Entry {
    private static final long serialVersionUID = 1L;

    private List<Integer> unReadedId = new ArrayList<Integer>();
    private Map<String, ArrayList<Integer>> unReadedArticles = new HashMap<String, ArrayList<Integer>>();

    public List<Integer> getUnReadedId() {
        return unReadedId;
    }

    public Map<String, ArrayList<Integer>> getUnReadedArticles() {
        return unReadedArticles;
    }
}
