/*
 * Wraps one list of playback entries. Each ListBean has the same fields as
 * HomeDataBean.CarouselBean plus an int cursor, and nests its own CreateUserBean with a string
 * uid, nickname and avatar. Fields are public, and accessors read or replace them without checks
 * or copies.
 */
package cn.com.obrafen.ziwu.bean;

import cn.com.obrafen.ziwu.common.base.BaseModel;

import java.util.List;

public class LivePlayBackBean extends BaseModel {

  /**
   * Null until set; check before iterating, and note that setList stores the list itself rather
   * than a copy.
   */
  public List<ListBean> list;

  public List<ListBean> getList() {
    return list;
  }

  public void setList(List<ListBean> list) {
    this.list = list;
  }

  /**
   * Despite the matching fields, this is a separate type from HomeDataBean.CarouselBean, so values
   * move between them only by copying fields.
   */
  public static class ListBean {
    public String id;
    public String link;
    public String desc;
    public String cover;
    public String live_type;
    public String channel_id;
    public String room_name;
    public String live_scope;
    public String mode;
    /**
     * Primitive int starting at 0, unlike the String cursor in HomeDataBean.ListBean and
     * UserFansBean.ListBean; an unset cursor and a real 0 read the same.
     */
    public int cursor;
    /**
     * May be null; check before reading the creator's fields.
     */
    public CreateUserBean create_user;

    public String getChannel_id() {
      return channel_id;
    }

    public String getCover() {
      return cover;
    }

    public CreateUserBean getCreate_user() {
      return create_user;
    }

    public int getCursor() {
      return cursor;
    }

    public String getDesc() {
      return desc;
    }

    public String getId() {
      return id;
    }

    public String getLink() {
      return link;
    }

    public String getLive_scope() {
      return live_scope;
    }

    public String getLive_type() {
      return live_type;
    }

    public String getMode() {
      return mode;
    }

    public String getRoom_name() {
      return room_name;
    }

    public void setChannel_id(String channel_id) {
      this.channel_id = channel_id;
    }

    public void setCover(String cover) {
      this.cover = cover;
    }

    public void setCreate_user(CreateUserBean create_user) {
      this.create_user = create_user;
    }

    public void setCursor(int cursor) {
      this.cursor = cursor;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setLink(String link) {
      this.link = link;
    }

    public void setLive_scope(String live_scope) {
      this.live_scope = live_scope;
    }

    public void setLive_type(String live_type) {
      this.live_type = live_type;
    }

    public void setMode(String mode) {
      this.mode = mode;
    }

    public void setRoom_name(String room_name) {
      this.room_name = room_name;
    }

    /**
     * uid is a String, unlike the int uid in HomeDataBean's anchor and user entries.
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
