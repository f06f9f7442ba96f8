/*
 * Asks the user to grant a permission in a centred popup whose message is set through
 * setPermissionText. Cancel closes it; confirm opens the app's settings through ActivityNavigator
 * and then closes it. Views are bound in onViewCreated. The back key is ignored, while a tap
 * outside closes the popup.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.rtc.ActivityNavigator;

import cn.com.obrafen.ziwu.R;

import org.jetbrains.annotations.NotNull;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import razerdp.basepopup.BasePopupWindow;

public class PermissionPop extends BasePopupWindow {

    public Context context;
    @BindView(R.id.tv_permission)
    public TextView tvPermission;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_sure)
    public TextView tvSure;

    public PermissionPop(Context context) {
        super(context);
        this.context = context;
        setContentView(createPopupById(R.layout.permission_layout));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackPressEnable(false);//不允许返回键点击
        setOutSideDismiss(true);//点击阴影部分悬浮窗消失
        setOutSideTouchable(true); //弹窗外可点击
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
    }

    /**
     * tvPermission is null until onViewCreated has bound it, so this must not run before the
     * content view is set.
     */
    public void setPermissionText(String permissionText) {
        tvPermission.setText(permissionText);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // The grant itself happens on the system settings screen, and this popup never
                // learns whether the permission was given.
                ActivityNavigator.openAppSettings(context);
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View contentView) {
        super.onViewCreated(contentView);
        // This call fills tvPermission, tvCancel and tvSure through the generated
        // PermissionPop_ViewBinding and wires both buttons to onClick.
        ButterKnife.bind(this, contentView);
    }
}
