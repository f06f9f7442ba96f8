/*
 * Static helpers for live-room channel actions. Each one turns its arguments into a JSON request
 * body, sends it through a LiveChannelApi built by RetrofitManager, and handles the reply on the Android
 * main thread. Empty ids or names are left out of the body instead of being sent blank. Closing,
 * showing the create pop and retrying a join all start with the same closeChannel call. On a
 * reply, each of them clears the music flag, leaves the RTM channel and posts "closePop" before
 * its own step. The shared state is the static createPop, which showCreateLivePop builds once per
 * activity and then reuses.
 */
package app.live.room;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.api.LiveChannelApi;
import app.network.RetrofitManager;
import app.rtc.ChannelStateManager;
import app.rtc.RtcDefaults;
import app.rtc.RtcEngineManager;
import app.rtc.RtmClientUtil;
import app.util.EventBusUtils;
import app.util.LoadingDialog;
import app.util.PrefsUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.bean.JoinChannelBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;
import cn.com.obrafen.ziwu.pop.CreateLiveByPermissionPop;
import cn.com.obrafen.ziwu.pop.LiveShrinkagePop;
import cn.com.obrafen.ziwu.pop.UpdateChannelNamePop;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveChannelOps {
    /**
     * Pop reused by showCreateLivePop. It stays null until that method first gets a close reply,
     * and nothing in this class clears it.
     */
    public static CreateLiveByPermissionPop createPop;

    public static CreateLiveByPermissionPop getCreatePop() {
        return createPop;
    }

    /**
     * Posts the channel id to createChannelSms and ignores the outcome: every observer callback is
     * empty, so neither success nor failure changes state or hides the loader.
     */
    public static void postChannelIdRequest(@NonNull String channelId) {
        Map<String, Object> map = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so either one gives a body of {} instead of
        // a blank channel_id.
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel_id", channelId);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).createChannelSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull BaseModel value) {
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Stores the pop in the shared field and returns the same instance, so the call can be chained
     * straight into showPopupWindow.
     */
    public static CreateLiveByPermissionPop setCreatePop(CreateLiveByPermissionPop createPop) {
        return LiveChannelOps.createPop = createPop;
    }

    /**
     * Closes the channel on the server and tears down local room state only after a reply arrives.
     * Every outcome ends in LoadingDialog.dismissLoading.
     */
    public static void closeChannelPop(String channelId) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel_id", channelId);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // Observing on AndroidSchedulers.mainThread lets the callbacks in this class show toasts,
        // pops and the loading dialog directly.
        RetrofitManager.getInstance().createService(LiveChannelApi.class).closeChannel(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            // Cleanup runs on any delivered reply, whatever its content: the musicPlaying flag is
            // cleared, the RTM channel is left, and listeners are told through the "closePop"
            // event.
            @Override
            public void onNext(@NonNull BaseModel value) {
                //关闭音乐
                PrefsUtils.putBoolean("musicPlaying", false);
                RtmClientUtil.getInstance().leaveChannel();
                EventBusUtils.post("closePop");
                LoadingDialog.dismissLoading();
            }

            // A failed request hides the loader but leaves the music flag and the RTM channel as
            // they were.
            @Override
            public void onError(@NonNull Throwable e) {
                LoadingDialog.dismissLoading();

            }

            @Override
            public void onComplete() {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Ends the given channel through closeChannel. Once the server replies, it does the same
     * cleanup as closeChannelPop and then shows the create-live pop.
     */
    public static void showCreateLivePop(String channelId, View view, Activity activity) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel_id", channelId);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).closeChannel(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull BaseModel baseData) {
                //关闭音乐
                PrefsUtils.putBoolean("musicPlaying", false);
                RtmClientUtil.getInstance().leaveChannel();
                EventBusUtils.post("closePop");
                // The pop is built from the activity and view of the first call that reaches this
                // point. Later calls from the same activity reuse that stored instance; a call from
                // another activity builds a new one.
                if (getCreatePop() == null || getCreatePop().activity != activity) {
                    setCreatePop(new CreateLiveByPermissionPop(activity, view));
                }
                getCreatePop().showPopupWindow();
                LoadingDialog.dismissLoading();
            }

            // On failure no pop is shown, and the previous channel is not left locally.
            @Override
            public void onError(@NonNull Throwable e) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onComplete() {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Switches rooms. It closes currentChannelId and, only after that close gets a reply, joins
     * channelId as a spectator under channelTitle. If the close fails, no join is attempted.
     */
    public static void retryJoinChannel(String currentChannelId, String channelId, String channelTitle, Activity activity, View view) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(currentChannelId)) {
            map.put("channel_id", currentChannelId);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).closeChannel(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull BaseModel value) {
                //关闭音乐
                PrefsUtils.putBoolean("musicPlaying", false);
                RtmClientUtil.getInstance().leaveChannel();
                EventBusUtils.post("closePop");
                // The join starts only after RTM has left the old channel. dismissLoading here runs
                // right after the join request is sent, before its reply comes back.
                joinChannelAsSpectator(activity, channelId, channelTitle, view);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onComplete() {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Renames a channel. On a reply without an error code it shows a success toast, saves the name
     * in ChannelStateManager and dismisses the given pop; an error code is shown as its
     * description. Failures leave the pop open, and the loading dialog is never touched.
     */
    public static void renameChannel(Context context, String channelId, String channelName, UpdateChannelNamePop pop) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel_id", channelId);
        }
        // A null or empty name is left out of the body, yet onNext still saves channelName exactly
        // as given.
        if (!TextUtils.isEmpty(channelName)) {
            map.put("channel_name", channelName);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).updateChannelName(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull BaseModel baseData) {
                if (baseData.getError() != null && baseData.getError().getCode() != 0) {
                    ToastUtils.show(context, baseData.getError().getDesc());
                    return;
                }
                ToastUtils.show(context, "修改房间名成功");
                ChannelStateManager.getInstance().setChannelName(channelName);
                pop.dismiss();
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends an invite for toUid in channelId and discards the reply; none of the callbacks do
     * anything.
     */
    public static void inviteUser(Context context, @NonNull String channelId, @NonNull String toUid) {
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(toUid)) {
            map.put("to_uid", toUid);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).joinChannelSms(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull BaseModel baseData) {

            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Joins channelId as a listener. It asks the server to join, sets up and joins the RTC engine
     * and the RTM channel with the returned data, and finally shows a LiveShrinkagePop for the
     * room.
     */
    public static void joinChannelAsSpectator(Activity activity, String channelId, String channelTitle, View view) {

        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            map.put("channel_id", channelId);
        }
        // is_first is always sent as the string "2" on this path, whatever the caller passes.
        map.put("is_first", "2");
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).joinChannel(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel<JoinChannelBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull BaseModel<JoinChannelBean> baseData) {
                // Error code 30008 shows a toast and stops there: no engine setup and no pop, and
                // dismissLoading is left to onComplete.
                if (baseData.getError().getCode() == 30008) {
                    ToastUtils.show(activity, "房间已关闭");
                } else {
                    JoinChannelBean joinChannelBean = baseData.getData();
                    // The RTC steps keep this order: init with the channel id, set the profile,
                    // run RtcDefaults.applyDefaults, set the spectator role, and only then join. The
                    // id used comes from the server reply, not the requested channelId.
                    RtcEngineManager.getInstance().init(activity, joinChannelBean.getChannel_id());
                    RtcEngineManager.getInstance().setChannelProfile();
                    RtcDefaults.applyDefaults();
                    RtcEngineManager.getInstance().setRole("spectator");
                    // The local uid is stored as text in PrefsUtils. An empty or non-numeric value
                    // makes Integer.parseInt throw NumberFormatException here, before the RTM join
                    // and the pop are reached.
                    RtcEngineManager.getInstance().joinChannel(joinChannelBean.getToken(), joinChannelBean.getChannel_id(), Integer.parseInt(PrefsUtils.getUid()));
                    RtmClientUtil.getInstance().createChannel(joinChannelBean.getChannel_id());
                    RtmClientUtil.getInstance().joinChannel(joinChannelBean.getChannel_id());
                    //打开直播悬浮窗
                    LiveShrinkagePop liveShrinkagePop = new LiveShrinkagePop(activity, view, joinChannelBean.getChannel_id(), channelTitle, null, "");
                    // The pop uses the caller's view as its anchor and is shown at it.
                    // channelTitle is used only for this pop.
                    liveShrinkagePop.showPopupWindow(view);
                    LoadingDialog.dismissLoading();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onComplete() {
                LoadingDialog.dismissLoading();
            }
        });
    }


}
