/*
 * Shows a centered, keyboard-aware popup for renaming a live channel. The constructor fills the
 * edit box with the current name. The sure button sends the typed text with the channel id to
 * LiveChannelHelper.updateChannelName, while an empty box only shows a toast. Views are bound by
 * ButterKnife in onViewCreated, so the constructor's view calls depend on setContentView having
 * delivered the content view first.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ToastUtils;

import app.api.LiveChannelHelper;

import cn.com.obrafen.ziwu.R;

import org.jetbrains.annotations.NotNull;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import razerdp.basepopup.BasePopupWindow;

public class UpdateChannelNamePop extends BasePopupWindow {
    public String channelId;
    public Context context;
    public UpdateChannelNamePop selfRef;
    @BindView(R.id.edit_name)
    public EditText editName;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_sure)
    public TextView tvSure;

    /**
     * channelId and context are kept for the update call on confirm. A null or empty channelName
     * leaves the edit box as the layout defines it.
     */
    public UpdateChannelNamePop(Context context, String channelId, String channelName) {
        super(context);
        this.channelId = channelId;
        this.context = context;
        this.channelName = channelName;
        selfRef = this;
        setBackgroundColor(Color.parseColor("#8f000000"));
        setContentView(createPopupById(R.layout.pop_update_channel_name_layout));

        setKeyboardAdaptive(true);//是否设置输入法适配
        setKeyboardGravity(Gravity.CENTER);
        // editName is only assigned by the binding in onViewCreated, so this call and the prefill
        // below must stay after setContentView.
        setAutoShowKeyboard(editName, true);//直接显示输入法，或先显示PopupWindow再弹出键盘。
        setPriority(Priority.HIGH);//将PopupWindow放至最上层
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackPressEnable(true);
        setOutSideDismiss(true);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER)
                .toShow());
        setDismissAnimation(AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER)
                .toDismiss());
        setPopupGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(channelName)) {
            editName.setText(channelName);
            // Places the cursor after the last character, so "Room 8" gives selection 6.
            editName.setSelection(channelName.length());
        }
    }

    public final String channelName;

    /**
     * Replaces the box text only for a non-null, non-empty name; otherwise the current input
     * stays. Call it only after construction, once the views are bound.
     */
    public void setEditName(String channelName) {
        if (!TextUtils.isEmpty(channelName)) {
            editName.setText(channelName);
            editName.setSelection(channelName.length());
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                dismiss();

                dismiss(true);
                break;
            }
            case R.id.tv_sure: {
                // Only a non-empty box is submitted. The popup itself is passed along and is not
                // dismissed here.
                if (!TextUtils.isEmpty(editName.getText().toString())) {
                    LiveChannelHelper.updateChannelName(context, channelId, editName.getText().toString(),this);

                } else {
                    ToastUtils.showToast(context, "请输入房间名称");
                }
                break;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View contentView) {
        super.onViewCreated(contentView);
        ButterKnife.bind(this, contentView);
    }

}
