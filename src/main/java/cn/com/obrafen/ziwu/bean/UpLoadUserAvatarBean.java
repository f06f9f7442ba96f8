/*
 * Adds three image address strings, thumburl, previewurl and url, to BaseModel; each is public,
 * null until set and stored as given, with no URL checks.
 */
package cn.com.obrafen.ziwu.bean;

import cn.com.obrafen.ziwu.common.base.BaseModel;

public class UpLoadUserAvatarBean extends BaseModel {
  public String thumburl;
  public String previewurl;
  public String url;

  public String getPreviewurl() {
    return previewurl;
  }

  public String getThumburl() {
    return thumburl;
  }

  public String getUrl() {
    return url;
  }

  public void setPreviewurl(String previewurl) {
    this.previewurl = previewurl;
  }

  public void setThumburl(String thumburl) {
    this.thumburl = thumburl;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
