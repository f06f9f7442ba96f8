/*
 * Popup shown to a user who has been invited to speak. A cancel tap sends REJECT_INVITE_SPEAK back
 * to the inviter. A confirm tap requests the record-audio permission; once it is granted, the
 * popup unmutes the local speaker and sends AGREE_INVITE_SPEAK. Either tap dismisses the popup at
 * once, and the permission result arrives later through the RequestResultHandler callbacks, which
 * rely only on the inviterId and context fields. A permanent denial opens a PermissionPop that is
 * created once and reused, while a plain denial only shows a toast.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.rtm.RtmCommand;
import app.rtm.RtmTips;
import app.config.AppConfig;
import app.rtc.ChannelStateManager;
import app.rtc.RtmMessageUtils;
import app.util.RequestHelper;
import app.util.RequestResultHandler;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.jetbrains.annotations.NotNull;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

/**
 * 邀请上麦弹窗
 */
public class InviteSpeakPop extends BasePopupWindow {
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    /**
     * Cast to FragmentActivity when permissions are requested, so the popup must be built with a
     * FragmentActivity or the confirm tap throws ClassCastException.
     */
    public final Context context;
    public PermissionPop permissionPop;

    public String channelId;
    /**
     * User id that both reply messages are addressed to, taken from the constructor's fromId.
     */
    public String inviterId;

    public InviteSpeakPop(final Context context, String fromId, String channelId) {
        super(context);
        this.context = context;
        this.inviterId = fromId;
        this.channelId = channelId;
        final View contentView = createPopupById(R.layout.pop_invite_speak_layout);
        setContentView(contentView);
        setKeyboardAdaptive(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Back press and outside taps do not close the popup, so the user has to answer with one
        // of the two buttons.
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
    }

    @OnClick({R.id.tv_sure, R.id.tv_cancel})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            RtmMessageUtils.sendMessage(RtmCommand.REJECT_INVITE_SPEAK, inviterId, RtmTips.REJECT_INVITE_SPEAK_TIP, false);

        } else if (id == R.id.tv_sure) {
            //请求麦克风权限,授权后开启本地麦克风
            requestPermissions(AppConfig.PERMISSION_RECORD_AUDIO);
        }
        // Runs for both buttons before any permission result exists; the callbacks still work
        // after dismissal because they use only fields.
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View contentView) {
        ButterKnife.bind(this, contentView);
    }

    private void requestPermissions(String... permissions) {
        RequestHelper.subscribe(new RxPermissions(((FragmentActivity) context)), new RequestResultHandler() {
            @Override
            public void onGranted(Permission result) {
                // Only the record-audio grant triggers unmuting and the agree message; any other
                // permission name in the result is ignored.
                if (result.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
                    ChannelStateManager.getInstance().unmuteLocalSpeaker();
                    RtmMessageUtils.sendMessage(RtmCommand.AGREE_INVITE_SPEAK, inviterId, RtmTips.AGREE_INVITE_SPEAK_TIP, false);
                }


            }


            @Override
            public void onDeniedForever(Permission result) {
                // The hint popup is created on the first permanent denial and kept, so later
                // permanent denials show the same instance again.
                if (permissionPop == null) {
                    permissionPop = new PermissionPop(context);
                    permissionPop.showPopupWindow();
                    showRationale(result);
                }
                permissionPop.showPopupWindow();
                showRationale(result);
            }

            @Override
            public void onDenied(Permission result) {
                ToastUtils.showToast(context, "拒绝了权限,上麦失败");
            }
        }, permissions);
    }

    /**
     * Must run only after permissionPop has been assigned, because it writes the settings hint
     * text into that popup.
     */
    private void showRationale(Permission result) {
        if (result.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
            permissionPop.setPermissionText("如果您要同意上麦,请在应用设置中开启麦克风权限");
        }

    }
}
