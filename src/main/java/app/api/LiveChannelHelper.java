/*
 * Static helpers that turn a string map into a JSON body and call LiveChannelApi through
 * RetrofitManager, running the request on the io scheduler and the callbacks on the Android main
 * thread. closeChannel, showCreateLivePop and enterChannel all hit the close endpoint. On a reply,
 * each clears the music flag, leaves the RTM channel and posts "closePop". The last two then
 * either show the create-live popup or join another channel through joinChannel. joinChannel
 * prepares the RTC engine in a fixed order, joins RTM and shows a floating LiveShrinkagePop. The
 * only state held here is the static currentPop, which all callers share.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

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

public class LiveChannelHelper {
    /**
     * One popup shared by every caller; showCreateLivePop creates it on first use and again for
     * another activity, and reuses it afterwards.
     */
    public static CreateLiveByPermissionPop currentPop;

    /**
     * May return null until showCreateLivePop has received its first reply.
     */
    public static CreateLiveByPermissionPop getCurrentPop() {
        return currentPop;
    }

    /**
     * Returns the popup it was given, so a caller can store it and use it in one expression.
     */
    public static CreateLiveByPermissionPop setCurrentPop(CreateLiveByPermissionPop pop) {
        currentPop = pop;
        return pop;
    }

    /**
     * Fire-and-forget: all four callbacks are empty, so the reply and any network error are
     * dropped and the caller learns nothing. An empty channelId is left out, which sends the body
     * "{}".
     */
    public static void sendChannelSms(@NonNull String channelId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        // The map becomes the JSON text body; for example, channelId "42" yields
        // {"channel_id":"42"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        // The request runs on an io thread, and observeOn moves every callback to the main thread.
        RetrofitManager.getInstance().createService(LiveChannelApi.class).createChannelSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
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
     * On success this clears the music flag, leaves the RTM channel and posts "closePop".
     * The loading dialog is dismissed on every outcome.
     */
    public static void closeChannel(String channelId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).closeChannel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
                        // Runs for any parsed reply, because the error inside the model is not
                        // inspected here. A failed request only reaches onError, which leaves the
                        // flag and the RTM channel as they were.
                        PrefsUtils.putBoolean("musicPlaying", false);
                        RtmClientUtil.getInstance().leaveChannel();
                        EventBusUtils.post("closePop");
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }


    /**
     * Closes channelId first and only shows the create-live popup after the close reply arrives.
     * On a network error no popup appears and only the loading dialog is dismissed.
     */
    public static void showCreateLivePop(String channelId, View anchorView, Activity activity) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).closeChannel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
                        // Same cleanup as closeChannel, done before the popup is shown so the old
                        // channel's views get the "closePop" event first.
                        PrefsUtils.putBoolean("musicPlaying", false);
                        RtmClientUtil.getInstance().leaveChannel();
                        EventBusUtils.post("closePop");
                        // The first call, and a call from another activity, builds the popup;
                        // later calls from the same activity reuse it and ignore anchorView.
                        if (getCurrentPop() == null || getCurrentPop().activity != activity) {
                            setCurrentPop(new CreateLiveByPermissionPop(activity, anchorView));
                            getCurrentPop().showPopupWindow();
                        } else {
                            getCurrentPop().showPopupWindow();
                        }
                        // Runs after the popup is shown, and again from onComplete.
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }


    /**
     * Switches channels: it closes oldChannelId and, once that reply arrives, joins channelId. For
     * example, with old "A" and new "B", the close body is {"channel_id":"A"} and the join body is
     * {"channel_id":"B","is_first":"2"}. If the close fails, no join is attempted.
     */
    public static void enterChannel(String oldChannelId, String channelId, String channelName, Activity activity, View anchorView) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(oldChannelId)) {
            params.put("channel_id", oldChannelId);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).closeChannel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
                        PrefsUtils.putBoolean("musicPlaying", false);
                        // RTM leaves the old channel here, before joinChannel creates and joins
                        // the new one.
                        RtmClientUtil.getInstance().leaveChannel();
                        EventBusUtils.post("closePop");
                        // joinChannel is asynchronous, so the dismiss below runs before the join
                        // replies; the join's own callbacks dismiss the dialog again.
                        joinChannel(activity, channelId, channelName, anchorView);
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Sends only non-empty fields. On success the cached name in ChannelStateManager is updated
     * and popup is dismissed, so popup must be non-null. On error the popup stays open, and an
     * error code in the reply is shown as its description.
     */
    public static void updateChannelName(Context context, String channelId, String channelName, UpdateChannelNamePop popup) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(channelName)) {
            params.put("channel_name", channelName);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).updateChannelName(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
                        // A reply with no error object, or with error code 0, counts as success.
                        // For example, code 0 falls through to the success path, and any other
                        // code shows its desc and keeps the popup open.
                        if (model.getError() != null && model.getError().getCode() != 0) {
                            ToastUtils.showToast(context, model.getError().getDesc());
                            return;
                        }
                        ToastUtils.showToast(context, "修改房间名成功");
                        // Caches the name that was sent, not a name read back from the reply.
                        ChannelStateManager.getInstance().setChannelName(channelName);
                        popup.dismiss();
                    }

                    // A network failure gives no message and leaves the popup open.
                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fire-and-forget like sendChannelSms. An empty channelId or toUid is left out of the body,
     * and the reply and errors are ignored.
     */
    public static void joinChannelSms(Context context, @NonNull String channelId, @NonNull String toUid) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        if (!TextUtils.isEmpty(toUid)) {
            params.put("to_uid", toUid);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).joinChannelSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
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
     * Joins as a spectator: it asks the server to join, then sets up RTC and RTM from the returned
     * token and channel id. The join flag is always sent as "2". On a network error only the
     * loading dialog is dismissed.
     */
    public static void joinChannel(Activity activity, String channelId, String channelName, View anchorView) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        params.put("is_first", "2");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).joinChannel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<JoinChannelBean>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel<JoinChannelBean> model) {

                        // Code 30008 stops with a toast. Every other code, zero or not, goes on to
                        // read getData() and join.
                        if (model.getError().getCode() == 30008) {
                            //房间已关闭
                            ToastUtils.showToast(activity, "房间已关闭");
                            return;
                        } else {
                            // From here on, the channel id comes from the reply rather than the
                            // channelId argument.
                            JoinChannelBean bean = model.getData();
                            //初始化
                            RtcEngineManager.getInstance().init(activity, bean.getChannel_id());
                            //设置频道模式
                            RtcEngineManager.getInstance().setChannelProfile();
                            // The engine is initialised, its profile set and the defaults applied
                            // before the role and join, so the join uses those settings.
                            RtcDefaults.applyDefaults();
                            //设置角色为观众
                            RtcEngineManager.getInstance().setRole("spectator");
                            //加入房间
                            RtcEngineManager.getInstance().joinChannel(bean.getToken(), bean.getChannel_id(), Integer.parseInt(PrefsUtils.getUid()));
                            //rtm创建并加入频道
                            RtmClientUtil.getInstance().createChannel(bean.getChannel_id());
                            // The RTM channel is created before it is joined.
                            RtmClientUtil.getInstance().joinChannel(bean.getChannel_id());

                            // The popup gets the server's channel id and the caller's channelName,
                            // and is anchored on anchorView.
                            LiveShrinkagePop pop = new LiveShrinkagePop(activity, anchorView, bean.getChannel_id(), channelName, null, "");
                            pop.showPopupWindow(anchorView);

                        }
                        // The 30008 return skips this line, so on that path the dialog is
                        // dismissed only by onComplete.
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }
}
