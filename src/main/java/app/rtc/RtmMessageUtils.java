/*
 * Builds RTM messages as JSON and sends them, and turns received RTM messages back into
 * RTMMessageBean objects. sendMessage fills a bean with the caller's uid from PrefsUtils, the
 * target, a timestamp, a type and the command. It copies those fields into a JSON object with the
 * payload under params.desc, encodes it as UTF-8 and sends it through the RtmClientUtil singleton,
 * either to the channel or to one peer. parseMessage reverses this: it decodes the raw bytes as
 * UTF-8, falls back to the text body, and reads cmd, from, to, type and params into a new bean.
 */
package app.rtc;

import android.text.TextUtils;

import app.rtm.RtmTips;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.bean.RTMMessageBean;

import io.agora.rtm.RtmMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class RtmMessageUtils {

    /**
     * The isChannel flag selects both the type written into the message and the send path. The to
     * value is always written into the JSON and is also used as the peer uid when isChannel is
     * false. A JSONException is printed and nothing is sent.
     */
    public static void sendMessage(String cmd, String to, String str, boolean isChannel) {
        RTMMessageBean rtmMessageBean = new RTMMessageBean();
        RTMMessageBean.ParamsBean paramsBean = new RTMMessageBean.ParamsBean();

        rtmMessageBean.setTo( to);
        rtmMessageBean.setTime(DateUtils.currentTimestamp());
        rtmMessageBean.setFrom( PrefsUtils.getUid());

        if (isChannel) {
            rtmMessageBean.setType(RtmTips.ROLE_AUDIENCE);  //	频道消息
        }else {
            rtmMessageBean.setType(RtmTips.ROLE_GUEST);   //	点对点消息
        }
        rtmMessageBean.setCmd(cmd);

        paramsBean.setParams_key0(str);

        rtmMessageBean.setParamsBean(paramsBean);

        try {
            org.json.JSONObject jsonObject = new JSONObject();

            jsonObject.put("cmd", rtmMessageBean.getCmd());
            jsonObject.put("from",  rtmMessageBean.getFrom());
            jsonObject.put("to", rtmMessageBean.getTo());
            jsonObject.put("type", rtmMessageBean.getType());
            jsonObject.put("time", rtmMessageBean.getTime());

            JSONObject params_js = new JSONObject();

            params_js.put("desc", rtmMessageBean.getParamsBean().getParams_key0());
            jsonObject.put("params", params_js);

            // UTF-8 is used here because parseMessage decodes raw bytes with the same charset.
            byte[] sendMsg = jsonObject.toString().getBytes(StandardCharsets.UTF_8);

            if (isChannel) {
                RtmClientUtil.getInstance().sendChannelMessage(sendMsg);
            }else { //  传uid
                RtmClientUtil.getInstance().sendPeerMessage(sendMsg,to);
            }
        } catch (
                JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Returns null only when both the decoded raw bytes and the text body are empty, and returns a
     * bean otherwise. The time field is not read back, and channel_id is read even though
     * sendMessage never writes it, so it comes out empty for messages sent from here.
     */
    public static RTMMessageBean parseMessage(RtmMessage message) {
        String content;
        byte[] rawMessage = message.getRawMessage();

        content = new String(rawMessage, StandardCharsets.UTF_8);

        // Falls back to the text body when the raw payload decodes to an empty string.
        if (TextUtils.isEmpty(content)) {
            content = message.getText();
        }
        LogUtils.logObject("收到点对点 或 频道消息"+ content);

        RTMMessageBean rtmMessageBean = new RTMMessageBean();
        RTMMessageBean.ParamsBean paramsBean = new RTMMessageBean.ParamsBean();
        //点对点   频道消息
        if (!TextUtils.isEmpty(content)) {

            try {
                JSONObject jsonObject = new JSONObject(content);

                // optString yields an empty string rather than null for a missing key, so absent
                // fields are stored as "".
                String cmd = jsonObject.optString("cmd");
                String from = jsonObject.optString("from");
                String to = jsonObject.optString("to");
                String type = jsonObject.optString("type");

                JSONObject jsonParams = jsonObject.optJSONObject("params");
                // A missing or non-object params value is replaced with an empty object, so desc
                // and channel_id both become "" instead of causing a failure.
                if (jsonParams == null) {
                    jsonParams = new JSONObject();
                }

                String desc = jsonParams.optString("desc");
                String channelId = jsonParams.optString("channel_id");

                rtmMessageBean.setCmd(cmd);
                rtmMessageBean.setFrom(from);
                rtmMessageBean.setTo(to);
                rtmMessageBean.setType(type);

                paramsBean.setParams_key0(desc);

                paramsBean.setChannel_id(channelId);

                rtmMessageBean.setParamsBean(paramsBean);

            } catch (JSONException jsonException) {
                // Only the constructor above can throw here; if it does, every setter is skipped
                // and an empty bean with no params bean is still returned.
                jsonException.printStackTrace();
            }

            return rtmMessageBean;

        }

        return null;
    }


}
