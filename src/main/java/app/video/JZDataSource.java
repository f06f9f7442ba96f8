/*
 * Describes what a video player should play: one or more URLs in an insertion-ordered map, the
 * index of the current one, a title, request headers, a looping flag and extra objects. Each
 * single-URL constructor stores its URL under DEFAULT_URL_KEY. Index lookups walk the map in
 * insertion order, so the position of a key decides which URL an index selects.
 */
package app.video;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class JZDataSource {

    public static final String DEFAULT_URL_KEY = "URL_KEY_DEFAULT";

    /**
     * This is a raw map, so values may be any Object. The one-argument Object constructor relies
     * on that.
     */
    public LinkedHashMap urlMap = new LinkedHashMap<>();
    public int currentIndex;//当前视频的index
    public String title = "";//title
    public HashMap<String, String> headers = new HashMap<>();
    public boolean looping = false;
    public Object[] objects;

    public JZDataSource(Object url) {
        this.urlMap.put(DEFAULT_URL_KEY, url);
        this.currentIndex = 0;
    }

    /**
     * 标准初始化，只有一个url，类型是String
     *
     * @param url    视频地址
     * @param title: 视频的title
     */
    public JZDataSource(String url, String title) {
        this.urlMap.put(DEFAULT_URL_KEY, url);
        this.title = title;
        this.currentIndex = 0;
    }

    /**
     * 有多个url时使用
     */
    public JZDataSource(LinkedHashMap urlMap) {
        this.urlMap.clear();
        this.urlMap.putAll(urlMap);
        this.currentIndex = 0;
    }

    public JZDataSource(LinkedHashMap urlMap, String title) {
        this.urlMap.clear();
        this.urlMap.putAll(urlMap);
        this.title = title;
        this.currentIndex = 0;
    }

    public JZDataSource(String url) {
        this.urlMap.put(DEFAULT_URL_KEY, url);
        this.currentIndex = 0;
    }

    /**
     * This is a linear walk over the keys. For example, with keys "SD" then "HD", index 1 returns
     * "HD", while index 2 or a negative index returns null.
     */
    public String getKeyAt(int index) {
        int i = 0;
        for (Object keyAt : this.urlMap.keySet()) {
            if (i == index) {
                return keyAt.toString();
            } else {
                i++;
            }
        }
        return null;
    }

    public Object getCurrentKey() {
        return getKeyAt(this.currentIndex);
    }

    public Object getCurrentUrl() {
        return getUrlAt(this.currentIndex);
    }

    public Object getUrlAt(int index) {
        int i = 0;
        for (Object keyAt : this.urlMap.keySet()) {
            if (i == index) {
                return this.urlMap.get(keyAt);
            } else {
                i++;
            }
        }
        return null;
    }

    /**
     * A null url returns false without searching.
     */
    public boolean containsUrl(Object url) {
        if (url != null) {
            return this.urlMap.containsValue(url);
        }
        return false;
    }

    /**
     * The copy shares the URL values and keeps the title, but currentIndex starts at 0. Headers,
     * looping and objects keep their defaults rather than being copied.
     */
    public JZDataSource copy() {
        LinkedHashMap map = new LinkedHashMap();
        map.putAll(this.urlMap);
        return new JZDataSource(map, this.title);
    }

}
