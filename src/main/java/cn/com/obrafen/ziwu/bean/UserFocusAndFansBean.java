package cn.com.obrafen.ziwu.bean;

/**
 * The user's own fan and follow counts, held in info.
 */
public class UserFocusAndFansBean {
  public InfoBean info;

  public InfoBean getInfo() {
    return info;
  }

  public void setInfo(InfoBean info) {
    this.info = info;
  }

  /**
   * Same count names as UserFansInfoBean.InfoBean: followingCount is the fans count and
   * followedCount the follows count. Both read 0 when unset.
   */
  public static class InfoBean {
    public int followingCount;
    public int followedCount;

    public int getFollowedCount() {
      return followedCount;
    }

    public int getFollowingCount() {
      return followingCount;
    }

    public void setFollowedCount(int followedCount) {
      this.followedCount = followedCount;
    }

    public void setFollowingCount(int followingCount) {
      this.followingCount = followingCount;
    }
  }
}
