/*
 * Holds one channel's attributes as plain strings: id, name, scope, live type, thumb, creator and
 * the speaker, muted, waiting and admin groups. Fields are public, so callers may use them
 * directly or through the getters and setters, which add no checks.
 */
package cn.com.obrafen.ziwu.bean;

public class ChannelAttributeBean {
  public String scope;
  /**
   * speakers, mute_speakers, admins and wait_speakers are each a single String, not a collection;
   * this class does no splitting into individual users.
   */
  public String speakers;
  public String name;
  public String mute_speakers;
  public String admins;
  public String creator;
  /**
   * Every field starts null until set, and getters return it unchanged.
   */
  public String id;
  public String thumb;
  public String wait_speakers;
  public String live_type;

  public String getAdmins() {
    return admins;
  }

  public String getCreator() {
    return creator;
  }

  public String getId() {
    return id;
  }

  public String getLive_type() {
    return live_type;
  }

  public String getMute_speakers() {
    return mute_speakers;
  }

  public String getName() {
    return name;
  }

  public String getScope() {
    return scope;
  }

  public String getSpeakers() {
    return speakers;
  }

  public String getThumb() {
    return thumb;
  }

  public String getWait_speakers() {
    return wait_speakers;
  }

  public void setAdmins(String admins) {
    this.admins = admins;
  }

  public void setCreator(String creator) {
    this.creator = creator;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLive_type(String live_type) {
    this.live_type = live_type;
  }

  public void setMute_speakers(String mute_speakers) {
    this.mute_speakers = mute_speakers;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public void setSpeakers(String speakers) {
    this.speakers = speakers;
  }

  public void setThumb(String thumb) {
    this.thumb = thumb;
  }

  public void setWait_speakers(String wait_speakers) {
    this.wait_speakers = wait_speakers;
  }
}
