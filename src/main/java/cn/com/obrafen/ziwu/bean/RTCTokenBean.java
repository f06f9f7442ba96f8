package cn.com.obrafen.ziwu.bean;

/**
 * Renewed token, for both RTC and RTM renewals. An empty token is passed on as it is.
 */
public class RTCTokenBean {
  public String token;

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
