/*
 * Decides what happens at launch: a first-time user sees the privacy popup, and a user who has
 * already agreed goes straight to enterApp. enterApp sets up logging and the RTM client and logs
 * the stored user into RTM when the profile and token prefs are present. It then waits one second
 * on the main thread before opening the login-code screen (no saved token) or the main screen. The
 * stored "isFirstApp" flag separates the two paths, and onDestroy disposes of the timer.
 */
package cn.com.obrafen.ziwu.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.analytics.UmengAnalytics;
import app.rtc.ActivityNavigator;
import app.rtc.ChannelStateManager;
import app.rtc.RtmClientUtil;
import app.util.LogUtils;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.base.BaseActivity;
import cn.com.obrafen.ziwu.common.base.BasePresenter;
import cn.com.obrafen.ziwu.pop.PrivacyPop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.agora.rtm.RtmAttribute;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    public PrivacyPop privacyPop;
    private Disposable timerDisposable;
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    private void navigateToNext() {
        if (TextUtils.isEmpty(PrefsUtils.getToken())) {
            ActivityNavigator.start(SplashActivity.this, AuthCodeActivity.class);
        } else {
            ActivityNavigator.start(SplashActivity.this, MainActivity.class);
        }
        // Finishing the splash means Back from the next screen does not return here.
        finish();
    }

    /**
     * Returns early if the uid, English name or avatar pref is empty, so RTM login never runs with
     * a partial profile; an empty RTM token also skips login, after the attributes are built.
     */
    private void syncRtmUser() {
        if (PrefsUtils.getUid().equals("")
                || PrefsUtils.getEnglishUserName().equals("")
                || PrefsUtils.getAvatar().equals("")
        ) {return;}
        List<RtmAttribute> userAttributes = ChannelStateManager.getInstance().buildUserAttributes(
                PrefsUtils.getUid(),
                PrefsUtils.getEnglishUserName(),
                PrefsUtils.getAvatar()
        );
        // 登录到rtm
        if (!PrefsUtils.getRtmToken().equals("")) {
            RtmClientUtil.getInstance().login(PrefsUtils.getRtmToken(), PrefsUtils.getUid(), userAttributes, false);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void initData() {
        // The flag defaults to false, so a fresh install with no stored value takes the popup
        // path.
        if(!PrefsUtils.getBoolean("isFirstApp",false)){
            if (privacyPop == null) {
                privacyPop = new PrivacyPop(this);
                privacyPop.setListener(new PrivacyPop.PrivacyListener() {
                    @Override
                    public void onAgree() {
                        // 两个弹窗同意后都不自己关闭, 在这里关
                        privacyPop.dismiss();
                        if (privacyPop.againPop != null) {
                            privacyPop.againPop.dismiss();
                        }
                        // 同意后记下, 下次启动不再弹出
                        PrefsUtils.putBoolean("isFirstApp", true);
                        UmengAnalytics.grantPolicy();
                        enterApp();
                    }

                    @Override
                    public void onReject() {
                        // Rejecting closes the splash without entering the app or saving the flag,
                        // so the popup appears again on the next launch.
                        finish();
                    }
                });
                privacyPop.showPopupWindow();
            }
            privacyPop.showPopupWindow();
        } else {
            enterApp();
        }
    }

    @SuppressLint("CheckResult")
    private void enterApp() {
        LogUtils.initLogger(false);
        RtmClientUtil.getInstance().createClient(this);
        syncRtmUser();
        // 停留1秒后跳转, 定时在主线程上
        timerDisposable = Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Observable.timer emits a single value 0, so this check passes exactly once
                    // per timer.
                    if (String.valueOf(aLong).equals("0")) {
                            navigateToNext();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Null when the user never agreed in the popup, because only enterApp creates the timer.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }
}
