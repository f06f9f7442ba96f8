/*
 * Describes an area and its direct child areas as a two-level tree. Each CityBean carries a list
 * of ChildrenBean entries, which hold the same id, name, parent and level fields but no children
 * of their own. All values are public and unvalidated, and the accessors only read or replace
 * fields.
 */
package cn.com.obrafen.ziwu.bean;

import java.util.List;

public class CityBean {
  public String id;
  public String area_id;
  public String area_name;
  public String parent_id;
  /**
   * level and is_used are strings, so comparisons on them are string comparisons, not numeric
   * ones.
   */
  public String level;
  /**
   * Typed Object here but String in ChildrenBean, so code reading it must check or cast the
   * runtime type, and it may be null.
   */
  public Object city_code;
  public String is_used;
  /**
   * Null until set; setChildren stores the given list itself rather than a copy, so later changes
   * to that list show through getChildren.
   */
  public List<ChildrenBean> children;

  public String getArea_id() {
    return area_id;
  }

  public String getArea_name() {
    return area_name;
  }

  public List<ChildrenBean> getChildren() {
    return children;
  }

  public Object getCity_code() {
    return city_code;
  }

  public String getId() {
    return id;
  }

  public String getIs_used() {
    return is_used;
  }

  public String getLevel() {
    return level;
  }

  public String getParent_id() {
    return parent_id;
  }

  public void setArea_id(String area_id) {
    this.area_id = area_id;
  }

  public void setArea_name(String area_name) {
    this.area_name = area_name;
  }

  public void setChildren(List<ChildrenBean> children) {
    this.children = children;
  }

  public void setCity_code(Object city_code) {
    this.city_code = city_code;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIs_used(String is_used) {
    this.is_used = is_used;
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public void setParent_id(String parent_id) {
    this.parent_id = parent_id;
  }

  /**
   * Leaf entry of the tree: it has no children field, so nesting stops at this level.
   */
  public static class ChildrenBean {
    public String id;
    public String area_id;
    public String area_name;
    public String city_code;
    public String parent_id;
    public String level;
    public String is_used;

    public String getArea_id() {
      return area_id;
    }

    public String getArea_name() {
      return area_name;
    }

    public String getCity_code() {
      return city_code;
    }

    public String getId() {
      return id;
    }

    public String getIs_used() {
      return is_used;
    }

    public String getLevel() {
      return level;
    }

    public String getParent_id() {
      return parent_id;
    }

    public void setArea_id(String area_id) {
      this.area_id = area_id;
    }

    public void setArea_name(String area_name) {
      this.area_name = area_name;
    }

    public void setCity_code(String city_code) {
      this.city_code = city_code;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setIs_used(String is_used) {
      this.is_used = is_used;
    }

    public void setLevel(String level) {
      this.level = level;
    }

    public void setParent_id(String parent_id) {
      this.parent_id = parent_id;
    }
  }

}
