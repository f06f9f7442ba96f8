/*
 * Carries a token, channel id and role as public strings on top of BaseModel; it has
 * CreateLiveBean's fields minus room_name, but the two types are unrelated and can't stand in for
 * each other.
 */
package cn.com.obrafen.ziwu.bean;

import cn.com.obrafen.ziwu.common.base.BaseModel;

public class JoinChannelBean extends BaseModel {
  public String token;
  public String channel_id;
  public String role;

  public String getChannel_id() {
    return channel_id;
  }

  public String getRole() {
    return role;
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

  public void setToken(String token) {
    this.token = token;
  }
}
