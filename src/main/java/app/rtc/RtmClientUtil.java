/*
 * Wraps one RTM client and one RTM channel held in static fields, and routes their callbacks into
 * ChannelStateManager and the event bus. createClient must run before the methods that use client,
 * and createChannel before those that use channel. Peer messages are parsed into commands that
 * change the local speaker state, switch the RTC role or mute audio, and post tips. Channel
 * attribute updates and member lists flow back into ChannelStateManager. Token expiry, and a login
 * failure with error code 6, both go through requestTokenAndLogin, which fetches a token from the
 * server, stores it, logs in again when attributes are given, and renews the token.
 */
package app.rtc;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.LiveChannelApi;
import app.config.AppConfig;
import app.rtm.RtmTips;
import app.rtm.RtmCommand;
import app.network.RetrofitManager;
import app.util.EventBusUtils;
import app.util.LogUtils;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.RTCTokenBean;
import cn.com.obrafen.ziwu.bean.RTMMessageBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import com.alibaba.android.arouter.launcher.ARouter;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * RTM 客户端工具类
 */
public class RtmClientUtil {

    public static final String TAG = "RTMClientUtil";

    /**
     * Shared instance, created lazily by getInstance with the same double null check as
     * ChannelStateManager.
     */
    public static RtmClientUtil instance;

