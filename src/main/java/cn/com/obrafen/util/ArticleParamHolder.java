/*
 * Holds the serializable set of parameters that the article screen reads from the intent extra
 * "transferarticle". A caller creates an ArticleTransfer, fills the fields it knows and puts it in
 * the intent; each field that is not set keeps its default.
 */
package cn.com.obrafen.util;

import java.io.Serializable;

import cn.com.obrafen.CommonArticleActivity.ArticleOpenMode;

/**
 * 文章页打开参数
 */
public class ArticleParamHolder {

    /**
     * 传给文章页的参数 (intent extra "transferarticle")
     */
    public static class ArticleTransfer implements Serializable {
        /**
         * The fixed id keeps deserialization matching when the object is read back from an intent
         * or from saved state.
         */
        private static final long serialVersionUID = 1L;
        /**
         * String fields start as "" rather than null, so readers need no null check unless a
         * setter stored null.
         */
        private String tagName = "";
        private String parentTagName = "";
        private String columnId = "";
        private String publishTime = "";
        private String sourceName = "";
        // -1: none given
        private int articleId = -1;
        /**
         * This stays -1 unless the opener sets it, which ActivityRouter does only for ad items.
         */
        private int advId = -1;
        /**
         * Starts as Default, so the screen gets a mode even if no caller sets one.
         */
        private ArticleOpenMode openMode = ArticleOpenMode.Default;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * parentTagName and sourceName have no setter in this class, so they read as "" unless
         * filled by deserialization.
         */
        public String getParentTagName() {
            return parentTagName;
        }

        public String getColumnId() {
            return columnId;
        }

        public void setColumnId(String columnId) {
            this.columnId = columnId;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getSourceName() {
            return sourceName;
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

        public ArticleOpenMode getOpenMode() {
            return openMode;
        }

        public void setOpenMode(ArticleOpenMode openMode) {
            this.openMode = openMode;
        }
    }
}
