package cn.com.obrafen.ziwu.bean;

import java.util.List;

/**
 * My follows list, held as one list that is null until set.
 */
public class UserFocusBean {

  public List<ListBean> list;

  public List<ListBean> getList() {
    return list;
  }

  public void setList(List<ListBean> list) {
    this.list = list;
  }

  /**
   * Followed user. The followed_ names match UserFansBean.ListBean, which lacks followed_id.
   */
  public static class ListBean {
    public String followed_id; //被关注用户的ID
    public String followed_nickname; //被关注用户的昵称
    public String followed_avatar; //被关注用户的头像
    /**
     * A String, as in UserFansBean; the caller parses it as an int.
     */
    public String cursor;
    /**
     * An int: 0 when only I follow this user, otherwise we follow each other.
     */
    public int isFollowing;
    /**
     * Local UI flag, not part of the JSON. Every item in this list is followed, so it starts true.
     */
    public transient boolean attention = true;

    public String getCursor() {
      return cursor;
    }

    public String getFollowed_avatar() {
      return followed_avatar;
    }

    public String getFollowed_id() {
      return followed_id;
    }

    public String getFollowed_nickname() {
      return followed_nickname;
    }

    public int getIsFollowing() {
      return isFollowing;
    }

    public boolean isAttention() {
      return attention;
    }

    public void setAttention(boolean attention) {
      this.attention = attention;
    }

    public void setCursor(String cursor) {
      this.cursor = cursor;
    }

    public void setFollowed_avatar(String followed_avatar) {
      this.followed_avatar = followed_avatar;
    }

    public void setFollowed_id(String followed_id) {
      this.followed_id = followed_id;
    }

    public void setFollowed_nickname(String followed_nickname) {
      this.followed_nickname = followed_nickname;
    }

    public void setIsFollowing(int isFollowing) {
      this.isFollowing = isFollowing;
    }
  }
}
