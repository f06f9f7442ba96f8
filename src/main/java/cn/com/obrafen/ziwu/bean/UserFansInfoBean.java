package cn.com.obrafen.ziwu.bean;

/**
 * Another user's profile and counts, all held in info.
 */
public class UserFansInfoBean {
  public InfoBean info;

  public InfoBean getInfo() {
    return info;
  }

  public void setInfo(InfoBean info) {
    this.info = info;
  }

  public static class InfoBean {
    public String nickname;
    public String avatar;
    /**
     * followingCount is shown as the fans count and followedCount as the follows count.
     */
    public int followingCount;
    public int followedCount;
    /**
     * An int, not a boolean: only 1 means followed.
     */
    public int isFollowed;

    public String getAvatar() {
      return avatar;
    }

    public int getFollowedCount() {
      return followedCount;
    }

    public int getFollowingCount() {
      return followingCount;
    }

    public int getIsFollowed() {
      return isFollowed;
    }

    public String getNickname() {
      return nickname;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public void setFollowedCount(int followedCount) {
      this.followedCount = followedCount;
    }

    public void setFollowingCount(int followingCount) {
      this.followingCount = followingCount;
    }

    public void setIsFollowed(int isFollowed) {
      this.isFollowed = isFollowed;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }
  }
}
