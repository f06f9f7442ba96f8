/*
 * Serializable record of one saved favorite with read-only fields. The fixed serialVersionUID lets
 * stored objects still deserialize after compatible class changes.
 */
package cn.com.obrafen.ziwu.model;

import java.io.Serializable;

/**
 * 旧版本保存的收藏（files/favorite/favorite.data）
 */
public class FavoriteItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Fields start as empty strings, but deserialization restores the stored values, so a stored
     * null comes back as null.
     */
    private String id = "";
    private String title = "";
    private String link = "";
    private String desc = "";
    private String imageUrl = "";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