    public static RtmClientUtil getInstance() {
        if (instance == null) {
            synchronized (RtmClientUtil.class) {
                if (instance == null) {
                    instance = new RtmClientUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Shared client, assigned only in createClient; if creation throws, it keeps its earlier
     * value.
     */
    public static RtmClient client;

    /**
     * 获取用户 属性
     */
    public void fetchUserAttributes(@NonNull String userId) {
        // Each successful reply goes to ChannelStateManager.updateUserAttributes, which adds one
        // profile. A failure is only logged, so that member is missing from the posted list.
        client.getUserAttributes(userId, new ResultCallback<List<RtmAttribute>>() {
            @Override
            public void onSuccess(List<RtmAttribute> attributeList) {
                ChannelStateManager.getInstance().updateUserAttributes(attributeList);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject(" failed to log in to the RTM getUserAttributes!" + errorInfo.toString());
            }
        });
    }

    public void logout() {
        // No callback is passed, so the outcome of the logout is not observed here.
        client.logout(null);
    }

    public RtmClient createClient(Context context) {
        try {
            // The app id is read from the agora_app_id string resource. If createInstance throws,
            // the stack trace is printed and the current value of client is returned.
            client = RtmClient.createInstance(context, context.getString(R.string.agora_app_id), new RtmClientListener() {
                /**
                 * rtm连接状态变化回调
                 *
                 * @param state  连接状态，参见 RTM_CONNECTION_STATE
                 * @param reason 连接状态变化的原因，参见 RTM_CONNECTION_CHANGE_REASON
                 */
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    LogUtils.logObject("state:RTM新连接状态 ==" + state + "\nreason:RTM连接状态改变原因 ==" + reason);
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                    // parseMessage may return null, and then the message is ignored. Otherwise the
                    // command string selects one branch, and a command that matches none does
                    // nothing.
                    RTMMessageBean bean = RtmMessageUtils.parseMessage(rtmMessage);
                    if (bean != null) {
                        // The kick tip is posted before leaving. Leaving is asynchronous, so
                        // AppConfig and the RTC engine are reset only when the leave succeeds.
                        if (bean.getCmd().equals(RtmCommand.ABORTED)) {
                            EventBusUtils.post(RtmTips.KICKED_OUT_TIP);
                            leaveChannel();
                        } else if (bean.getCmd().equals(RtmCommand.AGREE_REQUEST_SPEAK)) {
                            // Local speaker state is updated and published first, and the tip is
                            // posted after.
                            ChannelStateManager.getInstance().promoteLocalToSpeaker();
                            EventBusUtils.post(RtmTips.AGREE_REQUEST_SPEAK_TIP);
                        } else if (bean.getCmd().equals(RtmCommand.REJECT_REQUEST_SPEAK)) {
                            ChannelStateManager.getInstance().removeLocalWaitSpeaker();
                            EventBusUtils.post(RtmTips.REJECT_REQUEST_SPEAK_TIP);
                        } else if (bean.getCmd().equals(RtmCommand.AGREE_INVITE_SPEAK)) {
                            EventBusUtils.post(RtmTips.AGREE_INVITE_SPEAK_TIP);
                        } else if (bean.getCmd().equals(RtmCommand.REJECT_INVITE_SPEAK)) {
                            EventBusUtils.post(RtmTips.REJECT_INVITE_SPEAK_TIP);
                        } else if (bean.getCmd().equals(RtmCommand.INVITE_SPEAK)) {
                            // For an invite, the whole parsed bean is posted, so subscribers can
                            // act on its contents.
                            EventBusUtils.post(bean);
                        } else if (bean.getCmd().equals(RtmCommand.MUTE_SPEAK)) {
                            // Mute adds the local user to the shared mute list and also mutes the
                            // local RTC audio stream.
                            ChannelStateManager.getInstance().addLocalMuteSpeaker();
                            RtcEngineManager.getInstance().muteLocalAudio(true);
                            EventBusUtils.post(RtmTips.MUTE_SPEAK_TIP);
                        } else if (bean.getCmd().equals(RtmCommand.BAN_SPEAK)) {
                            EventBusUtils.post(RtmTips.BAN_SPEAK_TIP);
                            // A ban removes the local user from speakers, switches the RTC role to
                            // spectator and mutes local audio, so the user stops sending audio as
                            // well as losing the speaker flag.
                            ChannelStateManager.getInstance().removeLocalSpeaker();
                            RtcEngineManager.getInstance().setRole("spectator");
                            RtcEngineManager.getInstance().muteLocalAudio(true);
                        } else if (bean.getCmd().equals(RtmCommand.INVITE_ENTER_CHANNEL)) {
                            EventBusUtils.post(bean);
                        }
                    }
                }

                // File, image, online status and media progress events are left without handling.
                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage fileMessage, String peerId) {

                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }

                /**
                 * Token过期回调
                 */
                @Override
                public void onTokenExpired() {
                    // Rebuilds the local profile attributes from preferences, so the re-login
                    // inside requestTokenAndLogin can set them again.
                    List<RtmAttribute> list = ChannelStateManager.getInstance().buildUserAttributes(PrefsUtils.getUid(),
                            PrefsUtils.getEnglishUserName(), PrefsUtils.getAvatar());
                    requestTokenAndLogin(list);
                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress mediaOperationProgress, long l) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress mediaOperationProgress, long l) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }

    /**
     * 全量设置指定频道属性
     */
    public void setChannelAttributes(@NonNull String channelId, @NonNull List<RtmChannelAttribute> attributes,
                                     @NonNull ChannelAttributeOptions options) {
        // Unlike addOrUpdateChannelAttributes, this replaces the channel's whole attribute set;
        // the result is only logged.
        client.setChannelAttributes(channelId, attributes, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logObject("全量设置指定频道属性成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject(" failed to log in to the RTM setChannelAttributes!" + errorInfo.toString());
            }
        });
    }

    /**
     * 更新Token
     */
    private void renewToken(@NotNull BaseModel<RTCTokenBean> data, List<RtmAttribute> attributes) {
        // Hands the token from the server reply to the live client; success or failure is only
        // logged.
        client.renewToken(data.getData().getToken(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void l) {
                LogUtils.logObject("更新RTMToken成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject(" failed to log in to the updateRTMToken!" + errorInfo.toString());
            }
        });


    }

    /**
     * Shared channel object. createChannel replaces it after releasing the previous one.
     */
    public static RtmChannel channel;

    /**
     * 离开房间
     */
    public void leaveChannel() {
        // AppConfig and the RTC engine are reset only in onSuccess. After a failure, AppConfig
        // still records the user as in the channel.
        channel.leave(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                AppConfig.setInChannel(false);
                AppConfig.setCurrentChannelId("");
                RtcEngineManager.getInstance().leaveChannel();
                LogUtils.logObject("RTM 离开频道成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject(" failed to log in to the RTM leaveChannel!" + errorInfo.toString());

            }
        });
    }

    /**
     * 请求新的 RTM Token，保存后重新登录并续期
     */
    private void requestTokenAndLogin(List<RtmAttribute> attributes) {
        // The request body is an empty JSON object sent as application/json.
        JSONObject jo = new JSONObject();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jo.toString());

        // The request runs on the io scheduler and its results are delivered on the main thread,
        // where the callbacks below run.
        RetrofitManager.getInstance().createService(LiveChannelApi.class)
                .updateRtmToken(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<RTCTokenBean>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel<RTCTokenBean> data) {
                        // The token is stored in preferences before login reads it through
                        // PrefsUtils.getRtmToken. With null attributes the login is skipped and
                        // only renewToken runs.
                        PrefsUtils.putString("rtmtoken", data.getData().getToken());
                        if (attributes != null) {
                            login(PrefsUtils.getRtmToken(), PrefsUtils.getUid(), attributes, false);
                        }
                        // renewToken is called right after login is started, without waiting for
                        // the login result.
                        renewToken(data, attributes);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // A failed token request is only logged, and nothing is retried.
                        LogUtils.logObject(" failed to request the RTM token!" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    public void login(String token, String uid, List<RtmAttribute> attributes, boolean isFromHotSpot) {
        // On success the given attributes become the local user's attributes. When isFromHotSpot
        // is set, /path/MainActivity is also opened through ARouter.
        RtmClientUtil.client.login(token, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                setLocalUserAttributes(attributes);
                if (isFromHotSpot) {
                    ARouter.getInstance().build("/path/MainActivity").navigation();
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject("User: " + uid + " failed to log in to the RTM system!" + errorInfo.toString());
                // Only error code 6 leads to a new token request. With non-null attributes that
                // request calls login again, so each further failure with the same code starts
                // another token request.
                if (errorInfo.getErrorCode() == 6) {
                    requestTokenAndLogin(attributes);
                }
            }
        });
    }

    public void fetchChannelAttributes(String id) {
        // The reply replaces ChannelStateManager's channel state, which then starts a member
        // fetch.
        client.getChannelAttributes(id, new ResultCallback<List<RtmChannelAttribute>>() {
            @Override
            public void onSuccess(List<RtmChannelAttribute> channelAttributes) {
                ChannelStateManager.getInstance().applyChannelAttributes(channelAttributes);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject("failed to log in to the RTM getChannelAttributes!" + errorInfo.toString());
            }
        });
    }

    public void joinChannel(String channelId) {
        // AppConfig records the user as in the channel, with this id, only after the join
        // succeeds.
        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                AppConfig.setInChannel(true);
                AppConfig.setCurrentChannelId(channelId);
                LogUtils.logObject("RTM 加入频道成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject(" failed to log in to the RTM joinChannel!" + errorInfo.toString());

            }
        });
    }

    public void sendPeerMessage(byte[] messages, String adminsId) {
        LogUtils.logObject("message" + messages.toString());
        final RtmMessage message = client.createMessage(messages);
        // Historical and offline messaging are both off, so the message is not stored for a peer
        // who is offline.
        SendMessageOptions options = new SendMessageOptions();
        options.enableHistoricalMessaging = false;
        options.enableOfflineMessaging = false;
        client.sendMessageToPeer(adminsId, message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logObject("RTM发送点对点消息成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject("failed to log in to the RTM sendMessage!" + errorInfo.toString());

            }
        });
    }

