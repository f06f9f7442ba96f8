/*
 * A centered confirmation dialog asking whether to send a text message to a phone number.
 * setInviteText fills in the question. Confirm posts the fixed string "inviteAddressBook" through
 * EventBusUtils and closes the popup; cancel, back or an outside tap only close it. Views are
 * bound in onViewCreated.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.EventBusUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.obrafen.ziwu.R;

import org.jetbrains.annotations.NotNull;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class InviteAddressPop extends BasePopupWindow {
    @BindView(R.id.tv_invite)
    public TextView tvInvite;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_sure)
    public TextView tvSure;
    public Context context;

    public InviteAddressPop(Context ctx) {
        super(ctx);
        this.context = ctx;
        setContentView(createPopupById(R.layout.pop_invite_address_layout));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackPressEnable(true);
        setOutSideDismiss(true);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
    }

    /**
     * Needs tvInvite to be bound, so it must be called after construction; the number is placed
     * between the angle brackets of the prompt.
     */
    public void setInviteText(String phone) {
        tvInvite.setText("确定要发送短信到<" + phone + ">吗");
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // The event is only the fixed string and carries no phone number.
                EventBusUtils.post("inviteAddressBook");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NotNull @NonNull View contentView) {
        // The base class's handling runs before the fields are bound.
        super.onViewCreated(contentView);
        ButterKnife.bind(this, contentView);
    }
}
