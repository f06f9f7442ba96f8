/*
 * Holds advertisement data parsed into plain model objects and turns ads into ArticleItem entries
 * so they can be shown alongside articles. AdvList keeps a map from Integer keys to lists of
 * AdvItem, and declares Integer constants for ad placements that are compared against
 * AdvItem.advType. Each AdvItem owns its material (AdvSource list), a click/impression tracker, an
 * optional list of named trackers and a position. An AdvItem converts either into one ArticleItem
 * built from its first source or into one ArticleItem per source. setSort and setSection shift
 * incoming one-based numbers to zero-based ones as they are stored.
 */
package cn.com.obrafen.model;

import android.annotation.SuppressLint;

import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告list
 */
public class AdvList extends Entry {
    private static final long serialVersionUID = 1L;
    public static final String ARTICLE_NULL_CAT = "all";// 查的全文章时的cat字段
    /**
     * Placement kinds as boxed Integers; BETWEEN_ARTICLE is unboxed and compared with advType in
     * convertToArticleItemList, so the numbers here must match the values the setters receive.
     */
    public static final Integer RU_BAN = 1;
    public static final Integer BETWEEN_CAT = 2;
    public static final Integer IN_CAT = 3;
    public static final Integer FU_DONG = 4;
    public static final Integer BETWEEN_ARTICLE = 5;
    public static final Integer IN_ARTICLE = 6;
    public static final Integer SHIYE = 10;
    public static final Integer SHIYE_BOTTOM = 9;
    // iweekly
    public static final String IWEEKLY = "iweekly";
    // ilohas
    public static final String ILOHAS = "ilohas";
    // ibb
    public static final String IBB = "ibb";

    /**
     * The lint suggestion to use SparseArray for Integer keys is silenced and a HashMap is kept;
     * the map starts empty rather than null, so getAdvMap is usable until setAdvMap replaces it.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, List<AdvItem>> advMap = new HashMap<Integer, List<AdvItem>>();

    /**
     * 广告
     */
    public static class AdvItem extends Entry {
        private static final long serialVersionUID = 1L;
        private int advId;// 广告id
        private int advType;// 广告类型 1品牌,2栏目间插入,3文章中,4浮动
        private int appId;// AppId
        /**
         * String fields default to empty strings, so their getters return "" rather than null
         * unless a setter is given null.
         */
        private String articleId = "";
        private String tagname = "";// 栏目名称
        private String page = "";
        private String posId = "";// posId
        private String sort = "";
        private String effects = "";// 效果 淡出淡入 fade ，幻灯片 slide , 不变 none ,3D翻转
                                    // flip
        private int showType;// 显示类型 0 图片,1 图集,3 视频
        private int autoClose = 0;
        /**
         * The list and nested objects are created eagerly so the conversions can call into them
         * without null checks; posInfo is null only after setPosInfo(null).
         */
        private List<AdvSource> sourceList = new ArrayList<AdvSource>();
        private AdvTracker tracker = new AdvTracker();
        private AdvPosInfo posInfo = new AdvPosInfo();
        private String startTime = "";
        private String endTime = "";
        private boolean isExpired = false;// 是否过期
        private int deviceType;
        private int isPanoramic;// VR全景
        /**
         * The default -1 is the same value setSection(0) stores, because setSection subtracts one.
         */
        private int section = -1;// 章节id
        private List<AdvTrackerNew> trackerNewList = new ArrayList<AdvTrackerNew>();

        public AdvItem() {
        }

        /**
         * 转成ArticleItem对象
         */
        public ArticleItem convertToArticleItem() {
            ArticleItem item = new ArticleItem();
            switch (showType) {
            case 0:
            case 3:
                item.setAdv(1);
                break;
            case 1:
                item.setAdv(2);
                break;
            }
            if (ListUtils.isNotEmpty(sourceList)) {
                // Title, description, picture, links and identifying fields all come from this one
                // source, so the order of sourceList decides what a single-item ad shows.
                AdvSource s = sourceList.get(0);
                item.setTitle(s.getTitle());
                item.setDesc(s.getDesc());
                // The picture carries both the image URL and the video link, so one Picture serves
                // image and video ads (showType 0 and 3 both map to adv 1).
                ArticleItem.Picture p = new ArticleItem.Picture();
                p.setUrl(s.getUrl());
                p.setVideolink(s.getVideolink());
                item.getPicList().add(p);
                item.setSlateLink(s.getLink());
                item.setSlateLinkList(s.getLinks());
                item.setAdvSource(s);
                item.setWeburl(s.getWeburl());
                // Every item converted here gets position style 101, whatever its showType.
                item.getPosition().setStyle(101);
                // sort has already been shifted to zero-based by setSort, e.g. "3" from the data
                // arrives here as "2".
                item.setSort(sort);
                item.setTagName(tagname);
                item.setPosId(getPosId());
                item.setAdvId(advId);
                item.setAppid(appId);
                item.setIsPanoramic(isPanoramic);
            }
            // Only posInfo's presence is checked; the position id is parsed from the posId string,
            // with 1 passed to ListUtils.toInt as the fallback when posId does not parse, such as
            // the default empty string.
            if (posInfo != null) {
                item.getPosition().setId(ListUtils.toInt(posId, 1));
            }
            // Trackers are attached after the source check, so an item built from an empty
            // sourceList still carries the tracker and the trackerNewList.
            item.setAdvTracker(tracker);
            item.setTrackerNewList(trackerNewList);
            return item;
        }

