/*
 * Holds one user's id, nickname, avatar and room name, together with six boolean role flags. The
 * flags are independent fields, so nothing here stops a user from being both waitSpeaker and
 * speaker at once; keeping them consistent falls to the code that sets them.
 */
package cn.com.obrafen.ziwu.bean;

/**
 * 业务逻辑处理关联的用户属性
 */
public class UserAttributeBean {
  public String id;
  public String nick;
  public String avatar;
  public String live_room_name;
  public String creatorId;
  /**
   * creator is a flag, while creatorId holds an id string; the class never derives one from the
   * other.
   */
  public boolean creator;
  public boolean isAdmin;
  public boolean speaker;
  public boolean muteSpeaker;
  public boolean waitSpeaker;
  /**
   * Every boolean here starts false, so a new bean has no roles and localUser false until the
   * setters run.
   */
  public boolean localUser;

  public String getAvatar() {
    return avatar;
  }

  public String getCreatorId() {
    return creatorId;
  }

  public String getId() {
    return id;
  }

  public String getLive_room_name() {
    return live_room_name;
  }

  public String getNick() {
    return nick;
  }

  public boolean isAdmin() {
    return isAdmin;
  }

  public boolean isCreator() {
    return creator;
  }

  public boolean isLocalUser() {
    return localUser;
  }

  public boolean isMuteSpeaker() {
    return muteSpeaker;
  }

  public boolean isSpeaker() {
    return speaker;
  }

  public boolean isWaitSpeaker() {
    return waitSpeaker;
  }

  public void setAdmin(boolean admin) {
    isAdmin = admin;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setCreator(boolean creator) {
    this.creator = creator;
  }

  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLive_room_name(String live_room_name) {
    this.live_room_name = live_room_name;
  }

  public void setLocalUser(boolean localUser) {
    this.localUser = localUser;
  }

  public void setMuteSpeaker(boolean muteSpeaker) {
    this.muteSpeaker = muteSpeaker;
  }

  public void setNick(String nick) {
    this.nick = nick;
  }

  public void setSpeaker(boolean speaker) {
    this.speaker = speaker;
  }

  public void setWaitSpeaker(boolean waitSpeaker) {
    this.waitSpeaker = waitSpeaker;
  }
}
