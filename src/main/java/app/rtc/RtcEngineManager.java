/*
 * Wraps one Agora RtcEngine that all callers share through a single, lazily created manager. init
 * must run before any other instance method, because each of them calls the engine field directly.
 * RtcDefaults.applyDefaults then sets up audio through this manager. The void engine wrappers pass
 * each call to the engine and log its return code, treating 0 as success, and give nothing back to
 * the caller. The event handler built in init keeps the musicPlaying preference up to date,
 * fetches and applies a new token when the current one expires or is about to, and on a server ban
 * posts closePop and leaves the RTM channel.
 */
package app.rtc;

import android.content.Context;

import app.api.LiveChannelApi;
import app.network.RetrofitManager;
import app.util.EventBusUtils;
import app.util.LogUtils;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.RTCTokenBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import io.reactivex.Observer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.models.ClientRoleOptions;

import org.jetbrains.annotations.NotNull;

import org.json.JSONException;
import org.json.JSONObject;

// RTC引擎管理工具类
public class RtcEngineManager {

    public static final String TAG = "RTCEngineUtil";
    /**
     * Shared manager, created on first use by getInstance. Its engine stays null until init
     * succeeds.
     */
    public static RtcEngineManager instance;
    // RTC引擎实例
    public io.agora.rtc.RtcEngine engine;

    // 获取RTC引擎实例
    public static io.agora.rtc.RtcEngine getEngine(RtcEngineManager manager) {
        return manager.engine;
    }

    // 单例获取
    public static RtcEngineManager getInstance() {
        // The instance is checked twice: once without the lock so later calls skip locking, and
        // once under the lock so two threads racing on the first call create only one manager.
        if (instance == null) {
            synchronized (RtcEngineManager.class) {
                if (instance == null) instance = new RtcEngineManager();
            }
        }
        return instance;
    }

    // 禁用视频
    public void disableVideo() {
        int state = engine.disableVideo();
        if (state == 0) LogUtils.logObject("RTC禁用视频成功 :" + state);
        else LogUtils.logObject("RTC禁用视频失败 :" + state);
    }

