/*
 * Logs a user in with an 11-digit mobile number and a verification code. The code is requested
 * with an AES-encrypted JSON body, and login then runs through LoginPresenter. On success the user's
 * token, uid, avatar, names and phone go into PrefsUtils and an RtmTokenPresenter runs with empty params.
 * showRtmToken then saves the RTM token and logs into RtmClientUtil with attributes built from the
 * stored user. Simplified Chinese is set in initData and restored in onDestroy, and the country
 * picker result sets the area code.
 */
package cn.com.obrafen.ziwu.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.analytics.UmengAnalytics;
import app.rtc.ActivityNavigator;
import app.rtc.ChannelStateManager;
import app.rtm.Crypto;
import app.rtc.RtmClientUtil;
import app.ui.callback.LoginView;
import app.ui.callback.RtmTokenView;
import app.ui.callback.SmsCodeSentView;

import butterknife.BindView;
import butterknife.OnClick;

import app.common.locale.CountryCode;
import app.locale.Language;
import app.util.CodeCountDownTimer;
import app.util.LogUtils;
import app.util.PrefsUtils;
import app.user.presenter.ChannelOpPresenter;
import app.user.presenter.LoginPresenter;
import app.user.presenter.RtmTokenPresenter;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.RTMTokenBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;
import cn.com.obrafen.ziwu.common.countriescode.PickActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.agora.rtm.RtmAttribute;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/login/AuthCodeActivity")
public class AuthCodeActivity extends BaseActivity<ChannelOpPresenter> implements SmsCodeSentView, LoginView, RtmTokenView {
    /**
     * Matches exactly 11 digits: one of the listed three-digit prefixes followed by eight digits.
     * For example, 138 plus any eight digits passes, while a number starting 154 or a 10-digit
     * number fails.
     */
    public static final String PHONE_PATTERN = "^((13[0-9])" +
            "|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147)|(145))\\d{8}$";

    public static final int REQUEST_PICK_COUNTRY = 101;

    //验证码倒计时参数
    public static final long COUNTDOWN_MILLIS = 60 * 1000;
    public static final long COUNTDOWN_INTERVAL = 1000;
    private CodeCountDownTimer codeCountDownTimer;

    @BindView(R.id.tv)
    public TextView tv;
    @BindView(R.id.tv_areaCode)
    public TextView tvAreaCode;
    @BindView(R.id.edit_phone)
    public EditText editPhone;
    @BindView(R.id.tv_getAuthCode)
    public TextView tvGetAuthCode;
    @BindView(R.id.view)
    public View view;
    @BindView(R.id.edit_authCode)
    public EditText editAuthCode;
    @BindView(R.id.view1)
    public View view1;
    @BindView(R.id.tv_login)
    public TextView tvLogin;

    //登录的参数
    public HashMap<String, Object> params;

    public boolean isRtmEnabled = true;

    @Override
    public ChannelOpPresenter createPresenter() {
        return new ChannelOpPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        try {
            CountryCode.loadCountries(this, Language.SIMPLIFIED_CHINESE);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for REQUEST_PICK_COUNTRY is handled. requireNonNull throws if the
        // result intent is missing or the country name is not found.
        if (requestCode == REQUEST_PICK_COUNTRY && resultCode == RESULT_OK) {
            CountryCode country = CountryCode.findCountry(Objects.requireNonNull(data).getStringExtra("country"));
            tvAreaCode.setText(new StringBuilder("+").append(Objects.requireNonNull(country).code).toString());
        }
    }

    /**
     * 构造登录请求参数
     */
    private void buildLoginParams() {
        params = new HashMap<>();
        params.put("phone", editPhone.getText().toString());
        // The plus sign of the shown area code is replaced by 00, so "+86" is sent as "0086".
        String areaCode = tvAreaCode.getText().toString().replace("+", "00");
        params.put("phoneZone", areaCode);
        params.put("code", editAuthCode.getText().toString());
        params.put("type", "android");
        params.put("appid", "3");
    }

    @OnClick({R.id.tv_areaCode, R.id.tv_getAuthCode, R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_areaCode:
                // The picked country comes back through onActivityResult under the same request
                // code.
                ActivityNavigator.startForResult(this, PickActivity.class, REQUEST_PICK_COUNTRY);
                break;

            //获取验证码
            case R.id.tv_getAuthCode:
                //校验手机号是否合法
                if (!editPhone.getText().toString().matches(PHONE_PATTERN)) {
                    showtoast("请输入正确的手机号!");
                    return;
                }
                // The same params, including a code field that may be empty, serve both the code
                // request and login.
                buildLoginParams();

                //倒数60秒
                codeCountDownTimer = new CodeCountDownTimer(tvGetAuthCode,
                        COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL);
                // The countdown starts before the request is sent.
                codeCountDownTimer.start();

                // The params map is serialized to JSON, AES-encrypted by Crypto and sent as the
                // request body through the presenter; onCodeSent reports success.
                String json_params = Crypto.encryptAes(new JSONObject(params).toString());
                RequestBody body = RequestBody.create(MediaType.parse("Content-Type:application/text; charset=utf-8"), json_params);
                presenter.sendCode(body);
                break;


            //登录
            case R.id.tv_login:
                //校验手机号是否合法
                if (!editPhone.getText().toString().matches(PHONE_PATTERN)) {
                    showtoast("请输入正确的手机号!");
                    return;
                }

                // Login also needs a non-empty code. Both checks return before params is touched.
                if (TextUtils.isEmpty(editAuthCode.getText().toString())) {
                    showtoast("请输入验证码!");
                    return;
                }
                buildLoginParams();
                new LoginPresenter(this).login(requestParams(params));

                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
        }
        CountryCode.release();
    }

    @Override
    public void onCodeSent() {
        showtoast("发送成功!");
    }

    @Override
    public void onLoginSuccess(LoginBean data) {
        showtoast("登录成功!");
        //存储用户信息

        PrefsUtils.putString("token", data.getUserInfo().getToken());
        // These PrefsUtils writes happen before the follow-up request, and showRtmToken later reads
        // uid, user name and avatar through PrefsUtils getters.
        PrefsUtils.putString("uid", data.getUserInfo().getUid());
        PrefsUtils.putString("avatar", data.getUserInfo().getAvatar());
        PrefsUtils.putString("english_userName", data.getUserInfo().getEnnickName());
        PrefsUtils.putString("username", data.getUserInfo().getNickname());
        PrefsUtils.putString("phone", data.getUserInfo().getPhone());

        //获取Rtm-Token
        new RtmTokenPresenter(this).loadRtmToken(requestParams(new HashMap<>()));

        //uid
        UmengAnalytics.signIn(data.getUserInfo().getUid());



    }

    @Override
    public void showRtmToken(RTMTokenBean data) {
        String token = data.getToken();
        // An empty or null token is only logged, and no RTM login is attempted. Otherwise the
        // token is saved and isRtmEnabled is passed as the last login argument.
        if (!TextUtils.isEmpty(token)) {
            PrefsUtils.putString("rtmtoken", token);
            RtmClientUtil rtmManager = RtmClientUtil.getInstance();

            //获取用户默认属性
            List<RtmAttribute> attrs =
                    ChannelStateManager.getInstance().buildUserAttributes(PrefsUtils.getUid(), PrefsUtils.getUsername(), PrefsUtils.getAvatar());

            //登录RTM 赋予默认属性
            rtmManager.login(token, PrefsUtils.getUid(), attrs, isRtmEnabled);
        } else {
            LogUtils.logException("获取RTMToken失败!", new Throwable());
        }
    }
}