        /**
         * Produces one ArticleItem per AdvSource, in sourceList order, and returns an empty list
         * when there are no sources. Unlike convertToArticleItem it sets no posId, sort, tag name,
         * position or trackerNewList, and stores the material as a PhonePageList page entry
         * instead of a Picture.
         */
        public List<ArticleItem> convertToArticleItemList() {
            List<ArticleItem> list = new ArrayList<ArticleItem>();
            if (ListUtils.isNotEmpty(sourceList)) {
                for (AdvSource s : sourceList) {
                    ArticleItem item = new ArticleItem();
                    switch (showType) {
                    case 0:
                    case 3:
                        item.setAdv(1);
                        break;
                    case 1:
                        item.setAdv(2);
                        break;
                    }
                    item.setAdvId(advId);
                    item.setSlateLink(s.getLink());
                    item.setTitle(s.getTitle());
                    item.setDesc(s.getDesc());
                    item.setWeburl(s.getWeburl());
                    item.setAppid(appId);

                    // An image ad (showType 0) whose advType equals BETWEEN_ARTICLE (5) gets
                    // property type 2; an image ad with advType 2, or a gallery ad with advType 5,
                    // keeps the default property type.
                    if (showType == 0 && advType == BETWEEN_ARTICLE) {
                        item.getProperty().setType(2);
                    }

                    // The page entry repeats the source's URL, title and description, and carries
                    // the click link as its uri.
                    ArticleItem.PhonePageList p = new ArticleItem.PhonePageList();
                    p.setUrl(s.getUrl());
                    p.setTitle(s.getTitle());
                    p.setDesc(s.getDesc());
                    p.setUri(s.getLink());

                    item.getPageUrlList().add(p);
                    // All items made from this ad receive the same tracker object, so impression
                    // and click URLs are the ad's, not per source.
                    item.setAdvTracker(tracker);
                    item.setIsPanoramic(isPanoramic);
                    list.add(item);
                }
            }
            return list;
        }

        public int getAdvId() {
            return advId;
        }

        public int getAdvType() {
            return advType;
        }

        public int getAppId() {
            return appId;
        }

        public String getArticleId() {
            return articleId;
        }

