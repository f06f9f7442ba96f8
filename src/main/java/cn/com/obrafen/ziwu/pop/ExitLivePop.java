/*
 * A centered confirmation dialog whose confirm button runs one of three channel actions, chosen by
 * the action string. The caller sets action in the constructor or through setAction, and supplies
 * the channel id, name and anchor view through setChannelInfo before a join or create is
 * confirmed. Confirm shows a loading dialog and calls LiveChannelHelper with the current channel
 * id from AppConfig. The popup itself stays open until cancel is tapped or a "closePop" string
 * event arrives; it registers for events in the constructor and unregisters in onDestroy.
 */
package cn.com.obrafen.ziwu.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api.LiveChannelHelper;
import app.config.AppConfig;
import app.util.EventBusUtils;
import app.util.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.obrafen.ziwu.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class ExitLivePop extends BasePopupWindow {
    @BindView(R.id.tv)
    public TextView tv;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    public Activity activity;
    public String channelId;
    public String channelName;
    public View anchorView;
    /**
     * Must be non-null when confirm is tapped, because equals is called on it. The recognised
     * values are "join", "exit" and "create"; any other value only shows the loading dialog.
     */
    public String action;

    public ExitLivePop(Activity ctx, String action) {
        super(ctx);
        this.activity = ctx;
        this.action = action;
        setContentView(createPopupById(R.layout.pop_close_live_layout));
        setKeyboardAdaptive(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside taps do not close it, so the user has to pick cancel or
        // confirm.
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
        EventBusUtils.register(this);
    }

    public void setAction(String action) {
        this.action = action;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                LoadingDialog.showLoading(activity);
                if (action.equals("join")) {
                    // Uses the fields set by setChannelInfo; if that was never called, channelId,
                    // channelName and anchorView are null here.
                    LiveChannelHelper.enterChannel(AppConfig.getCurrentChannelId(), channelId, channelName, activity, anchorView);
                } else if (action.equals("exit")) {
                    LiveChannelHelper.closeChannel(AppConfig.getCurrentChannelId());
                } else if (action.equals("create")) {
                    LiveChannelHelper.showCreateLivePop(AppConfig.getCurrentChannelId(), anchorView, activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread, so dismiss acts on the window from the UI thread. The
     * isShowing check makes an event that arrives while the dialog is hidden do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String event) {
        if (event.equals("closePop") && isShowing())
            dismiss();
    }

    @Override
    public void onViewCreated(@NotNull @NonNull View contentView) {
        // Binds tv, tvCancel and tvSure once the base class has inflated the content.
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setChannelInfo(String channelId, String channelName, View anchorView) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.anchorView = anchorView;
    }
}
