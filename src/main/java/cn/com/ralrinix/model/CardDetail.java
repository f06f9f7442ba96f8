/*
 * Holds the comments for several cards at once. groups is positional: group i belongs to the i-th
 * card asked for, and a CardGroup carries no card id of its own. Each Builder gives the
 * commenter's uid, the text and the time, and userMap turns those uids into UserData. The
 * collection getters store the empty list or map they create, but getError returns a new empty
 * result each time the field is null.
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
 * Comments of a list of cards: one group per card, in the order of the cards asked for, and the
 * users who wrote them, keyed by uid.
 */
public class CardDetail extends Entry {
    private static final long serialVersionUID = 1L;

    /**
     * The index is the only link to a card, so reordering or filtering this list breaks the match
     * with the cards asked for.
     */
    private List<CardGroup> groups = new ArrayList<CardGroup>();
    private Map<String, UserData> userMap = new HashMap<String, UserData>();
    private CommentResult error = new CommentResult();

    public List<CardGroup> getGroups() {
        if (groups == null) {
            groups = new ArrayList<CardGroup>();
        }
        return groups;
    }

    public Map<String, UserData> getUserMap() {
        if (userMap == null) {
            userMap = new HashMap<String, UserData>();
        }
        return userMap;
    }

    public CommentResult getError() {
        return error == null ? new CommentResult() : error;
    }

    /**
     * 一条卡片的评论
     */
    public static class CardGroup implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A card with no comments gets an empty list here.
         */
        private List<Builder> comments = new ArrayList<Builder>();

        public List<Builder> getComments() {
            if (comments == null) {
                comments = new ArrayList<Builder>();
            }
            return comments;
        }
    }

    /**
     * 一条评论
     */
    public static class Builder implements Serializable {
        private static final long serialVersionUID = 1L;

        private String cardId = "";
        /**
         * Key into the enclosing CardDetail's userMap, used to find the commenter's UserData.
         */
        private String uid = "";
        private String content = "";
        /**
         * Seconds since the epoch, as a string.
         */
        private String time = "";

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
