/*
 * Models the home page data as three independent lists: carousel entries, gonna entries and the
 * main room list. Each entry type is a static nested class with its own CreateUserBean, so the
 * three creator types share field names but are distinct classes that can't be assigned to one
 * another. ListBean also nests per-room anchor and user lists. All fields are public and may be
 * null, except the int ones, and every accessor just reads or replaces a field.
 */
package cn.com.obrafen.ziwu.bean;

import cn.com.obrafen.ziwu.common.base.BaseModel;

import java.util.List;

public class HomeDataBean extends BaseModel {
  /**
   * Each list stays null until set, and the setters keep the passed list itself, so check for null
   * before iterating.
   */
  public List<CarouselBean> carousel;
  public List<GonnaBean> gonna;
  /**
   * Getters return these lists as stored, not copies, so changes made through them alter this
   * bean.
   */
  public List<ListBean> list;

  public List<CarouselBean> getCarousel() {
    return carousel;
  }

  public List<GonnaBean> getGonna() {
    return gonna;
  }

  public List<ListBean> getList() {
    return list;
  }

  public void setCarousel(List<CarouselBean> carousel) {
    this.carousel = carousel;
  }

  public void setGonna(List<GonnaBean> gonna) {
    this.gonna = gonna;
  }

  public void setList(List<ListBean> list) {
    this.list = list;
  }

  /**
   * Carousel entry; unlike GonnaBean it has link and cover, and unlike ListBean it has no people
   * count or member lists.
   */
  public static class CarouselBean {
    public String id;
    public String link;
    public String desc;
    public String cover;
    /**
     * live_type, live_scope and mode are free strings; nothing here limits their values.
     */
    public String live_type;
    public String channel_id;
    public String room_name;
    public String live_scope;
    public String mode;
    /**
     * Typed as CarouselBean's own nested creator class; a GonnaBean or ListBean creator can't be
     * stored here even though its fields match.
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
     * uid is a String here, while AnchorListBean and UserListBean keep uid as an int, so matching
     * a creator to an anchor needs a conversion.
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

  /**
   * Gonna entry: it adds live_start_time and has no cover or link.
   */
  public static class GonnaBean {
    public String id;
    public String desc;
    public String channel_id;
    /**
     * Kept as a raw string; this class does no date parsing or formatting.
     */
    public String live_start_time;
    public String live_scope;
    public String live_type;
    public String room_name;
    public String mode;
    /**
     * May be null; read its nick_name or avatar only after a null check.
     */
    public CreateUserBean create_user;

    public String getChannel_id() {
      return channel_id;
    }

    public CreateUserBean getCreate_user() {
      return create_user;
    }

    public String getDesc() {
      return desc;
    }

    public String getId() {
      return id;
    }

    public String getLive_scope() {
      return live_scope;
    }

    public String getLive_start_time() {
      return live_start_time;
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

    public void setCreate_user(CreateUserBean create_user) {
      this.create_user = create_user;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setLive_scope(String live_scope) {
      this.live_scope = live_scope;
    }

    public void setLive_start_time(String live_start_time) {
      this.live_start_time = live_start_time;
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
     * Same fields as CarouselBean.CreateUserBean but a separate type, so moving a creator between
     * them means copying fields.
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

  /**
   * Main list entry: a room with its channel data, a people total and two member lists,
   * anchor_list and user_list, plus a cursor string.
   */
  public static class ListBean {
    public String id;
    public String live_type;
    public String mode;
    public String channel_id;
    /**
     * channel_type and source appear only on ListBean among the three entry types.
     */
    public String channel_type;
    public String room_name;
    public String live_scope;
    public String source;
    /**
     * Primitive int: it starts at 0 and can't be null, so an unset count and a real zero look the
     * same.
     */
    public int people_total;
    /**
     * Null until set; its entries hold only uid, nick_name and avatar.
     */
    public List<AnchorListBean> anchor_list;
    public CreateUserBean create_user;
    /**
     * Has the same fields per entry as anchor_list but a different element type, so the two lists
     * can't be merged without copying.
     */
    public List<UserListBean> user_list;
    /**
     * A String here, while LivePlayBackBean.ListBean keeps cursor as an int, so code shared
     * between the two must convert.
     */
    public String cursor;


    public List<AnchorListBean> getAnchor_list() {
      return anchor_list;
    }

    public String getChannel_id() {
      return channel_id;
    }

    public String getChannel_type() {
      return channel_type;
    }

    public CreateUserBean getCreate_user() {
      return create_user;
    }

    public String getCursor() {
      return cursor;
    }

    public String getId() {
      return id;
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

    /**
     * Returns 0 for a count that was never set.
     */
    public int getPeople_total() {
      return people_total;
    }

    public String getRoom_name() {
      return room_name;
    }

    public String getSource() {
      return source;
    }

    public List<UserListBean> getUser_list() {
      return user_list;
    }

    public void setAnchor_list(List<AnchorListBean> anchor_list) {
      this.anchor_list = anchor_list;
    }

    public void setChannel_id(String channel_id) {
      this.channel_id = channel_id;
    }

    public void setChannel_type(String channel_type) {
      this.channel_type = channel_type;
    }

    public void setCreate_user(CreateUserBean create_user) {
      this.create_user = create_user;
    }

    public void setCursor(String cursor) {
      this.cursor = cursor;
    }

    public void setId(String id) {
      this.id = id;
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

    public void setPeople_total(int people_total) {
      this.people_total = people_total;
    }

    public void setRoom_name(String room_name) {
      this.room_name = room_name;
    }

    public void setSource(String source) {
      this.source = source;
    }

    public void setUser_list(List<UserListBean> user_list) {
      this.user_list = user_list;
    }

    /**
     * Anchor entry with an int uid that starts at 0, so a uid of 0 can't be told apart from one
     * never set.
     */
    public static class AnchorListBean {
      public int uid;
      public String nick_name;
      public String avatar;

      public String getAvatar() {
        return avatar;
      }

      public String getNick_name() {
        return nick_name;
      }

      public int getUid() {
        return uid;
      }

      public void setAvatar(String avatar) {
        this.avatar = avatar;
      }

      public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
      }

      public void setUid(int uid) {
        this.uid = uid;
      }
    }


    /**
     * Fields match AnchorListBean exactly, but the two types are separate.
     */
    public static class UserListBean {
      public int uid;
      public String nick_name;
      public String avatar;

      public String getAvatar() {
        return avatar;
      }

      public String getNick_name() {
        return nick_name;
      }

      public int getUid() {
        return uid;
      }

      public void setAvatar(String avatar) {
        this.avatar = avatar;
      }

      public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
      }

      public void setUid(int uid) {
        this.uid = uid;
      }
    }

    /**
     * The third CreateUserBean in this file, with a String uid like the other two; it belongs to
     * ListBean only.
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
