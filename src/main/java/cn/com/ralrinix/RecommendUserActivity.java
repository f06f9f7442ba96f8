/*
 * One screen that lists recommended users, a user's follows or a user's fans, with the list chosen
 * by the page_type extra. readArguments picks the user from the user_key extra, or else the stored
 * user, and initView builds RecommendUserView for them. Leaving through either the back button or
 * the back key runs handleBack, which reports RESULT_OK only when the list changed and belongs to
 * the signed-in user.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.widget.RecommendUserView;

/**
 * 推荐用户／用户关注／用户粉丝
 */
public class RecommendUserActivity extends SlateBaseActivity implements View.OnClickListener{
    
    /**
     * Stays 0 when the intent has no extras.
     */
    private int pageType;
    
    private UserData user; // 用户
    
    private RecommendUserView contentView;

    /**
     * The instanceof test means a missing or wrong-typed user_key falls back to the stored user.
     */
    private void readArguments() {
        if(getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            pageType = bundle.getInt("page_type");
            if(bundle.getSerializable("user_key") instanceof UserData) {
                user = (UserData) bundle.getSerializable("user_key");
            }
        }
        if(user == null) {
            user = PreferenceHelper.getUser(this);
        }
    }
    
    private void initView() {
        // With no user at all, no content view is set and contentView stays null.
        if(user != null) {
            contentView = new RecommendUserView(this, pageType, user);
            setContentView(contentView.getView());
            contentView.getBackButton().setOnClickListener(this);
        }
    }
    
    private void handleBack() {
        // Example: changes made while viewing another user's list close the screen without setting
        // a result, because the uid does not match the signed-in uid.
        if(contentView != null && contentView.getAdapter().isChanged() && user != null && user.getUid().equals(AppUtils.getUid(this))) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public String getPageName() {
        return RecommendUserActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.button_back) {
            handleBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        initView();
    }

    /**
     * Only the first back press is handled here and always returns true. Repeated back events and
     * all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // 返回键关闭页面
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            handleBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
