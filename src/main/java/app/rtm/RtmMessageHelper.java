/*
 * Converts app commands to and from JSON payloads sent over Agora RTM. sendMessage fills an
 * RTMMessageBean, serializes it as UTF-8 JSON and hands the bytes to RtmClientUtil as a channel or
 * peer message. parseMessage turns an incoming RtmMessage back into a bean. Both sides rely on the
 * same keys: cmd, from, to, type, time, and a nested params object.
 */
package app.rtm;

import android.text.TextUtils;

import app.rtc.RtmClientUtil;
import app.util.DateUtils;
import app.util.LogUtils;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.bean.RTMMessageBean;

import io.agora.rtm.RtmMessage;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class RtmMessageHelper {


    /**
     * @param messageType   消息命令
     * @param account       频道号 如果是点对点传对方rtm账号
     * @param content       消息内容
     * @param type          true:频道消息 false:点对点
     */
    public static void sendMessage(String messageType, String account, String content, boolean type) {
        // The bean is filled first and the JSON is then built from its getters, so the payload
        // always mirrors what is set here. The sender comes from PrefsUtils.getUid and the timestamp
        // from DateUtils.currentTimestamp.
        RTMMessageBean messageBean = new RTMMessageBean();
        RTMMessageBean.ParamsBean messageBean_params = new RTMMessageBean.ParamsBean();

        messageBean.setTo(account);
        messageBean.setTime(DateUtils.currentTimestamp());
        messageBean.setFrom(PrefsUtils.getUid());
        if (type) {
            messageBean.setType(RtmTips.ROLE_AUDIENCE);
        } else {
            messageBean.setType(RtmTips.ROLE_GUEST);
        }
        messageBean.setCmd(messageType);
        messageBean_params.setParams_key0(content);
        messageBean.setParamsBean(messageBean_params);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", messageBean.getCmd());
            jsonObject.put("from", messageBean.getFrom());
            jsonObject.put("to", messageBean.getTo());
            jsonObject.put("type", messageBean.getType());
            jsonObject.put("time", messageBean.getTime());

            // content travels as params.desc, so for content "hi" the params object is
            // {"desc":"hi"}. No channel_id is written, although parseMessage reads one.
            JSONObject jsonObject_param = new JSONObject();
            jsonObject_param.put("desc", messageBean.getParamsBean().getParams_key0());

            jsonObject.put("params", jsonObject_param);
            byte[] data = jsonObject.toString().getBytes(StandardCharsets.UTF_8);

            // Channel sends get only the bytes; account appears there only in the "to" field. Peer
            // sends also get account as the destination. On a JSONException nothing is sent.
            if (type) {
                RtmClientUtil.getInstance().sendChannelMessage(data);
            } else {
                RtmClientUtil.getInstance().sendPeerMessage(data, account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析点对点消息 或者 频道消息
     */
    public static RTMMessageBean parseMessage(RtmMessage rtmMessage) {
        // Raw bytes are tried first. If they decode to an empty string, the text body is used
        // instead, and if that is also empty the method returns null.
        String messageContent = new String(rtmMessage.getRawMessage(), StandardCharsets.UTF_8);
        if (TextUtils.isEmpty(messageContent)) {
            messageContent = rtmMessage.getText();
        }

        LogUtils.logObject("收到点对点 或 频道消息" + messageContent);

        RTMMessageBean messageBean = new RTMMessageBean();
        RTMMessageBean.ParamsBean messageBean_params = new RTMMessageBean.ParamsBean();

        if (TextUtils.isEmpty(messageContent)) {
            return null;
        }

        // optString gives "" for a missing key, so absent fields become empty strings, not null,
        // and time is never read back. If the text is not valid JSON, a bean with no fields set is
        // still returned.
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            String cmd = jsonObject.optString("cmd");
            String from = jsonObject.optString("from");
            String to = jsonObject.optString("to");
            String type = jsonObject.optString("type");

            JSONObject jsonObject_params = jsonObject.optJSONObject("params");
            if (jsonObject_params == null) {
                jsonObject_params = new JSONObject();
            }
            String params_key0 = jsonObject_params.optString("desc");
            String params_channelId = jsonObject_params.optString("channel_id");

            messageBean.setCmd(cmd);
            messageBean.setFrom(from);
            messageBean.setTo(to);
            messageBean.setType(type);

            messageBean_params.setParams_key0(params_key0);
            messageBean_params.setChannel_id(params_channelId);
            messageBean.setParamsBean(messageBean_params);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageBean;
    }
}
