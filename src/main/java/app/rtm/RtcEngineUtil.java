/*
 * Wraps one Agora RtcEngine in a lazily created singleton for audio-only live rooms. init creates
 * the engine with an event handler that reacts to server bans, join success, audio-mixing state
 * and token expiry. The other methods each forward one engine call and log whether it returned 0.
 * Every call after init reads the engine field, so init must have succeeded first; if creation
 * throws, the exception is only printed and the field keeps its previous value. Token renewal
 * fetches a new token over Retrofit for the channel given to init and passes it to the engine on
 * the main thread.
 */
package app.rtm;

import android.content.Context;

import app.api.LiveChannelApi;
import app.network.RetrofitManager;
import app.rtc.RtmClientUtil;
import app.util.EventBusUtils;
import app.util.LogUtils;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.RTCTokenBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ClientRoleOptions;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

public class RtcEngineUtil {
    public static final String TAG = "RTCEngineUtil";

    /**
     * Null until init succeeds; read by every method here and by getEngine.
     */
    public RtcEngine engine;
    public static RtcEngineUtil instance;

    /**
     * Double-checked creation of the single wrapper; creating it does not create the engine.
     */
    public static RtcEngineUtil getInstance() {
        if (instance == null) {
            synchronized (RtcEngineUtil.class) {
                if (instance == null) {
                    instance = new RtcEngineUtil();
                }
            }
        }
        return instance;
    }

    public void init(final Context mContext, final String channelId) {
        try {
            // The app id comes from a string resource; the handler captures channelId and later
            // sends it as channel_id in token refresh requests.
            engine = RtcEngine.create(mContext, mContext.getString(R.string.agora_app_id), new IRtcEngineEventHandler() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    // When the server bans this connection, a closePop event is posted and the RTM
                    // channel is left too; every state change is logged either way.
                    if (reason == Constants.CONNECTION_CHANGED_BANNED_BY_SERVER) {
                        EventBusUtils.post("closePop");

                        RtmClientUtil.getInstance().leaveChannel();

                    }
                    LogUtils.logObject("RTC当前的网络连接状态 state= " + state + "\n" + "----RTC引起当前网络连接状态发生改变的原因： reason=" + reason);
                }

                /**
                 * 触发加入频道成功回调
                 * @param channel 频道名
                 * @param uid 用户id
                 * @param elapsed 耗时(毫秒)
                 */

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    /**
                     引擎调用joinChannel后会返回该回调
                     */
                    LogUtils.logObject("触发加入频道成功回调");
                    // Each successful join sets microphone capture volume to 100, the same value
                    // resetRecordingVolume uses.
                    setRecordingVolume(100);

                }

                @Override
                public void onClientRoleChanged(int oldRole, int newRole) {
                    super.onClientRoleChanged(oldRole, newRole);
                    /**用户更改角色协议回调   （1 broadcaster主播, 2  audicence听众）*/
                    LogUtils.logObject("用户角色切换成功切换前角色" + oldRole + "切换后角色" + newRole);

                }

                /**
                 * 退出房间成功
                 * @param stats 频道统计信息
                 */
                @Override
                public void onLeaveChannel(RtcStats stats) {
                    LogUtils.logObject("RTC 退出频道成功");
                }

                /**
                 * 音乐播放状态
                 */
                @Override
                public void onAudioMixingStateChanged(int state, int errorCode) {
                    // The musicPlaying preference is true only in the playing state; any other
                    // state writes false.
                    LogUtils.logObject("音乐播放状态" + state + "音乐播放状态改变原因" + errorCode);

                    // 710: 音乐正在播放
                    if (state == Constants.AUDIO_MIXING_STATE_PLAYING) {
                        //缓存当前音乐播放状态  true 可播放
                        PrefsUtils.putBoolean("musicPlaying", true);
                    } else {
                        PrefsUtils.putBoolean("musicPlaying", false);
                    }

                }

                //音量回调
                @Override
                public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                    super.onAudioVolumeIndication(speakers, totalVolume);


                }
                // An already-expired token goes through the same refresh path as one about to
                // expire; that path never reads the token argument, so null is passed.
                @Override
                public void onRequestToken() {
                    //token已过期时再次请求新的token
                    onTokenPrivilegeWillExpire(null);
                }