    /**
     * Sends over the shared channel, so createChannel must have run before this.
     */
    public void sendChannelMessage(byte[] messages) {
        LogUtils.logObject("message" + messages);
        final RtmMessage message = client.createMessage(messages);
        // 设置发送消息的参数。
        SendMessageOptions options = new SendMessageOptions();
        options.enableHistoricalMessaging = false;
        options.enableOfflineMessaging = false;
        channel.sendMessage(message, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logObject("RTM发送频道消息成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject("failed to log in to the RTM sendChannelMessage!" + errorInfo.toString());

            }
        });
    }


    /**
     * 全量设置本地用户属性
     */
    public void setLocalUserAttributes(@NonNull List<RtmAttribute> attributes) {
        // Replaces all of the local user's attributes with this list; these are the values
        // getUserAttributes returns for this user.
        client.setLocalUserAttributes(attributes, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void l) {
                LogUtils.logObject("全量设置用户属性成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject("failed to log in to the RTM LocalUserAttributes!" + errorInfo.toString());

            }
        });
    }

    /**
     * 获取频道成员列表
     */
    public void fetchMembers() {
        // Does nothing when no channel has been created yet. The member list is passed to
        // ChannelStateManager.updateMembers, which fetches each member's profile.
        if (channel != null) {
            channel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
                @Override
                public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                    ChannelStateManager.getInstance().updateMembers(rtmChannelMembers);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.logObject(" failed to log in to the RTM getMembers!" + errorInfo.toString());
                }
            });
        }
    }

    public void addOrUpdateChannelAttributes(@NonNull String channelId,
                                             @NonNull List<RtmChannelAttribute> attributes, @NonNull ChannelAttributeOptions options) {
        // Adds or overwrites only the given keys. With the notify option that
        // updateChannelAttributes passes, channel members get onAttributesUpdated.
        client.addOrUpdateChannelAttributes(channelId, attributes, options, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.logObject("添加或更新某指定频道的属性成功");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject(" failed to log in to the RTM addOrUpdateChannelAttributes!" + errorInfo.toString());
            }
        });
    }

    /**
     * 创建指定 id 的频道
     */
    public void createChannel(@NonNull String channelId) {
        // The old channel is released first, so only one channel object is held. joinChannel must
        // still be called to enter the new channel.
        if (channel != null) {
            channel.release();
        }
        channel = client.createChannel(channelId, new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int i) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {
                LogUtils.logObject("频道属性变更");
                // Each attribute change re-parses all channel state and starts another member
                // fetch and profile fetch.
                ChannelStateManager.getInstance().applyChannelAttributes(list);
            }

            @Override
            public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                RTMMessageBean bean = RtmMessageUtils.parseMessage(rtmMessage);
                // Channel messages are checked only for REQUEST_SPEAK; any other command sent to
                // the channel is ignored here.
                if (bean != null && bean.getCmd().equals(RtmCommand.REQUEST_SPEAK)) {
                    //申请上麦
                    EventBusUtils.post(RtmTips.REQUEST_SPEAK_TIP);
                }
            }

            @Override
            public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberJoined(RtmChannelMember rtmChannelMember) {
                LogUtils.logObject("有人进入了频道,id为" + rtmChannelMember.getUserId());
                // Joins and leaves only post the RefreshChannel string, and the refresh itself
                // happens in its subscribers.
                EventBusUtils.post("RefreshChannel");
            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {
                LogUtils.logObject("有人离开了频道,id为" + rtmChannelMember.getUserId());
                EventBusUtils.post("RefreshChannel");
            }

        });
    }

    public void checkOnlineStatus(Context context, Set<String> peerIds, String channelId, List<RtmChannelAttribute> channelAttributes) {
        // Only the local uid's entry in the reply is read, and whether that user is online is just
        // logged.
        client.queryPeersOnlineStatus(peerIds, new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> map) {
                if (map.get(PrefsUtils.getUid()).booleanValue()) {
                    LogUtils.logObject("已登录RTM");
                } else {
                    LogUtils.logObject("未登录RTM");
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logObject(" failed to log in to the RTM queryPeersOnlineStatus!" + errorInfo.toString());
            }
        });
    }
}
