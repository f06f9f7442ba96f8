/*
 * Holds a login or profile result as one UserInfoBean of String fields, reachable both as public
 * fields and through getters and setters that only read or assign them.
 */
package cn.com.obrafen.ziwu.bean;

/**
 * Login or profile result. Everything sits in userInfo, which callers read without a null check.
 */
public class LoginBean {
  /**
   * Nothing here creates it, so it stays null until set by assignment or setUserInfo.
   */
  public UserInfoBean userInfo;

  public UserInfoBean getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(UserInfoBean userInfo) {
    this.userInfo = userInfo;
  }

  /**
   * All fields are Strings. sex is "1" or "2", education "1", "2" or "3"; province_str is the
   * place name shown as the city.
   */
  public static class UserInfoBean {
    /**
     * Every field is public and unchecked; the getters and setters add no conversion, so a value
     * written to the field is exactly what the getter returns.
     */
    public String token;
    public String uid;
    public String avatar;
    /**
     * English nick name, spelled ennickName; the getter and setter follow it.
     */
    public String ennickName;
    public String nickname;
    public String phone;
    /**
     * Kept as a String with no date format enforced here.
     */
    public String birthday;
    public String sex;
    public String education;
    public String occupation;
    public String province_str;

    public String getAvatar() {
      return avatar;
    }

    public String getBirthday() {
      return birthday;
    }

    public String getEducation() {
      return education;
    }

    public String getEnnickName() {
      return ennickName;
    }

    public String getNickname() {
      return nickname;
    }

    public String getOccupation() {
      return occupation;
    }

    public String getPhone() {
      return phone;
    }

    public String getProvince_str() {
      return province_str;
    }

    public String getSex() {
      return sex;
    }

    public String getToken() {
      return token;
    }

    public String getUid() {
      return uid;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
      this.birthday = birthday;
    }

    public void setEducation(String education) {
      this.education = education;
    }

    public void setEnnickName(String ennickName) {
      this.ennickName = ennickName;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public void setOccupation(String occupation) {
      this.occupation = occupation;
    }

    public void setPhone(String phone) {
      this.phone = phone;
    }

    public void setProvince_str(String province_str) {
      this.province_str = province_str;
    }

    public void setSex(String sex) {
      this.sex = sex;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public void setUid(String uid) {
      this.uid = uid;
    }
  }
}
