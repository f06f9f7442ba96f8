/*
 * Centered confirmation popup for logging out. Cancel just closes it; confirming clears stored
 * user data, logs out of RTM, clears the current-channel state, finishes all activities, opens the
 * auth-code screen and then dismisses itself.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.config.AppConfig;
import app.util.ActivityStack;
import app.util.PrefsUtils;
import app.rtc.ActivityNavigator;
import app.rtc.RtmClientUtil;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.AuthCodeActivity;

import org.jetbrains.annotations.NotNull;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import razerdp.basepopup.BasePopupWindow;

public class LogoutPop extends BasePopupWindow {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    private Context context;

    public LogoutPop(Context context) {
        // Views are not bound here but in onViewCreated, so tvCancel and tvSure stay null until
        // the content view has been created.
        super(context);
        this.context = context;
        View popupLayout = createPopupById(R.layout.pop_logout_layout);
        setContentView(popupLayout);
        setWidth(-1);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View contentView) {
        super.onViewCreated(contentView);
        ButterKnife.bind(this, contentView);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Stored user data and the token are cleared before activities are finished, so
                // the auth code screen starts logged out; RTM logs out too, or the next login fails.
                PrefsUtils.clearUserData();
                RtmClientUtil.getInstance().logout();
                // An empty channel id makes checks such as LiveUnfoldPop's "narrow" handler treat
                // the user as outside any channel.
                AppConfig.setCurrentChannelId("");
                AppConfig.setInChannel(false);
                ActivityStack.getInstance().finishAll();
                // Launched after finishAll, so the auth-code screen is the only activity left.
                ActivityNavigator.launch(context, AuthCodeActivity.class);
                dismiss();
                break;
        }
    }
}
