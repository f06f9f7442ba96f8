package cn.com.obrafen.ziwu.bean;

/**
 * RTM login token. The caller skips the login when it is empty.
 */
public class RTMTokenBean {
  public String token;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
