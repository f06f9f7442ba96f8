/*
 * Shows another user's profile: name, avatar, two counts and a follow toggle. initView reads the
 * "id" extra into otherUid, hides the toggle when that id equals the stored own uid, requests the
 * info and prepares followParams. The presenter answers through showFansInfo and the follow and
 * unfollow success callbacks. The toggle's text is the state that onClick reads: "关注" sends follow
 * and "已关注" sends unfollow. Each success sets the text at once and requests the info again, and
 * the focus and fans rows open OtherUserFansOrFocusActivity with the id and a type.
 */
package cn.com.obrafen.ziwu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.rtc.ActivityNavigator;
import app.ui.callback.UserFansInfoView;
import app.user.presenter.UserFansInfoPresenter;
import app.util.PrefsUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserFansInfoBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;

/*通过其他用户的头像或用户名跳转到其他用户的关注页面*/
public class OtherUserAttentionActivity extends BaseActivity<UserFansInfoPresenter> implements UserFansInfoView {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.iv_otherUser_avatar)
    public ImageView ivOtherUserAvatar;
    @BindView(R.id.tv_otherUser_name)
    public TextView tvOtherUserName;
    @BindView(R.id.tv_otherUser_fans_num)
    public TextView tvOtherUserFansNum;
    @BindView(R.id.ll_otherUser_fans)
    public LinearLayout llOtherUserFans;
    @BindView(R.id.tv_otherUser_focus_num)
    public TextView tvOtherUserFocusNum;
    @BindView(R.id.ll_otherUser_focus)
    public LinearLayout llOtherUserFocus;
    public String otherUid;
    /**
     * Holds only followedUid, so the follow and unfollow requests share the same map.
     */
    public HashMap<String, Object> followParams = new HashMap<>();
    public HashMap<String, Object> userInfoParams = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_user_info;
    }

    @Override
    public void initView() {
        otherUid = getIntent().getExtras().getString("id");
        // When otherUid is null, the toggle keeps its layout visibility, and null still goes into
        // both parameter maps.
        if (otherUid != null) {
            if (otherUid.equals(PrefsUtils.getUid())) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
            }
        }
        userInfoParams.put("otherUid", otherUid);
        presenter.loadUserFansInfo(requestParams(userInfoParams));
        followParams.put("followedUid", otherUid);
    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.ll_otherUser_focus, R.id.ll_otherUser_fans})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // 关注和取关
                if (!TextUtils.isEmpty(tvRight.getText().toString())) {
                    if (tvRight.getText().toString().equals("关注")) {
                        presenter.follow(requestParams(followParams));
                    } else if (tvRight.getText().toString().equals("已关注")){
                        presenter.unfollow(requestParams(followParams));
                    }
                }
                break;
            case R.id.ll_otherUser_focus:
                // 其他用户关注
                bundle.putString("id", otherUid);
                bundle.putString("type", "focus");
                ActivityNavigator.launch(this,OtherUserFansOrFocusActivity.class,bundle);
                break;
            case R.id.ll_otherUser_fans:
                // 其他用户粉丝
                bundle.putString("type", "fans");
                bundle.putString("id", otherUid);
                ActivityNavigator.launch(this,OtherUserFansOrFocusActivity.class,bundle);
                break;
            default:
        }

    }

    @Override
    public UserFansInfoPresenter createPresenter() {
        return new UserFansInfoPresenter(this);
    }

    @Override
    public void showFansInfo(UserFansInfoBean bean) {
        tvOtherUserName.setText(bean.getInfo().getNickname());
        Glide.with(this).load(bean.getInfo().getAvatar()).apply(new RequestOptions().circleCrop()).placeholder(R.mipmap.default_avatar).into(ivOtherUserAvatar);
        tvOtherUserFansNum.setText(bean.getInfo().getFollowingCount() + "");
        tvOtherUserFocusNum.setText(bean.getInfo().getFollowedCount() + "");
        // Only the value 1 counts as followed; any other value shows "关注".
        if (bean.getInfo().getIsFollowed() == 1) {
            // 已关注
            tvRight.setText("已关注");
        } else {
            tvRight.setText("关注");
        }
    }

    // 取消关注成功
    @Override
    public void onUnfollowSuccess() {
        ToastUtils.show(this, "取消关注成功");
        // Updates the text before the refreshed info arrives, so an immediate second click sends
        // the opposite request.
        tvRight.setText("关注");
        // 重新刷新
        presenter.loadUserFansInfo(requestParams(userInfoParams));
    }

    // 关注成功
    @Override
    public void onFollowSuccess() {
        ToastUtils.show(this, "关注成功");
        // The refresh that follows sets the text again from the server's isFollowed value.
        tvRight.setText("已关注");
        // 重新刷新
        presenter.loadUserFansInfo(requestParams(userInfoParams));
    }
}
