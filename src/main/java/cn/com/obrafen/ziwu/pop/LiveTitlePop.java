/*
 * Shows a popup where the user types a live room title, then creates the room on the server and
 * starts broadcasting in it. Saving closes the popup, shows a loader and posts a JSON create-live
 * request built from constants, the stored scope and the typed title. On a zero error code, the
 * result's channel id and token drive the RTC engine setup and join, the RTM channel attribute
 * write, and the RTM channel create and join. The channel id is then posted, and a
 * LiveShrinkagePop is opened on the same anchor view. The activity, scope and anchor given to the
 * constructor are shared state that the asynchronous callback reads later.
 */
package cn.com.obrafen.ziwu.pop;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.LiveChannelApi;
import app.api.LiveChannelHelper;
import app.config.AppConfig;
import app.network.RetrofitManager;
import app.rtc.ChannelStateManager;
import app.rtc.RtcDefaults;
import app.rtc.RtcEngineManager;
import app.rtc.RtmClientUtil;
import app.util.LoadingDialog;
import app.util.LogUtils;
import app.util.PrefsUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.CreateLiveBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.RtmChannelAttribute;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class LiveTitlePop extends BasePopupWindow {

    public Unbinder unbinder;
    private Disposable createDisposable;
    /**
     * Points at this popup so the anonymous Observer, where this means the observer, can dismiss
     * it.
     */
    public LiveTitlePop self;
    /**
     * Sent as live_scope and stored in the channel attributes; setLiveScope can replace it between
     * saves.
     */
    public String liveScope;
    public Activity activity;
    /**
     * Anchor for the LiveShrinkagePop that opens after a room is created successfully.
     */
    public View anchorView;

    @BindView(R.id.tv)
    public TextView tv;
    @BindView(R.id.tv1)
    public TextView tv1;
    @BindView(R.id.edit_live_title)
    public EditText editLiveTitle;
    @BindView(R.id.ct_edit_title)
    public ConstraintLayout ctEditTitle;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_save)
    public TextView tvSave;

    public LiveTitlePop(@NonNull Activity activity, String liveScope, View anchorView) {
        super(activity);
        this.self = this;
        this.liveScope = liveScope;
        this.activity = activity;
        this.anchorView = anchorView;

        setBackgroundColor(Color.parseColor("#8f000000"));

        View view = createPopupById(R.layout.pop_live_title);
        // Fields are bound from the inflated view before it becomes the content view, so the show
        // listener and onClick can use editLiveTitle.
        unbinder = ButterKnife.bind(this, view);
        setContentView(view);
        setOutSideDismiss(true);
        // Full width, with touches outside both allowed and closing the popup.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutSideTouchable(true);
        setOutSideDismiss(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        // Clears any leftover title each time the popup appears, so an earlier input is never
        // pre-filled.
        setOnPopupWindowShowListener(new OnPopupWindowShowListener() {
            @Override
            public void onShowing() {
                if (!TextUtils.isEmpty(editLiveTitle.getText().toString())) {
                    editLiveTitle.setText("");
                }
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_save:
                // The popup closes before the request is sent; the loader is the only feedback
                // until the callback runs.
                dismiss();
                LoadingDialog.showLoading(activity);
                HashMap<String, String> requestMap = new HashMap<>();
                requestMap.put("live_type", AppConfig.bizType);
                requestMap.put("live_scope", liveScope);
                requestMap.put("channel_type", AppConfig.channelType);
                // The title is sent as typed; an empty field produces an empty room_name because
                // there is no check here.
                requestMap.put("room_name", editLiveTitle.getText().toString());

                // Every map value is a String, so the JSON body holds only string fields.
                RequestBody body =
                        RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(requestMap).toString());
                try {
                    // The response is observed on the Android main thread, so onNext can touch
                    // views and start another popup.
                    RetrofitManager
                            .getInstance()
                            .createService(LiveChannelApi.class)
                            .addChannel(body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseModel<CreateLiveBean>>() {
                                @Override
                                public void onSubscribe(@NotNull Disposable d) {
                                    createDisposable = d;
                                }

                                @Override
                                public void onNext(@NotNull BaseModel<CreateLiveBean> model) {
                                    // Dismisses again through self; this call also runs in the
                                    // error-code branch.
                                    self.dismiss();
                                    // A zero error code means success; any other code only shows
                                    // the server's message.
                                    if (model.getError().getCode() == 0) {
                                        CreateLiveBean bean = model.getData();

                                        // Engine init, channel profile, RTC setup and the speaker
                                        // role all come before joinChannel, which needs the
                                        // configured engine. The stored user id must parse as an
                                        // int, or parseInt throws here.
                                        RtcEngineManager.getInstance().init(activity, bean.getChannel_id());
                                        RtcEngineManager.getInstance().setChannelProfile();
                                        RtcDefaults.applyDefaults();
                                        RtcEngineManager.getInstance().setRole("speaker");
                                        RtcEngineManager.getInstance().joinChannel(bean.getToken(), bean.getChannel_id(), Integer.parseInt(PrefsUtils.getUid()));

                                        // The current user id is passed in three positions next to
                                        // the room name, channel id and scope; the literal "-1"
                                        // and "1" values are passed as given.
                                        List<RtmChannelAttribute> attributes = ChannelStateManager.getInstance().buildChannelAttributes(
                                                bean.getRoom_name(), bean.getChannel_id(),
                                                "-1", liveScope, "1",
                                                PrefsUtils.getUid(),
                                                PrefsUtils.getUid(),
                                                PrefsUtils.getUid(),
                                                "-1",
                                                "-1");

                                        // The true option asks RTM to notify channel members when
                                        // the attributes change.
                                        RtmClientUtil.getInstance().addOrUpdateChannelAttributes(bean.getChannel_id(), attributes, new ChannelAttributeOptions(true));

                                        // The RTM channel is created before it is joined, using
                                        // the same channel id as the RTC session.
                                        RtmClientUtil.getInstance().createChannel(bean.getChannel_id());
                                        RtmClientUtil.getInstance().joinChannel(bean.getChannel_id());

                                        LiveChannelHelper.sendChannelSms(bean.getChannel_id());

                                        // The null argument is passed as given; the new popup
                                        // reuses the anchor, scope and returned channel id and
                                        // room name.
                                        new LiveShrinkagePop(activity, anchorView, bean.getChannel_id(), bean.getRoom_name(), null, liveScope)
                                                .showPopupWindow(anchorView);
                                        ToastUtils.show(activity,"创建成功");
                                    }else {
                                        ToastUtils.show(activity,model.getError().getMsg());
                                    }
                                    // Hides the loader after either branch of the error-code
                                    // check.
                                    LoadingDialog.dismissLoading();
                                }

                                @Override
                                public void onError(@NotNull Throwable e) {
                                    LoadingDialog.dismissLoading();
                                    LogUtils.logObject("error " + e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Cancels any pending create request and closes its loader, and releases the ButterKnife
     * binding only if an unbinder has been assigned.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (createDisposable != null && !createDisposable.isDisposed()) {
            createDisposable.dispose();
            LoadingDialog.dismissLoading();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Affects only requests made after the call, since the scope is read when save is clicked.
     */
    public void setLiveScope(String liveScope) {
        this.liveScope = liveScope;
    }

}
