/*
 * Shows a bottom sheet of moderation actions for one user in a room: remove from the room, make or
 * revoke admin, invite to speak or move back to the audience, and mute. updateUserState sets the
 * target user and rewrites the labels. onClick picks the action by comparing a button's current
 * label with string resources, so the labels written by applyMenuState decide what each tap does.
 * Actions go out as RtmMessageUtils messages addressed to userId, or as admin changes through the
 * ChannelStateManager singleton.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.rtm.RtmCommand;
import app.rtm.RtmTips;

import app.rtc.ChannelStateManager;
import app.rtc.RtmMessageUtils;

import cn.com.obrafen.ziwu.R;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

import razerdp.basepopup.BasePopupWindow;

public class UserSettingPop extends BasePopupWindow {
    public final String roomId;
    public Context context;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;//取消
    @BindView(R.id.tv_aborted)
    public TextView tvAborted;//抱离房间
    @BindView(R.id.tv_set_admin)
    public TextView tvSetAdmin;//设置管理员
    @BindView(R.id.tv_invite_speak)
    public TextView tvInviteSpeak;//设置观众或者邀请发言
    @BindView(R.id.tv_set_mute_speak)
    public TextView tvSetMuteSpeak;//静默发言
    @BindView(R.id.line)
    public View line;
    /**
     * Target of every action; replaced on each updateUserState call.
     */
    public String userId;

    public UserSettingPop(Context context, String roomId, String userId, boolean is_On_stage, boolean banSet) {
        super(context);
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        // Views are bound right after inflation and before setContentView, so the fields are
        // usable as soon as the constructor returns.
        View popupView = createPopupById(R.layout.pop_user_setting_layout);
        ButterKnife.bind(this, popupView);
        setContentView(popupView);
        setKeyboardAdaptive(false);
        setOutSideDismiss(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutSideTouchable(true);
        setOutSideDismiss(true);
        setShowAnimation(AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        setDismissAnimation(AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
        setPopupGravity(Gravity.BOTTOM);
    }


    /**
     * Call this before showing. It sets the user the actions apply to and refreshes the menu
     * labels and visibility for that user's state.
     */
    public void updateUserState(boolean onStage, boolean silenced, boolean allowGroupAdmin, String userId) {
        this.userId = userId;
        applyMenuState(onStage, silenced, allowGroupAdmin);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_aborted, R.id.tv_set_admin, R.id.tv_invite_speak, R.id.tv_set_mute_speak})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
            case R.id.tv_aborted: {
                RtmMessageUtils.sendMessage(RtmCommand.ABORTED, userId,
                        RtmTips.KICKED_OUT_TIP, false);
                dismiss();
                break;
            }
            case R.id.tv_set_admin: {
                // A label equal to tv_set_admin adds the user as admin, and tv_cancel_admin
                // removes them. Any other label changes nothing, but the popup still closes.
                if (tvSetAdmin.getText()
                        .toString()
                        .equals(context.getString(R.string.tv_set_admin))) {
                    ChannelStateManager.getInstance()
                            .addAdmin(userId);
                } else if (tvSetAdmin.getText()
                        .toString()
                        .equals(context.getString(R.string.tv_cancel_admin))) {
                    ChannelStateManager.getInstance()
                            .removeAdmin(userId);
                }
                dismiss();
                break;
            }
            case R.id.tv_invite_speak: {
                // A label equal to tv_invite_speak2 sends INVITE_SPEAK, and tv_set_spectator sends
                // BAN_SPEAK. If neither matches, no message is sent and the popup stays open.
                if (tvInviteSpeak.getText()
                        .toString()
                        .equals(context.getString(R.string.tv_invite_speak2))) {
                    RtmMessageUtils.sendMessage(RtmCommand.INVITE_SPEAK, userId,
                            RtmTips.INVITE_SPEAK_TIP, false);
                    dismiss();
                } else if (tvInviteSpeak.getText()
                        .toString()
                        .equals(context.getString(R.string.tv_set_spectator))) {
                    RtmMessageUtils.sendMessage(RtmCommand.BAN_SPEAK, userId,
                            RtmTips.BAN_SPEAK_TIP, false);
                    dismiss();
                }
                break;
            }
            case R.id.tv_set_mute_speak: {
                RtmMessageUtils.sendMessage(RtmCommand.MUTE_SPEAK, userId,
                        RtmTips.MUTE_SPEAK_TIP, false);
                dismiss();
                break;
            }
        }
    }

    /**
     * With onStage true, banSet false and allowGroupAdmin true, the menu shows the spectator
     * label, shows mute and its divider, and labels the admin button as cancel admin. Off stage,
     * the mute row and divider are hidden whatever banSet is.
     */
    private void applyMenuState(boolean is_On_stage, boolean banSet, boolean allowGroupAdmin) {
        if (is_On_stage) {
            //发言中观众
            tvInviteSpeak.setText(context.getString(R.string.tv_set_spectator));
            if (!banSet) {
                tvSetMuteSpeak.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                tvSetMuteSpeak.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        } else {
            //观众
            tvSetMuteSpeak.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            tvInviteSpeak.setText(context.getString(R.string.tv_invite_speak2));
        }
        // True makes the button offer removal, which onClick maps to removeAdmin; false offers
        // adding, mapped to addAdmin.
        if (allowGroupAdmin) {
            tvSetAdmin.setText(context.getString(R.string.tv_cancel_admin));
        } else {
            tvSetAdmin.setText(context.getString(R.string.tv_set_admin));
        }
    }
}
