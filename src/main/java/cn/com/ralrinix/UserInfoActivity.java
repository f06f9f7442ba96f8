/*
 * Shows the signed-in user's avatar, display name and account name, and sends taps to related
 * screens or logs the user out. onCreate inflates the layout and wires the click listeners once.
 * onResume reloads the stored user on every return, so changes made on the child screens show up.
 * finish is overridden so the back entry, logout and the missing-user case all return RESULT_OK.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.util.AvatarImageLoader;

/**
 * 我的：登录用户的头像和昵称，我的主页、我的金币、我的收藏、修改密码、设置的入口，及退出登录。
 * 关闭时以RESULT_OK返回，调用方据此刷新登录状态和头像。
 */
public class UserInfoActivity extends SlateBaseActivity implements View.OnClickListener {
    private ImageView avatarView;
    private TextView nameView;
    private TextView accountView;

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.user_info_avatar);
        nameView = (TextView) findViewById(R.id.user_info_name);
        accountView = (TextView) findViewById(R.id.user_info_account);
        findViewById(R.id.user_info_back).setOnClickListener(this);
        findViewById(R.id.user_info_home_page).setOnClickListener(this);
        findViewById(R.id.user_info_coin).setOnClickListener(this);
        findViewById(R.id.user_info_modify_pwd).setOnClickListener(this);
        findViewById(R.id.user_info_setting).setOnClickListener(this);
        findViewById(R.id.user_info_logout).setOnClickListener(this);
        View favView = findViewById(R.id.user_info_fav);
        favView.setOnClickListener(this);
        // The favorites entry is hidden when no favorites screen class is set, so the click branch
        // that launches it is only reachable when the class is not null.
        favView.setVisibility(UserApplication.favActivityClass == null ? View.GONE : View.VISIBLE);
    }

    private void showUser() {
        UserData user = PreferenceHelper.getUser(this);
        // With no stored user, the screen closes instead of showing empty fields, and the
        // overridden finish still reports RESULT_OK.
        if (user == null) {
            finish();
            return;
        }
        // TextUtils.isEmpty covers both null and "". For example, a nickname of "" with user name
        // "abc" shows "abc" in both text views.
        nameView.setText(TextUtils.isEmpty(user.getNickname()) ? user.getUserName()
                : user.getNickname());
        accountView.setText(user.getUserName());
        AvatarImageLoader.setAvatar(this, user.getAvatarUrl(), avatarView);
    }

    private void logout() {
        // Stores null in place of the saved user, so the next getUser call here would take the
        // finish path.
        PreferenceHelper.saveUser(this, null);
        // Sets the static application flag before finish, so it is already set when the caller
        // handles the result.
        SlateApplication.loginStatusChanged = true;
        showToast(R.string.logout_success);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_info_back) {
            finish();
        } else if (id == R.id.user_info_home_page) {
            startActivity(new Intent(this, MyHomePageActivity.class));
        } else if (id == R.id.user_info_coin) {
            startActivity(new Intent(this, MyCoinActivity.class));
        } else if (id == R.id.user_info_fav) {
            startActivity(new Intent(this, UserApplication.favActivityClass));
        } else if (id == R.id.user_info_modify_pwd) {
            startActivity(new Intent(this, ModifyPwdActivity.class));
        } else if (id == R.id.user_info_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.user_info_logout) {
            logout();
        }
    }

    @Override
    public String getPageName() {
        return UserInfoActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish for it to reach the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slate_user_info);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on create, so edits from the child screens, or a cleared
        // login, are picked up on return.
        showUser();
    }
}