                @Override
                public void onTokenPrivilegeWillExpire(String token){
                    try {
                        // The request body is JSON holding only channel_id; put can throw
                        // JSONException, which is caught at the end and only printed.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new JSONObject()
                                .put("channel_id", channelId).toString());
                        // The request runs on an IO thread and its result is delivered on the
                        // Android main thread.
                        RetrofitManager.getInstance().createService(LiveChannelApi.class).updateRtcToken(body).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<RTCTokenBean>>() {
                            @Override
                            public void onSubscribe(@NotNull Disposable d) {


                            }

                            @Override
                            public void onNext(@NotNull BaseModel<RTCTokenBean> tokenResponse) {
                                // Hands the fetched token to the engine; a result other than 0 is
                                // not logged.
                                int res = getEngine(RtcEngineUtil.this).renewToken(tokenResponse.getData().getToken());
                                if (res == 0) {
                                    //成功。
                                    LogUtils.logObject("RTC更新token成功" + res);
                                }
                            }

                            @Override
                            public void onError(@NotNull Throwable e) {
                                // A failed request is only logged; nothing here retries it.
                                LogUtils.logObject("RTC更新token失败" + e.getMessage());


                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //设置声网场景模式     当场景为分众模式时参数输入CHANNEL_PROFILE_LIVE_BROADCASTING
    public void setChannelProfile() {
        // Return value 0 means success; any other value is only logged, and the wrapper methods
        // below follow the same pattern.
        int res = engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        if (res == 0) {
            //成功调用
            LogUtils.logObject("设置频道场景方法调用成功 :" + res);

        } else {
            //调用失败
            LogUtils.logObject("设置频道场景方法调用失败 :" + res);
        }
    }

    /**
     * 根据返回的Token加入Agora频道
     * @param agoraToken Token
     * @param channelName 频道名称
     * @param uid 加入者的用户id
     */
    public void joinChannel(String agoraToken, String channelName, int uid) {
        // The optional-info argument is null; success is reported later through
        // onJoinChannelSuccess.
        int res = engine.joinChannel(agoraToken, channelName, null, uid);
        if (res == 0) {
            LogUtils.logObject("加入频道方法调用成功: " + res);

        } else {
            LogUtils.logObject("加入频道方法调用失败: " + res);
        }
    }


    //获取当前配置的RTCENGINE
    public static RtcEngine getEngine(RtcEngineUtil engine) {
        // Static accessor that the token callback uses to reach a wrapper's engine; it returns
        // null before init.
        return engine.engine;
    }


    //调节麦克风采集信号音量
    public void setRecordingVolume(int volume) {
        int res = engine.adjustRecordingSignalVolume(volume);
        if (res == 0) {
            //成功调用
            LogUtils.logObject("调节麦克风采集信息号音量成功: " + res);

        } else {
            //调用失败
            LogUtils.logObject("调节麦克风采集信息号音量失败: " + res);

        }
    }

    public void resetRecordingVolume() {
        int res = engine.adjustRecordingSignalVolume(100);
        if (res == 0) {
            //成功调用
            LogUtils.logObject("调节麦克风采集信号音量成功 :" + res);

        } else {
            //调用失败
            LogUtils.logObject("调节麦克风采集信号音量失败 :" + res);

        }
    }

    //设置频道用户角色
    public void setClientRole(String userRole) {
        // Only the exact string speaker maps to role 1 with latency level 2; any other value maps
        // to role 2 with latency level 1, and a null role throws.
        int clientRole = (userRole.equals("speaker")) ? 1 : 2;
        ClientRoleOptions clientRoleOptions = new ClientRoleOptions();
        if (userRole.equals("speaker")) {
            clientRoleOptions.audienceLatencyLevel = 2;
        } else {
            clientRoleOptions.audienceLatencyLevel = 1;
        }

        int res = engine.setClientRole(clientRole, clientRoleOptions);
        if (res == 0) {
            //调用成功
            LogUtils.logObject("设置用户角色和级别方法调用成功 :" + res);
        } else {
            LogUtils.logObject("设置用户角色和级别方法调用失败 :" + res);
            // 调用失败
        }
    }

    //声网开启混音
    public void startMixing(String fileUrl) {
        // Plays fileUrl once from position 0, mixed with rather than replacing the microphone
        // input; state changes arrive in onAudioMixingStateChanged.
        int res = engine.startAudioMixing(fileUrl, false, false, 1, 0);
        if (res == 0) {
            LogUtils.logObject("播放音乐方法调用成功: " + res);

        } else {
            LogUtils.logObject("播放音乐方法调用失败: " + res);

        }
    }

    //声网停止混音
    public void stopMixing() {
        int res = engine.stopAudioMixing();
        if (res == 0) {
            //成功调用
            LogUtils.logObject("停止音乐方法调用成功: " + res);

        } else {
            //调用失败
            LogUtils.logObject("停止音乐方法调用失败: " + res);

        }
    }

    //启用音频模块 audioProfile 0 / 5
    public void setAudioProfile() {
        // Default audio profile with the chatroom gaming scenario; setupRtc applies it after
        // disabling video.
        int res = engine.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_CHATROOM_GAMING);
        if (res == 0) {
            //成功调用
            LogUtils.logObject("RTC设置音频编码成功 :" + res);

        } else {
            //调用失败
            LogUtils.logObject("RTC设置音频编码失败 :" + res);

        }
    }

    /**
     * 设置音乐文件的播放音量
     *
     * @param publishVolume 播放音量
     */
    public void setMixingVolume(final int publishVolume) {
        // publishVolume is passed through unchanged, and the engine's return code decides which
        // line is logged.
        int res = engine.adjustAudioMixingVolume(publishVolume);

        if (res == 0) {
            //成功调用
            LogUtils.logObject("调节音乐文件的播放音量成功: " + res);
        } else {

            LogUtils.logObject("调节音乐文件的播放音量失败: " + res);
        }
    }


    //启用用户音量提示
    public void enableVolumeIndication() {
        // Requests volume reports every 600 ms with smoothing factor 3 and without voice activity
        // detection; they are delivered to onAudioVolumeIndication.
        int res = engine.enableAudioVolumeIndication(600, 3, false);
        if (res == 0) {
            //成功调用
            LogUtils.logObject("启用用户音量提示成功 :" + res);

        } else {
            //调用失败
            LogUtils.logObject("启用用户音量提示失败 :" + res);

        }
    }

    //禁用视频模块
    public void disableVideo() {
        int res = engine.disableVideo();
        if (res == 0) {
            //成功调用
            LogUtils.logObject("RTC禁用视频成功 :" + res);

        } else {
            //调用失败
            LogUtils.logObject("RTC禁用视频失败 :" + res);

        }
    }





    // 暂停发送本地音频流
    public void muteLocalAudio(boolean mute) {
        // true stops publishing the local audio stream and false resumes it; the channel is not
        // left.
        int res = engine.muteLocalAudioStream(mute);
        if (res == 0) {
            //成功调用
            LogUtils.logObject("取消或恢复发布本地音频流调用成功 :" + res);

        } else {
            //调用失败
            LogUtils.logObject("取消或恢复发布本地音频流调用失败 :" + res);

        }


    }

    //获取音乐混音播放音量
    public int getPublishVolume() {
        // Returns the engine's value directly, without the result logging the other wrappers do.
        return engine.getAudioMixingPublishVolume();

    }


    //离开频道
    public void leaveChannel() {
        // Success is confirmed later through onLeaveChannel.
        int res = engine.leaveChannel();
        if (res == 0) {
            //成功调用
            LogUtils.logObject("离开频道方法调用成功: " + res);

        } else {
            //调用失败
            LogUtils.logObject("离开频道方法调用失败: " + res);
        }
    }



}
