package cn.com.ralrinix.model;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;

/**
 * A user's public page data: name, avatar, counts, whether the asking user follows them, and the
 * subscription page of the user's own profile.
 */
public class UserProfile extends Entry {
    private static final long serialVersionUID = 1L;

    private String uid = "";
    private String nickname = "";
    private String avatarUrl = "";
    private String signature = "";
    private int cardNum;
    private int followNum;
    private int fanNum;
    private int isFollowed;
    /**
     * Url of the subscription page (BookDialog).
     */
    private String bookInfo = "";
    private CommentResult error = new CommentResult();

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public int getCardNum() {
        return cardNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFanNum() {
        return fanNum;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getBookInfo() {
        return bookInfo;
    }

    public CommentResult getError() {
        return error == null ? new CommentResult() : error;
    }

    /**
     * The user as the user pages take it (uid, nickname, avatar).
     */
    public UserData toUserData() {
        UserData user = new UserData();
        user.setUserId(uid);
        user.setNickname(nickname);
        user.setAvatarUrl(avatarUrl);
        return user;
    }
}
