/*
 * Models an article or an advertisement in a column list; it is filled from JSON and stored as
 * JSON by ArticleCache. Strings and lists start empty, and Property and Position start as new
 * objects, so a newly built item returns empty values rather than null from those getters; the ad
 * source and tracker start null. copy gives an item whose lists, Property and Position can be
 * changed without touching the original. The pictures, pages, audio and ad objects inside those
 * lists stay shared.
 */
package cn.com.obrafen.model;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.model.AdvList.AdvSource;
import cn.com.obrafen.model.AdvList.AdvTracker;
import cn.com.obrafen.model.AdvList.AdvTrackerNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章
 */
public class ArticleItem extends Entry {
    private static final long serialVersionUID = 1L;
    /**
     * Identifies the article in ArticleCache and AppDatabase rows.
     */
    private int articleId;
    private int advId;
    private int appid;
    // 0 文章, 1 广告, 2 图集广告
    private int adv;
    private String title = "";
    private String desc = "";
    private String tagName = "";
    private String subtag = "";
    private String offset = "";
    private String inputtime = "";
    private String slateLink = "";
    private String weburl = "";
    private String sort = "";
    private String posId = "";
    private int isPanoramic;// VR全景
    private List<String> slateLinkList = new ArrayList<String>();
    private List<PhonePageList> pageUrlList = new ArrayList<PhonePageList>();
    private List<Picture> picList = new ArrayList<Picture>();
    private List<Picture> thumbList = new ArrayList<Picture>();
    private List<Audio> audioList = new ArrayList<Audio>();
    private Property property = new Property();
    private Position position = new Position();
    /**
     * Null until set; copy shares the same object.
     */
    private AdvSource advSource;
    private AdvTracker advTracker;
    private List<AdvTrackerNew> trackerNewList = new ArrayList<AdvTrackerNew>();

    /**
     * Reflection-based readers such as Gson can use this no-argument constructor, so keys missing
     * from the JSON keep the field defaults.
     */
    public ArticleItem() {
    }

    /**
     * 复制文章，列表各自独立，列表中的对象共用
     */
    public ArticleItem copy() {
        // Each list is rebuilt with the same elements. Adding to or removing from the copy's lists
        // leaves the original's lists as they were, but editing a Picture in one shows in the
        // other.
        ArticleItem item = new ArticleItem();
        item.articleId = articleId;
        item.advId = advId;
        item.appid = appid;
        item.adv = adv;
        item.title = title;
        item.desc = desc;
        item.tagName = tagName;
        item.subtag = subtag;
        item.offset = offset;
        item.inputtime = inputtime;
        item.slateLink = slateLink;
        item.weburl = weburl;
        item.sort = sort;
        item.posId = posId;
        item.isPanoramic = isPanoramic;
        item.slateLinkList = new ArrayList<String>(slateLinkList);
        item.pageUrlList = new ArrayList<PhonePageList>(pageUrlList);
        item.picList = new ArrayList<Picture>(picList);
        item.thumbList = new ArrayList<Picture>(thumbList);
        item.audioList = new ArrayList<Audio>(audioList);
        // Property and Position are small value holders and are copied field by field, unlike the
        // list elements.
        item.property = property.copy();
        item.position = position.copy();
        // The ad source and tracker are shared, not copied.
        item.advSource = advSource;
        item.advTracker = advTracker;
        item.trackerNewList = new ArrayList<AdvTrackerNew>(trackerNewList);
        return item;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getAdvId() {
        return advId;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    /**
     * appid has a setter but no getter here; Gson still writes it into the JSON.
     */
    public void setAppid(int appid) {
        this.appid = appid;
    }

    /**
     * Returns the numeric adv code from the field's comment, not a boolean, so a test for an ad
     * must compare the number.
     */
    public int isAdv() {
        return adv;
    }

    public void setAdv(int adv) {
        this.adv = adv;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getSubtag() {
        return subtag;
    }

    public String getOffset() {
        return offset;
    }

    public String getInputtime() {
        return inputtime;
    }

    public String getSlateLink() {
        return slateLink;
    }

    public void setSlateLink(String slateLink) {
        this.slateLink = slateLink;
    }

    public List<String> getSlateLinkList() {
        return slateLinkList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show here.
     */
    public void setSlateLinkList(List<String> slateLinkList) {
        this.slateLinkList = slateLinkList;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getIsPanoramic() {
        return isPanoramic;
    }

    public void setIsPanoramic(int isPanoramic) {
        this.isPanoramic = isPanoramic;
    }

    /**
     * These list getters return the item's own lists, not copies, so edits made through them
     * change the item.
     */
    public List<PhonePageList> getPageUrlList() {
        return pageUrlList;
    }

    public List<Picture> getPicList() {
        return picList;
    }

    public List<Picture> getThumbList() {
        return thumbList;
    }

    public List<Audio> getAudioList() {
        return audioList;
    }

    public Property getProperty() {
        return property;
    }

    public Position getPosition() {
        return position;
    }

    public AdvSource getAdvSource() {
        return advSource;
    }

    public void setAdvSource(AdvSource advSource) {
        this.advSource = advSource;
    }

    public AdvTracker getAdvTracker() {
        return advTracker;
    }

    public void setAdvTracker(AdvTracker advTracker) {
        this.advTracker = advTracker;
    }

    public List<AdvTrackerNew> getTrackerNewList() {
        return trackerNewList;
    }

    public void setTrackerNewList(List<AdvTrackerNew> trackerNewList) {
        this.trackerNewList = trackerNewList;
    }

    /**
     * 文章分页
     */
    public static class PhonePageList extends Entry {
        private static final long serialVersionUID = 1L;
        /**
         * Fields start empty, so a page missing a key in the JSON reads back as empty strings.
         */
        private String url = "";
        private String title = "";
        private String desc = "";
        private String uri = "";

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * 图片
     */
    public static class Picture extends Entry {
        private static final long serialVersionUID = 1L;
        private String url = "";
        private String videolink = "";// 视频URL

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getVideolink() {
            return videolink;
        }

        public void setVideolink(String videolink) {
            this.videolink = videolink;
        }
    }

    /**
     * 音频
     */
    public static class Audio extends Entry {
        private static final long serialVersionUID = 1L;
        /**
         * There is no setter; the url is filled when the item is read from JSON.
         */
        private String url = "";

        public String getUrl() {
            return url;
        }
    }

    /**
     * 文章属性
     */
    public static class Property extends Entry {
        private static final long serialVersionUID = 1L;
        // 1 多页文章, 2 栏目间图片广告
        private int type;
        // 1 滚动时隐藏
        private int scrollHidden;
        private int level;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getScrollHidden() {
            return scrollHidden;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Package-private and used by ArticleItem.copy, so the copy's type can be changed without
         * affecting the original.
         */
        Property copy() {
            Property p = new Property();
            p.type = type;
            p.scrollHidden = scrollHidden;
            p.level = level;
            return p;
        }
    }

    /**
     * 列表中的位置: id 1 焦点图, 2 列表
     */
    public static class Position extends Entry {
        private static final long serialVersionUID = 1L;
        /**
         * The id groups items in TagArticleList.getMap: 1 for focus images, 2 for the list.
         */
        private int id;
        private int style;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        /**
         * Copied field by field for ArticleItem.copy.
         */
        Position copy() {
            Position p = new Position();
            p.id = id;
            p.style = style;
            return p;
        }
    }
}
