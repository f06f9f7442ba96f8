/*
 * Edits the user's nickname: the current value comes from the "nickname" extra, and tapping the
 * right-hand header text sends the new one through ChannelStatePresenter.updateNickname. The
 * presenter reports success through onFinish, which shows a toast, posts the "updateRTMUser"
 * string on the default EventBus so subscribers can refresh the RTM user, and closes the screen.
 * Empty input is rejected with a toast before any request is sent.
 */
package cn.com.obrafen.ziwu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.callback.CompletionView;
import app.user.presenter.ChannelStatePresenter;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class UpdateUserNickNameActivity extends BaseActivity<ChannelStatePresenter> implements CompletionView {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.edit_nickname)
    public EditText editNickname;

    @Override
    public ChannelStatePresenter createPresenter() {
        return new ChannelStatePresenter(this);
    }

    @Override
    public void onFinish() {
        showtoast("设置成功");
        EventBus.getDefault().post("updateRTMUser");
        finish();
    }

    @Override
    public void initView() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");
        tvTitle.setText("设置昵称");
        // getExtras() must be non-null here, so callers have to start this screen with a Bundle; a
        // missing "nickname" key only leaves the field blank.
        String nickname = getIntent().getExtras().getString("nickname");
        if (!TextUtils.isEmpty(nickname)) {
            editNickname.setText(nickname);
            // 设置光标位置
            editNickname.setSelection(nickname.length());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_user_nick_name;
    }


    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                if (TextUtils.isEmpty(editNickname.getText().toString())) {
                    showtoast("请输入昵称");
                    return;
                }
                // Only the trimmed-free raw text is sent; the emptiness check above is the sole
                // validation.
                HashMap<String, Object> params = new HashMap<>();
                params.put("nickname", editNickname.getText().toString());
                presenter.updateNickname(requestParams(params));
                break;
        }
    }
}
