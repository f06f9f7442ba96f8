/*
 * Holds the upcoming-lives data as plain public fields with matching getters and setters. The
 * outer object wraps a list of items, and each item nests its creator's uid, nick_name and avatar.
 * Nothing is computed or checked here. Every field stays null until a setter or a direct field
 * assignment fills it, so readers must handle a null list, a null item field or a null creator.
 */
package cn.com.obrafen.ziwu.bean;

import java.util.List;

/**
 * Upcoming lives, held as one list that is null until set.
 */
public class PreviewLiveBean {

  /**
   * The field is public as well as behind its getter and setter, so code can read or replace it
   * either way. setList stores the list reference it is given, not a copy.
   */
  public List<ListBean> list;

  public List<ListBean> getList() {
    return list;
  }

  public void setList(List<ListBean> list) {
    this.list = list;
  }

  /**
   * Upcoming live item. Its fields follow HomeDataBean.GonnaBean, plus date and a String cursor.
   */
  public static class ListBean {
    /**
     * Shown as given; live_start_time is a String of epoch seconds and is formatted by the caller.
     */
    public String date;
    public String desc;
    public String room_name;
    public String live_start_time;
    /**
     * Kept as a String like the other fields; nothing here parses or checks it.
     */
    public String cursor;
    public CreateUserBean create_user;

    public CreateUserBean getCreate_user() {
      return create_user;
    }

    public String getCursor() {
      return cursor;
    }

    public String getDate() {
      return date;
    }

    public String getDesc() {
      return desc;
    }

    public String getLive_start_time() {
      return live_start_time;
    }

    public String getRoom_name() {
      return room_name;
    }

    public void setCreate_user(CreateUserBean create_user) {
      this.create_user = create_user;
    }

    public void setCursor(String cursor) {
      this.cursor = cursor;
    }

    public void setDate(String date) {
      this.date = date;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setLive_start_time(String live_start_time) {
      this.live_start_time = live_start_time;
    }

    public void setRoom_name(String room_name) {
      this.room_name = room_name;
    }

    /**
     * Creator of the live. Its name field is nick_name with an underscore, unlike the nickname
     * field of the other user beans.
     */
    public static class CreateUserBean {
      public String uid;
      public String nick_name;
      public String avatar;

      public String getAvatar() {
        return avatar;
      }

      public String getNick_name() {
        return nick_name;
      }

      public String getUid() {
        return uid;
      }

      public void setAvatar(String avatar) {
        this.avatar = avatar;
      }

      public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
      }

      public void setUid(String uid) {
        this.uid = uid;
      }
    }
  }
}