    // 设置音频编码配置
    public void setAudioProfile() {
        int state = engine.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_CHATROOM_GAMING);
        if (state == 0) LogUtils.logObject("RTC设置音频编码成功 :" + state);
        else LogUtils.logObject("RTC设置音频编码失败 :" + state);
    }

    // 启用音量提示
    public void enableVolumeIndication() {
        // The engine reports speaker volumes every 600 ms with smoothing factor 3 and without
        // voice activity detection. onAudioVolumeIndication below only calls super, so the reports
        // are received but not used here.
        int state = engine.enableAudioVolumeIndication(600, 3, false);
        if (state == 0) LogUtils.logObject("启用用户音量提示成功 :" + state);
        else LogUtils.logObject("启用用户音量提示失败 :" + state);
    }

    // 重置麦克风录音音量
    public void resetRecordingVolume() {
        int state = engine.adjustRecordingSignalVolume(100);
        if (state == 0) LogUtils.logObject("调节麦克风采集信号音量成功 :" + state);
        else LogUtils.logObject("调节麦克风采集信号音量失败 :" + state);
    }

    // 初始化RTC引擎
    public void init(Context context, String channelId) {
        try {
            // The app id comes from resources. If create throws, the exception is only printed and
            // engine keeps its earlier value, which is null on a first call, so every later
            // wrapper call would fail.
            engine = io.agora.rtc.RtcEngine.create(context, context.getString(R.string.agora_app_id),
                    new IRtcEngineEventHandler() {

                        // 通话中的音乐播放状态回调
                        @Override
                        public void onAudioMixingStateChanged(int state, int errorCode) {
                            LogUtils.logObject("音乐播放状态" + state + "音乐播放状态改变原因" + errorCode);
                            // 710 表示音乐正在播放
                            if (state == Constants.AUDIO_MIXING_STATE_PLAYING) {
                                // The flag is true only while the mixing state is playing. Any
                                // other state, such as paused, stopped or failed, writes false.
                                PrefsUtils.putBoolean("musicPlaying", true);
                            } else {
                                PrefsUtils.putBoolean("musicPlaying", false);
                            }
                        }

                        // 提示谁在说话及其音量
                        @Override
                        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                            super.onAudioVolumeIndication(speakers, totalVolume);
                        }

                        // 当前使用角色是主播还是观众
                        @Override
                        public void onClientRoleChanged(int oldRole, int newRole) {
                            super.onClientRoleChanged(oldRole, newRole);
                            LogUtils.logObject("用户角色切换成功切换前角色" + oldRole + "切换后角色" + newRole);
                        }

                        // 当前网络连接状态
                        @Override
                        public void onConnectionStateChanged(int state, int reason) {
                            // For reason 3 "closePop" is posted and the RTM
                            // channel is left, and then the state is logged as for any other
                            // reason.
                            if (reason == Constants.CONNECTION_CHANGED_BANNED_BY_SERVER) {
                                EventBusUtils.post("closePop");
                                RtmClientUtil.getInstance().leaveChannel();
                            }
                            LogUtils.logObject("RTC当前的网络连接状态 " + "state= " + state +
                                    "\n----RTC引起当前网络连接状态发生改变的原因： reason=" + reason);
                        }

                        // 加入频道成功回调
                        @Override
                        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                            LogUtils.logObject("触发加入频道成功回调");
                            // Every successful join resets the captured microphone signal to 100,
                            // its unchanged level, whatever an earlier adjustRecordingVolume call
                            // set.
                            adjustRecordingVolume(100);
                        }

                        // 退出频道成功
                        @Override
                        public void onLeaveChannel(RtcStats stats) {
                            LogUtils.logObject("RTC 退出频道成功");
                        }

                        // Token 已过期时再次请求新的 Token
                        @Override
                        public void onRequestToken() {
                            // Reuses the renewal path below. The token argument is never read
                            // there, so passing null is harmless.
                            onTokenPrivilegeWillExpire(null);
                        }

                        // Token 即将过期
                        @Override
                        public void onTokenPrivilegeWillExpire(String token) {
                            try {
                                //调用获取token的接口,获取到新的token
                                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                                        new JSONObject().put("channel_id", channelId).toString());
                                // Posts {"channel_id": channelId}, with the channel id captured
                                // from the init call. The request runs on the io scheduler and the
                                // result is handled on the Android main thread.
                                RetrofitManager.getInstance()
                                        .createService(LiveChannelApi.class)
                                        .updateRtcToken(body)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<BaseModel<RTCTokenBean>>() {
                                            @Override
                                            public void onSubscribe(@NotNull Disposable d) {
                                            }

                                            @Override
                                            public void onNext(@NotNull BaseModel<RTCTokenBean> tokenResponse) {
                                                //使用新的Token
                                                int state = getEngine(RtcEngineManager.this).renewToken(tokenResponse.getData().getToken());
                                                if (state == 0) {
                                                    LogUtils.logObject("RTC更新token成功" + state);
                                                }

                                            }

                                            @Override
                                            public void onError(@NotNull Throwable e) {
                                                // A failed request is only logged, so the old token
                                                // stays in use until the engine asks again.
                                                LogUtils.logObject("RTC更新token失败" + e.getMessage());
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                            } catch (JSONException e) {
                                // Thrown only by JSONObject.put, in which case no request is sent.
                                e.printStackTrace();
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置RTC频道场景
    public void setChannelProfile() {
        //设置为直播场景
        int state = engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // Roles set by setRole only take effect under the live broadcasting profile, so this
        // profile is what gives setRole its meaning.
        if (state == 0) LogUtils.logObject("设置频道场景方法调用成功 :" + state);
        else LogUtils.logObject("设置频道场景方法调用失败 :" + state);
    }

    // 设置RTC用户角色
    public void setRole(String role) {
        ClientRoleOptions options = new ClientRoleOptions();
        int finalRole = Constants.CLIENT_ROLE_BROADCASTER;
        // role must not be null, because equals is called on it. Only the exact string "speaker"
        // becomes a broadcaster with ultra-low latency. Any other value, such as "listener", falls
        // to the else branch and becomes an audience member with low latency.
        if (role.equals("speaker")) {
            options.audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY;
        } else {
            finalRole = Constants.CLIENT_ROLE_AUDIENCE;
            options.audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY;
        }
        int state = engine.setClientRole(finalRole, options);
        if (state == 0) LogUtils.logObject("设置用户角色和级别方法调用成功 :" + state);
        else LogUtils.logObject("设置用户角色和级别方法调用失败 :" + state);
    }

    // 加入RTC频道
    public void joinChannel(String accessToken, String channelName, int optionalUid) {
        // A null optional-info argument and the caller's uid are passed on. With a uid of 0 the
        // engine picks a uid itself.
        int state = engine.joinChannel(accessToken, channelName, null, optionalUid);
        if (state == 0) LogUtils.logObject("加入频道方法调用成功: " + state);
        else LogUtils.logObject("加入频道方法调用失败: " + state);
    }

    // 离开RTC频道
    public void leaveChannel() {
        int state = engine.leaveChannel();
        if (state == 0) LogUtils.logObject("离开频道方法调用成功: " + state);
        else LogUtils.logObject("离开频道方法调用失败: " + state);
    }

    // 播放音乐
    public void startMusic(String filename) {
        // loopback false means the music is sent to remote users as well as played locally.
        // replace false mixes it with the microphone instead of replacing it. A cycle of 1 plays
        // the file once, and the final 0 starts playback at the beginning.
        boolean loopback = false;
        boolean replace = false;
        int cycle = 1;
        int state = engine.startAudioMixing(filename, loopback, replace, cycle, 0);
        if (state == 0) LogUtils.logObject("播放音乐方法调用成功: " + state);
        else LogUtils.logObject("播放音乐方法调用失败: " + state);
    }

    // 停止音乐
    public void stopMusic() {
        //停止本地音乐文件的播放和混音
        int state = engine.stopAudioMixing();
        if (state == 0) LogUtils.logObject("停止音乐方法调用成功: " + state);
        else LogUtils.logObject("停止音乐方法调用失败: " + state);
    }

    // 调节麦克风采集信号音量
    public void adjustRecordingVolume(int mic_level) {
        int state = engine.adjustRecordingSignalVolume(mic_level);
        if (state == 0) LogUtils.logObject("调节麦克风采集信息号音量成功: " + state);
        else LogUtils.logObject("调节麦克风采集信息号音量失败: " + state);
    }

    // 调节音乐播放音量
    public void adjustMusicVolume(int music_level) {
        // Sets the music volume for both local playback and the published stream. Changes in state
        // are seen through onAudioMixingStateChanged, not here.
        int state = engine.adjustAudioMixingVolume(music_level);
        if (state == 0) LogUtils.logObject("调节音乐文件的播放音量成功: " + state);
        else LogUtils.logObject("调节音乐文件的播放音量失败: " + state);
    }

    // 获取音乐音量
    public int getMusicPublishVolume() {
        // Returns the engine's value directly, without the success logging the other wrappers do.
        return engine.getAudioMixingPublishVolume();
    }

    // 是否禁用麦克风
    public void muteLocalAudio(boolean mute) {
        // true stops publishing the local audio stream and false resumes it. Playback of remote
        // users is not affected.
        int state = engine.muteLocalAudioStream(mute);
        if (state == 0) LogUtils.logObject("取消或恢复发布本地音频流调用成功 :" + state);
        else LogUtils.logObject("取消或恢复发布本地音频流调用失败 :" + state);
    }
}
