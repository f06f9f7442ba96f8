/*
 * Carries a token, channel id, role and room name as public strings, on top of the fields
 * BaseModel provides; the accessors read or replace them without checks.
 */
package cn.com.obrafen.ziwu.bean;

import cn.com.obrafen.ziwu.common.base.BaseModel;

public class CreateLiveBean extends BaseModel {
  public String token;
  public String channel_id;
  /**
   * role is a free-form string; nothing here limits its values.
   */
  public String role;
  public String room_name;

  public String getChannel_id() {
    return channel_id;
  }

  public String getRole() {
    return role;
  }

  public String getRoom_name() {
    return room_name;
  }

  public String getToken() {
    return token;
  }

  public void setChannel_id(String channel_id) {
    this.channel_id = channel_id;
  }

  public void setRole(String role) {
    this.role = role;
  }

  public void setRoom_name(String room_name) {
    this.room_name = room_name;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
