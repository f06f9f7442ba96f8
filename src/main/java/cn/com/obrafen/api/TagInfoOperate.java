/*
 * Supplies the address and query parameters for the tag-info request, with one TagType for each
 * kind of data asked for.
 */
package cn.com.obrafen.api;

import java.util.Map;
import java.util.TreeMap;

/**
 * 栏目信息接口的参数
 */
public class TagInfoOperate {

    /**
     * 请求的栏目信息类型
     */
    public enum TagType {
        // 应用信息（开机图等）
        APP_INFO("app"),
        // 全部栏目，isSubscribe 标出已订阅的
        COLUMN("column"),
        // 单个栏目
        TAG("tag");

        private final String value;

        TagType(String value) {
            this.value = value;
        }
    }

    public String getUrl() {
        return ApiUrls.getTagInfoUrl();
    }

    public Map<String, String> getParams(String tagName, String parent, String top, String uid,
            TagType type) {
        // A TreeMap keeps the parameters in key order, so the same arguments give the same map in
        // the same order. type must not be null, while the other values are stored as they are,
        // null included.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("type", type.value);
        params.put("tagname", tagName);
        params.put("parent", parent);
        params.put("top", top);
        params.put("uid", uid);
        return params;
    }
}
