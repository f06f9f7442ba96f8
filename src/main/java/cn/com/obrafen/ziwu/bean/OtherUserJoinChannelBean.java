package cn.com.obrafen.ziwu.bean;

import java.util.List;

/**
 * Friends and fans who can be invited into a room, held as one list that is null until set.
 */
public class OtherUserJoinChannelBean {

  public List<OfflineListBean> offlineList;

  public List<OfflineListBean> getOfflineList() {
    return offlineList;
  }

  public void setOfflineList(List<OfflineListBean> offlineList) {
    this.offlineList = offlineList;
  }

  /**
   * uid is a String, as the invite request takes it.
   */
  public static class OfflineListBean {
    public String uid;
    public String nickname;
    public String avatar;

    public String getAvatar() {
      return avatar;
    }

    public String getNickname() {
      return nickname;
    }

    public String getUid() {
      return uid;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public void setUid(String uid) {
      this.uid = uid;
    }
  }
}
