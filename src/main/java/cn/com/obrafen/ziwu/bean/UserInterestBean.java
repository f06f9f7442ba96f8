package cn.com.obrafen.ziwu.bean;

import java.util.List;

/**
 * One interest group with its child interests. Callers read child without a null check.
 */
public class UserInterestBean {
  public String name;
  public List<ChildBean> child;

  public List<ChildBean> getChild() {
    return child;
  }

  public String getName() {
    return name;
  }

  public void setChild(List<ChildBean> child) {
    this.child = child;
  }

  public void setName(String name) {
    this.name = name;
  }

  public static class ChildBean {
    /**
     * Sent back as interestsId when the interest is toggled.
     */
    public String id;
    public String name;
    /**
     * Whether the user has picked this interest. The getter is isIsInterests().
     */
    public boolean isInterests;

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public boolean isIsInterests() {
      return isInterests;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setIsInterests(boolean isInterests) {
      this.isInterests = isInterests;
    }

    public void setName(String name) {
      this.name = name;
    }
  }
}
