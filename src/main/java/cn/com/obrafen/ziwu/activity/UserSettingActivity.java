/*
 * Settings page whose rows open the interest page, the privacy and service web pages, a logout
 * popup, and an account-cancellation web page. The page has no presenter. One onClick handles
 * every row by switching on the clicked view's id.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import app.config.AppConfig;
import app.rtc.ActivityNavigator;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.base.BaseActivity;
import cn.com.obrafen.ziwu.common.base.BasePresenter;
import cn.com.obrafen.ziwu.pop.LogoutPop;

public class UserSettingActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_setting)
    public TextView tvSetting;
    @BindView(R.id.cl)
    public ConstraintLayout cl;
    @BindView(R.id.tv_interest)
    public TextView tvInterest;
    @BindView(R.id.cl_user_interest)
    public ConstraintLayout clUserInterest;
    @BindView(R.id.tv_privacy)
    public TextView tvPrivacy;
    @BindView(R.id.cl_privacy)
    public ConstraintLayout clPrivacy;
    @BindView(R.id.cl_user_service)
    public ConstraintLayout clUserService;
    @BindView(R.id.cl_user_logout)
    public ConstraintLayout clUserLogout;
    @BindView(R.id.cl_user_logout_account)
    public ConstraintLayout clUserLogoutAccount;
    /**
     * Created on the first logout tap and reused for later ones.
     */
    public LogoutPop logoutPop;

    @Override
    public void initView() {
        //用户设置页面
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        // The page needs no presenter, so none is created.
        return null;
    }

    @OnClick({R.id.iv_back, R.id.cl_user_interest, R.id.cl_privacy, R.id.cl_user_service, R.id.cl_user_logout, R.id.cl_user_logout_account})
    public void onClick(View view) {
        // Each id here matches one of the six ids in the @OnClick list; any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_user_interest:
                ActivityNavigator.startActivity(this, UserInterestActivity.class);
                break;
            case R.id.cl_privacy:
                // The privacy and service pages open at AppConfig's addresses, with titles from
                // string resources.
                ActivityNavigator.openWebPage(this, AppConfig.PRIVACY_URL, getString(R.string.tv_privacy));
                break;
            case R.id.cl_user_service:
                ActivityNavigator.openWebPage(this, AppConfig.AGREEMENT_URL, getString(R.string.tv_service));
                break;
            case R.id.cl_user_logout:
                //用户登出
                if (logoutPop == null){
                    logoutPop = new LogoutPop(this);
                }
                logoutPop.showPopupWindow();
                break;
            case R.id.cl_user_logout_account:
                //注销
                ActivityNavigator.openWebPage(this,AppConfig.getAccountCancellationUrl(),"注销账户");
                break;
        }
    }
}
