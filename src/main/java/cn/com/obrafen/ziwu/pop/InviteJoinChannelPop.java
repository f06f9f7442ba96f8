/*
 * A centered invitation dialog that shows a message and offers to join a given channel. The
 * constructor stores the channel id, name and anchor view and displays the message; updateMessage
 * lets a dialog already on screen switch to a newer invitation. Confirm closes the dialog, shows a
 * loading dialog, and then either enters through the current session or joins directly, depending
 * on AppConfig. Back presses and outside taps are disabled, so only the two buttons close it.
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
import app.util.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.obrafen.ziwu.R;

import org.jetbrains.annotations.NotNull;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class InviteJoinChannelPop extends BasePopupWindow {
    @BindView(R.id.tv_message)
    public TextView tvMessage;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    public String message;
    public final Activity activity;
    public boolean joinAllowed;
    public String channelId, channelName;
    public View anchorView;

    public InviteJoinChannelPop(Activity ctx, String message, String channelId, String channelName, View anchorView, boolean joinAllowed) {
        super(ctx);
        this.message = message;
        this.activity = ctx;
        this.channelId = channelId;
        this.channelName = channelName;
        this.anchorView = anchorView;
        this.joinAllowed = joinAllowed;
        setContentView(createPopupById(R.layout.pop_invite_join_channel_layout));
        setKeyboardAdaptive(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
        // Works only because the binding in onViewCreated has already filled tvMessage during
        // setContentView; before that call this field would still be null.
        tvMessage.setText(message);
    }

    /**
     * Replaces the message and channel id but keeps channelName and anchorView from construction,
     * so a confirm after an update uses the new id with the old name.
     */
    public void updateMessage(String message, String channelId) {
        this.message = message;
        this.channelId = channelId;
        tvMessage.setText(this.message);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // The dialog is closed before the loading dialog and the channel call, so it is
                // gone whatever that call does.
                dismiss();
                LoadingDialog.showLoading(activity);
                // With an active session it enters through the current session, which closes it
                // and then joins; otherwise it joins directly.
                if (AppConfig.isInChannel()) {
                    LiveChannelHelper.enterChannel(AppConfig.getCurrentChannelId(), channelId, channelName, activity, anchorView);
                } else {
                    LiveChannelHelper.joinChannel(activity, channelId, channelName, anchorView);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NotNull @NonNull View contentView) {
        ButterKnife.bind(this, contentView);
    }
}
