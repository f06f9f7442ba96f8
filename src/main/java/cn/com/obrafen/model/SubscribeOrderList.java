/*
 * Holds one app id and uid together with an ordered list of subscription columns, and turns that
 * list into tag names. Each nested SubscribeColumn is a flat set of string fields plus an integer
 * delete flag. Only each column's name and parent are read when the tag names are built. Tag names
 * come out in the order the columns sit in the list.
 */
package cn.com.obrafen.model;

import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅顺序
 * 
 */
public class SubscribeOrderList extends Entry {

    private static final long serialVersionUID = 1L;
    private int appId;
    private String uid = "";
    /**
     * Starts as an empty list, so getTagNameList works even if setColumnList is never called.
     */
    private List<SubscribeColumn> columnList = new ArrayList<SubscribeColumn>();

    public int getAppId() {
        return appId;
    }

    public List<SubscribeColumn> getColumnList() {
        return columnList;
    }

    /**
     * Walks the columns in list order and builds one tag per column, then keeps only the first
     * copy of each tag. For example, the columns (news, ""), (sports, news) and (news, null) give
     * [news, sports&news]. An empty list gives an empty result.
     */
    public List<String> getTagNameList() {
        List<String> result = new ArrayList<String>();
        if (columnList.size() != 0) {
            for (SubscribeColumn entry : columnList) {
                String name = entry.getName();
                // 是否有关联数据
                if (entry.getParent() != null && entry.getParent().length() > 0) {
                    // Joins the child and parent names with "&". A null or zero-length parent
                    // leaves the bare name.
                    name = name + "&" + entry.getParent();
                }
                // The contains check drops later duplicates but keeps the position of the first
                // copy. It scans the whole result, so the cost grows with the square of the column
                // count.
                if (!result.contains(name)) result.add(name);
            }
        }
        return result;

    }

    public String getUid() {
        return uid;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to it show up in
     * getTagNameList. A null list makes getTagNameList throw.
     */
    public void setColumnList(List<SubscribeColumn> columnList) {
        this.columnList = columnList;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static class SubscribeColumn extends Entry {

        private static final long serialVersionUID = 1L;
        /**
         * Every string field starts as "", so its getter returns an empty string rather than null
         * unless a setter was given null.
         */
        private String catId = "";
        private String name = "";
        private String enname = "";
        private String cnname = "";
        private String url = "";
        private String enablesubscribe = "";
        private String defaultsubscribe = "";
        private String issubscribe = "";
        private String originsubscribe = ""; // 原始订阅
        private String positionNum = "";
        private String desc = "";
        private String sourceTxtColor = "";
        private String androidTemplate = "";
        private String parent = "";
        /**
         * Stays 0 unless it is set through the constructor or setIsDelete.
         */
        private int isDelete = 0;

        public SubscribeColumn() {
        }

        /**
         * Sets only the three fields getTagNameList and the delete flag use; every other field
         * keeps its "" default.
         */
        public SubscribeColumn(String name, String parent, int isDelete) {
            this.name = name;
            this.parent = parent;
            this.isDelete = isDelete;
        }

        public String getAndroidTemplate() {
            return androidTemplate;
        }

        public String getCatId() {
            return catId;
        }

        /**
         * Reads the cnname field, which setCnName writes.
         */
        public String getCnName() {
            return cnname;
        }

        /**
         * Returns the defaultsubscribe field, the value that setDefaultsubscribe stores.
         */
        public String getDeaultsubscribe() {
            return defaultsubscribe;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Reads the enname field, which setEnName writes.
         */
        public String getEnName() {
            return enname;
        }

        public String getEnablesubscribe() {
            return enablesubscribe;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public String getIssubscribe() {
            return issubscribe;
        }

        public String getName() {
            return name;
        }

        public String getOriginsubscribe() {
            return originsubscribe;
        }

        public String getParent() {
            return parent;
        }

        public String getPositionNum() {
            return positionNum;
        }

        public String getSourceTxtColor() {
            return sourceTxtColor;
        }

        public String getUrl() {
            return url;
        }

        public void setAndroidTemplate(String androidTemplate) {
            this.androidTemplate = androidTemplate;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public void setCnName(String cnName) {
            this.cnname = cnName;
        }

        public void setDefaultsubscribe(String defaultsubscribe) {
            this.defaultsubscribe = defaultsubscribe;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setEnName(String enName) {
            this.enname = enName;
        }

        public void setEnablesubscribe(String enablesubscribe) {
            this.enablesubscribe = enablesubscribe;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public void setIssubscribe(String issubscribe) {
            this.issubscribe = issubscribe;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginsubscribe(String originsubscribe) {
            this.originsubscribe = originsubscribe;
        }

        public void setParent(String parent) {
            this.parent = parent;
        }

        public void setPositionNum(String positionNum) {
            this.positionNum = positionNum;
        }

        public void setSourceTxtColor(String sourceTxtColor) {
            this.sourceTxtColor = sourceTxtColor;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
