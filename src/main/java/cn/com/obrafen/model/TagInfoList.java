/*
 * Models the column list: TagInfoList wraps the TagInfo entries, and each TagInfo carries a
 * column's name, parent, flags, display settings and nested app, issue and column properties. Two
 * TagInfo objects count as the same column when name and parent match; equals and hashCode use
 * this, and so do list and set lookups. getMergeParentTagInfo looks up a merged column's parent
 * through TagInfoResolver.
 */
package cn.com.obrafen.model;

import android.content.Context;
import android.text.TextUtils;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.data.dao.TagInfoResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目信息列表
 */
public class TagInfoList extends Entry {
    private static final long serialVersionUID = 1L;
    private List<TagInfo> list = new ArrayList<TagInfo>();

    /**
     * Returns the live list, so edits made through it change this object.
     */
    public List<TagInfo> getList() {
        return list;
    }

    /**
     * 栏目信息
     */
    public static class TagInfo extends Entry {
        private static final long serialVersionUID = 1L;
        private int appId;
        private String tagName = "";
        private String tagParent = "";
        private int haveChildren;
        // 非空时栏目内容为网页
        private String uri = "";
        private String publishTime = "";
        // 文章合并到的父栏目
        private String mergeParent = "";
        // 1 固定栏目，不可取消订阅
        private int isFix;
        // 1 付费栏目
        private int isPay;
        // 栏目列表行的样式
        private int adapter_id;
        private int sort;
        private int isDefault;
        private int isSubscribe;
        private String icon = "";
        private AppProperty appProperty = new AppProperty();
        private IssueProperty issueProperty = new IssueProperty();
        private ColumnProperty columnProperty = new ColumnProperty();
        private int showType;
        private int isNew;
        // 编辑状态下是否选中，不保存
        private transient boolean check;

        /**
         * Used by reflection-based parsing; fields keep their defaults when keys are absent.
         */
        public TagInfo() {
        }

        /**
         * Takes every stored field except check, which starts false. Object arguments are kept by
         * reference, so a null property passed in stays null here.
         */
        public TagInfo(int appId, String tagName, String tagParent, int haveChildren,
                String uri, String publishTime, String mergeParent, int isFix, int isPay,
                int adapter_id, int sort, int isDefault, int isSubscribe, String icon,
                AppProperty appProperty, IssueProperty issueProperty,
                ColumnProperty columnProperty, int showType, int isNew) {
            this.appId = appId;
            this.tagName = tagName;
            this.tagParent = tagParent;
            this.haveChildren = haveChildren;
            this.uri = uri;
            this.publishTime = publishTime;
            this.mergeParent = mergeParent;
            this.isFix = isFix;
            this.isPay = isPay;
            this.adapter_id = adapter_id;
            this.sort = sort;
            this.isDefault = isDefault;
            this.isSubscribe = isSubscribe;
            this.icon = icon;
            this.appProperty = appProperty;
            this.issueProperty = issueProperty;
            this.columnProperty = columnProperty;
            this.showType = showType;
            this.isNew = isNew;
        }

        /**
         * 文章合并到父栏目时返回父栏目的信息，否则返回自身
         */
        public TagInfo getMergeParentTagInfo(Context context) {
            // With no merge parent, the column stands for itself.
            if (TextUtils.isEmpty(mergeParent))
                return this;
            TagInfo parent = TagInfoResolver.getInstance(context).getTagInfo(mergeParent, "",
                    true);
            // A result with an empty tag name is not used and the column itself is returned
            // instead, so callers get back a named column whenever this one is named.
            return TextUtils.isEmpty(parent.getTagName()) ? this : parent;
        }

        /**
         * Any non-empty uri counts; its form is not checked.
         */
        public boolean isUriTag() {
            return !TextUtils.isEmpty(uri);
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getTagParent() {
            return tagParent;
        }

        public String getUri() {
            return uri;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public int getIsFix() {
            return isFix;
        }

        public int getIsPay() {
            return isPay;
        }

        public int getIsSubscribe() {
            return isSubscribe;
        }

        public int getAdapter_id() {
            return adapter_id;
        }

        public void setAdapter_id(int adapter_id) {
            this.adapter_id = adapter_id;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public AppProperty getAppProperty() {
            return appProperty;
        }

        public ColumnProperty getColumnProperty() {
            return columnProperty;
        }

        /**
         * 同名且同父栏目即为同一栏目
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof TagInfo))
                return false;
            TagInfo other = (TagInfo) o;
            // TextUtils.equals treats two nulls as equal, so two columns with null names are equal
            // when their parents match. Name A with parent B equals name A with parent B even if
            // sort or isPay differ.
            return TextUtils.equals(tagName, other.tagName)
                    && TextUtils.equals(tagParent, other.tagParent);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, with null counted as 0, so equal columns
            // hash alike. For example, a null tagName and a null tagParent give 0.
            return (tagName == null ? 0 : tagName.hashCode()) * 31
                    + (tagParent == null ? 0 : tagParent.hashCode());
        }
    }

    /**
     * 应用信息
     */
    public static class AppProperty extends Entry {
        private static final long serialVersionUID = 1L;
        // 开机图地址
        private String splash = "";
        // 1 有订阅功能
        private int haveSubscribe;

        public String getSplash() {
            return splash;
        }

        public int getHaveSubscribe() {
            return haveSubscribe;
        }
    }

    /**
     * 期刊信息
     */
    public static class IssueProperty extends Entry {
        /**
         * No fields of its own are declared here.
         */
        private static final long serialVersionUID = 1L;
    }

    /**
     * 栏目属性
     */
    public static class ColumnProperty extends Entry {
        private static final long serialVersionUID = 1L;
        /**
         * cname starts empty and has no setter, so it comes only from parsed data.
         */
        private String cname = "";

        public String getCname() {
            return cname;
        }
    }
}
