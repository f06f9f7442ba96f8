/*
 * Wraps one list of follow entries. Each entry holds nicknames and avatars for both the followed
 * and following sides, an id for the following side only, a cursor and a creation time, all as
 * strings except the int isFollowed. Fields are public, and the accessors only get or set them.
 */
package cn.com.obrafen.ziwu.bean;

import cn.com.obrafen.ziwu.common.base.BaseModel;

import java.util.List;

public class UserFansBean extends BaseModel {

  /**
   * Null until set; setList keeps the given list itself, so check for null before iterating.
   */
  public List<ListBean> list;

  public List<ListBean> getList() {
    return list;
  }

  public void setList(List<ListBean> list) {
    this.list = list;
  }

  public static class ListBean {
    /**
     * An int rather than a boolean, starting at 0; this class doesn't define which numbers mean
     * followed.
     */
    public int isFollowed; //是否关注
    public String following_id; //关注用户的ID
    public String followed_avatar;// "被关注用户的头像"
    /**
     * Kept as a String, like HomeDataBean.ListBean's cursor but unlike LivePlayBackBean's int
     * cursor.
     */
    public String cursor;
    /**
     * Raw creation-time string, not parsed here.
     */
    public String creat_time;
    public String followed_nickname; //被关注用户的昵称
    public String following_nickname;//昵称
    public String following_avatar;//头像

    public String getCreat_time() {
      return creat_time;
    }

    public String getCursor() {
      return cursor;
    }

    public String getFollowed_avatar() {
      return followed_avatar;
    }

    public String getFollowed_nickname() {
      return followed_nickname;
    }

    public String getFollowing_avatar() {
      return following_avatar;
    }

    public String getFollowing_id() {
      return following_id;
    }

    public String getFollowing_nickname() {
      return following_nickname;
    }

    public int getIsFollowed() {
      return isFollowed;
    }

    public void setCreat_time(String creat_time) {
      this.creat_time = creat_time;
    }

    public void setCursor(String cursor) {
      this.cursor = cursor;
    }

    public void setFollowed_avatar(String followed_avatar) {
      this.followed_avatar = followed_avatar;
    }

    public void setFollowed_nickname(String followed_nickname) {
      this.followed_nickname = followed_nickname;
    }

    public void setFollowing_avatar(String following_avatar) {
      this.following_avatar = following_avatar;
    }

    public void setFollowing_id(String following_id) {
      this.following_id = following_id;
    }

    public void setFollowing_nickname(String following_nickname) {
      this.following_nickname = following_nickname;
    }

    public void setIsFollowed(int isFollowed) {
      this.isFollowed = isFollowed;
    }
  }

}