        public int getAutoClose() {
            return autoClose;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getEffects() {
            return effects;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getIsPanoramic() {
            return isPanoramic;
        }

        public String getPage() {
            return page;
        }

        public String getPosId() {
            return posId;
        }

        public AdvPosInfo getPosInfo() {
            return posInfo;
        }

        public int getSection() {
            return section;
        }

        public int getShowType() {
            return showType;
        }

        public String getSort() {
            return sort;
        }

        /**
         * Returns the live list, so sources added by a caller take part in later conversions.
         */
        public List<AdvSource> getSourceList() {
            return sourceList;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTagname() {
            return tagname;
        }

        public AdvTracker getTracker() {
            return tracker;
        }

        /**
         * Only convertToArticleItem hands this list on; convertToArticleItemList leaves it out.
         */
        public List<AdvTrackerNew> getTrackerNewList() {
            return trackerNewList;
        }

        public boolean isExpired() {
            return isExpired;
        }

        public void setAdvId(int advId) {
            this.advId = advId;
        }

        public void setAdvType(int advType) {
            this.advType = advType;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setArticleId(String articleId) {
            this.articleId = articleId;
        }

        public void setAutoClose(int autoClose) {
            this.autoClose = autoClose;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public void setEffects(String effects) {
            this.effects = effects;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * The setter is named setExpired while the field and getter use isExpired, which matters
         * to anything that binds properties by name.
         */
        public void setExpired(boolean isExpired) {
            this.isExpired = isExpired;
        }

        public void setIsPanoramic(int isPanoramic) {
            this.isPanoramic = isPanoramic;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public void setPosInfo(AdvPosInfo posInfo) {
            this.posInfo = posInfo;
        }

        /**
         * Stores the value minus one, e.g. setSection(3) keeps 2; passing getSection() back into
         * setSection therefore lowers the value by one each time.
         */
        public void setSection(int section) {
            this.section = section - 1;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        /**
         * Strings containing "*" and strings that do not parse as numbers are stored unchanged;
         * numeric strings are stored one lower, e.g. "1" becomes "0" and "0" becomes "-1". A null
         * sort throws NullPointerException at contains because the check runs on the argument
         * itself.
         */
        public void setSort(String sort) {
            // 数字sort从1开始，解析时统一减一
            this.sort = sort;
            // -1 doubles as the "not a number" marker, so an input of "-1" is treated like a
            // non-number and kept as "-1" instead of becoming "-2"; the string is parsed a second
            // time to compute the shifted value.
            if (!sort.contains("*") && ListUtils.toInt(sort, -1) != -1) {
                this.sort = String.valueOf(ListUtils.toInt(sort, -1) - 1);
            }
        }

        public void setSourceList(List<AdvSource> sourceList) {
            this.sourceList = sourceList;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }

        public void setTracker(AdvTracker tracker) {
            this.tracker = tracker;
        }

        public void setTrackerNewList(List<AdvTrackerNew> trackerNewList) {
            this.trackerNewList = trackerNewList;
        }

    }

    /**
     * 广告位置
     */
    public static class AdvPosInfo extends Entry {
        private static final long serialVersionUID = 1L;
        /**
         * top and left are stored but never read by the conversions in AdvItem, which use posId
         * for the position id.
         */
        private int top;
        private int left;

        public AdvPosInfo() {
        }

        public int getLeft() {
            return left;
        }

        public int getTop() {
            return top;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setTop(int top) {
            this.top = top;
        }

    }

    /**
     * 素材信息
     */
    public static class AdvSource extends Entry {
        private static final long serialVersionUID = 1L;
        /**
         * url is the image or audio address for a source; convertToArticleItem puts it in a
         * Picture and convertToArticleItemList puts it in a PhonePageList entry.
         */
        private String url = "";// 图集 图片地址,音频地址
        private String desc = "";// 图集 描述
        private String title = ""; // 图集 标题
        /**
         * link is the single click target; both conversions copy it, as slate link or page uri.
         */
        private String link = "";// 图集点击的链接
        private int width = 0;// 图集图片宽度
        private int height = 0;// 图集图片高度
        /**
         * The secondary link list is handed to setSlateLinkList by convertToArticleItem only;
         * convertToArticleItemList does not carry it.
         */
        private List<String> links = new ArrayList<String>();
        private String videolink = "";// 视频URL
        private String superTitle = "";// 视频前标题
        private int autoplay = 0;// 是否自动播放
        /**
         * weburl is copied to the ArticleItem by both conversions, separately from link.
         */
        private String weburl = "";
        /**
         * The three icon switches are strings that default to "2" and are only stored and returned
         * here, not interpreted.
         */
        private String showShareIcon = "2";
        private String showLinkIcon = "2";
        private String showvideoIcon = "2";

        /**
         * Icon size and margin values are held as strings and are not parsed or validated in this
         * class, so any conversion to numbers happens in the code that reads them.
         */
        private String shareIconUrl = "";
        private String shareIconWidth = "";
        private String shareIconHeight = "";
        private String shareIconMarginLeft = "";
        private String shareIconMarginTop = "";

        private String linkIconUrl = "";
        private String linkIconWidth = "";
        private String linkIconHeight = "";
        private String linkIconMarginLeft = "";
        private String linkIconMarginTop = "";

        private String videoIconUrl = "";
        private String videoIconWidth = "";
        private String videoIconHeight = "";
        private String videoIconMarginLeft = "";
        private String videoIconMarginTop = "";

        public AdvSource() {
        }

        public int getAutoplay() {
            return autoplay;
        }

        public String getDesc() {
            return desc;
        }

        public int getHeight() {
            return height;
        }

        public String getLink() {
            return link;
        }

        public String getLinkIconHeight() {
            return linkIconHeight;
        }

        public String getLinkIconMarginLeft() {
            return linkIconMarginLeft;
        }

        public String getLinkIconMarginTop() {
            return linkIconMarginTop;
        }

        public String getLinkIconUrl() {
            return linkIconUrl;
        }

        public String getLinkIconWidth() {
            return linkIconWidth;
        }

        public List<String> getLinks() {
            return links;
        }

        public String getShareIconHeight() {
            return shareIconHeight;
        }

        public String getShareIconMarginLeft() {
            return shareIconMarginLeft;
        }

        public String getShareIconMarginTop() {
            return shareIconMarginTop;
        }

        public String getShareIconUrl() {
            return shareIconUrl;
        }

        public String getShareIconWidth() {
            return shareIconWidth;
        }

        public String getShowLinkIcon() {
            return showLinkIcon;
        }

        public String getShowShareIcon() {
            return showShareIcon;
        }

        public String getShowvideoIcon() {
            return showvideoIcon;
        }

        public String getSuperTitle() {
            return superTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getVideoIconHeight() {
            return videoIconHeight;
        }

        public String getVideoIconMarginLeft() {
            return videoIconMarginLeft;
        }

        public String getVideoIconMarginTop() {
            return videoIconMarginTop;
        }

        public String getVideoIconUrl() {
            return videoIconUrl;
        }

        public String getVideoIconWidth() {
            return videoIconWidth;
        }

        public String getVideolink() {
            return videolink;
        }

        public String getWeburl() {
            return weburl;
        }

        public int getWidth() {
            return width;
        }

        public void setAutoplay(int autoplay) {
            this.autoplay = autoplay;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLinkIconHeight(String linkIconHeight) {
            this.linkIconHeight = linkIconHeight;
        }

        public void setLinkIconMarginLeft(String linkIconMarginLeft) {
            this.linkIconMarginLeft = linkIconMarginLeft;
        }

        public void setLinkIconMarginTop(String linkIconMarginTop) {
            this.linkIconMarginTop = linkIconMarginTop;
        }

        public void setLinkIconUrl(String linkIconUrl) {
            this.linkIconUrl = linkIconUrl;
        }

        public void setLinkIconWidth(String linkIconWidth) {
            this.linkIconWidth = linkIconWidth;
        }

        /**
         * The list is stored by reference, so later changes to the caller's list show up in what
         * convertToArticleItem passes on.
         */
        public void setLinks(List<String> links) {
            this.links = links;
        }

        public void setShareIconHeight(String shareIconHeight) {
            this.shareIconHeight = shareIconHeight;
        }

        public void setShareIconMarginLeft(String shareIconMarginLeft) {
            this.shareIconMarginLeft = shareIconMarginLeft;
        }

        public void setShareIconMarginTop(String shareIconMarginTop) {
            this.shareIconMarginTop = shareIconMarginTop;
        }

        public void setShareIconUrl(String shareIconUrl) {
            this.shareIconUrl = shareIconUrl;
        }

        public void setShareIconWidth(String shareIconWidth) {
            this.shareIconWidth = shareIconWidth;
        }

        public void setShowLinkIcon(String showLinkIcon) {
            this.showLinkIcon = showLinkIcon;
        }

        public void setShowShareIcon(String showShareIcon) {
            this.showShareIcon = showShareIcon;
        }

        public void setShowvideoIcon(String showvideoIcon) {
            this.showvideoIcon = showvideoIcon;
        }

        public void setSuperTitle(String superTitle) {
            this.superTitle = superTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideoIconHeight(String videoIconHeight) {
            this.videoIconHeight = videoIconHeight;
        }

        public void setVideoIconMarginLeft(String videoIconMarginLeft) {
            this.videoIconMarginLeft = videoIconMarginLeft;
        }

        public void setVideoIconMarginTop(String videoIconMarginTop) {
            this.videoIconMarginTop = videoIconMarginTop;
        }

        public void setVideoIconUrl(String videoIconUrl) {
            this.videoIconUrl = videoIconUrl;
        }

        public void setVideoIconWidth(String videoIconWidth) {
            this.videoIconWidth = videoIconWidth;
        }

        public void setVideolink(String videolink) {
            this.videolink = videolink;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }

        public void setWidth(int width) {
            this.width = width;
        }

    }

    /**
     * AdvTracker
     */
    public static class AdvTracker extends Entry {
        private static final long serialVersionUID = 1L;
        /**
         * Both URLs default to empty strings; one tracker object is attached to every ArticleItem
         * produced from an AdvItem.
         */
        private String impressionUrl = "";
        private String clickUrl = "";

        public AdvTracker() {
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getImpressionUrl() {
            return impressionUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
        }

    }

    /**
     * A named tracker with its own impression URL, click URL and postback, kept as a list on
     * AdvItem next to the single AdvTracker; unlike the other nested types it declares no
     * serialVersionUID of its own.
     */
    public static class AdvTrackerNew extends Entry {

        private String name = "";
        private String impressionUrl = "";
        private String clickUrl = "";
        private String postback = "";

        public String getClickUrl() {
            return clickUrl;
        }

        public String getImpressionUrl() {
            return impressionUrl;
        }

        public String getName() {
            return name;
        }

        public String getPostback() {
            return postback;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public void setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPostback(String postback) {
            this.postback = postback;
        }

    }

    /**
     * Returns the map itself, so callers that put or remove lists are changing this AdvList's
     * contents.
     */
    public Map<Integer, List<AdvItem>> getAdvMap() {
        return advMap;
    }

    /**
     * Replaces the map reference as given; a null argument leaves getAdvMap returning null.
     */
    public void setAdvMap(Map<Integer, List<AdvItem>> advMap) {
        this.advMap = advMap;
    }
}
