/*
 * Holds one page of cards parsed from a server reply: each CardItem carries its author's uid,
 * article, app, text and flags, and userInfoMap maps uids to UserData. The list and map getters
 * replace a null field with an empty one and store it, so callers can add to what they get back.
 * getError does not store its default. hasMore reports whether another page can be fetched.
 */
package cn.com.ralrinix.model;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of cards (short posts of readers, on an article or on their own page) with the users who
 * wrote them, keyed by uid.
 */
public class Card extends Entry {
    private static final long serialVersionUID = 1L;

    /**
     * If this field is null, getCardItems rebuilds it and keeps the new list.
     */
    private List<CardItem> cardItems = new ArrayList<CardItem>();
    /**
     * Keyed by uid, the same value that CardItem.getUserId returns for a card's author.
     */
    private Map<String, UserData> userInfoMap = new HashMap<String, UserData>();
    /**
     * True when the server holds a further page of this list.
     */
    private boolean hasMore;
    private CommentResult error = new CommentResult();

    public List<CardItem> getCardItems() {
        if (cardItems == null) {
            cardItems = new ArrayList<CardItem>();
        }
        return cardItems;
    }

    public Map<String, UserData> getUserInfoMap() {
        if (userInfoMap == null) {
            userInfoMap = new HashMap<String, UserData>();
        }
        return userInfoMap;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public CommentResult getError() {
        // Unlike the list getters, this keeps nothing: while the field is null, each call returns
        // a new empty CommentResult.
        return error == null ? new CommentResult() : error;
    }

    /**
     * 一条卡片
     */
    public static class CardItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The string fields default to "", so a card missing a field reads as empty, not null.
         */
        private String id = "";
        private String userId = "";
        private int appId;
        private int articleId;
        private String contents = "";
        /**
         * Seconds since the epoch, as a string.
         */
        private String time = "";
        private int isFav;
        private int readOnly;
        /**
         * 1 a card of its author, 2 a card the user took over from fromUserId.
         */
        private int type = 1;
        /**
         * Stays "" unless it was set from the reply.
         */
        private String fromUserId = "";
        private String tagValue = "";

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getIsFav() {
            return isFav;
        }

        public void setIsFav(int isFav) {
            this.isFav = isFav;
        }

        public int getReadOnly() {
            return readOnly;
        }

        public int getType() {
            return type;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public void setTagValue(String tagValue) {
            this.tagValue = tagValue;
        }
    }
}
