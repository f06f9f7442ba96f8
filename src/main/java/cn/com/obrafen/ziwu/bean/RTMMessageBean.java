/*
 * Describes one message with type, sender, receiver, command and time strings, plus a nested
 * ParamsBean carrying a channel id and one extra value. All fields are public and unvalidated; the
 * accessors only get or set them.
 */
package cn.com.obrafen.ziwu.bean;

public class RTMMessageBean {
  public String type;
  public String from;
  public String to;
  public String cmd;
  /**
   * time is a raw string; nothing here parses or orders it.
   */
  public String time;
  /**
   * Null until set; call getChannel_id or getParams_key0 on it only after a null check.
   */
  public ParamsBean paramsBean;

  public String getCmd() {
    return cmd;
  }

  public String getFrom() {
    return from;
  }

  public ParamsBean getParamsBean() {
    return paramsBean;
  }

  public String getTime() {
    return time;
  }

  public String getTo() {
    return to;
  }

  public String getType() {
    return type;
  }

  public void setCmd(String cmd) {
    this.cmd = cmd;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  public void setParamsBean(ParamsBean paramsBean) {
    this.paramsBean = paramsBean;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setTo(String to) {
    this.to = to;
  }

  public void setType(String type) {
    this.type = type;
  }


  public static class ParamsBean {
    public String channel_id;
    public String params_key0;

    public String getChannel_id() {
      return channel_id;
    }

    public String getParams_key0() {
      return params_key0;
    }

    public void setChannel_id(String channel_id) {
      this.channel_id = channel_id;
    }

    public void setParams_key0(String params_key0) {
      this.params_key0 = params_key0;
    }
  }
}
