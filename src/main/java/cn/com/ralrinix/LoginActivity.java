/*
 * Runs the login screen: account-and-password login, phone-and-SMS-code login, and Sina, QQ and
 * Weixin third-party login, all of which require the agreement checkbox. onClick reads the input
 * fields and sends each tap either to a tab switch or to one of the login paths. Each path calls
 * UserApi asynchronously and, on a zero error code, ends in onLoginSuccess. onLoginSuccess saves
 * the user through PreferenceHelper, flags the login change, notifies the shared callback listener
 * and closes the screen; finish then reports RESULT_OK whenever a saved user exists. onCreate must
 * set context and userApi before initViews or any click, because every path reads them. When the
 * screen is opened by a share intent while a user is already saved, the shared text is handed on
 * and the activity closes itself after half a second.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.sina.SinaAuth;
import cn.com.obrafen.util.sina.SinaLoginListener;
import cn.com.obrafen.util.sina.SinaTokenStore;
import cn.com.obrafen.util.sina.SinaUserCallback;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.listener.ImageLoadCallback;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.ImageCacheHelper;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.UploadResult;
import cn.com.ralrinix.model.VerifyCode;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;
import cn.com.ralrinix.util.QqLogin;
import cn.com.ralrinix.util.WeixinLogin;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SlateBaseActivity implements View.OnClickListener {
    /**
     * Replaced on each Sina button tap; its listener continues with loginWithSinaCache once
     * authorization succeeds.
     */
    private SinaAuth sinaAuth;
    /**
     * Set to this in onCreate; the spans, the third-party helpers and the PreferenceHelper calls
     * all go through it, so it is null before onCreate runs.
     */
    private Context context;
    private UserApi userApi;
    /**
     * Passed to checkNotEmpty together with the field being checked.
     */
    private Animation shakeAnimation;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView forgetPwdText, registerText, verifyGetText, phoneLoginText, accountLoginText;
    private View phoneClickLine, accountClickLine, passwordLayout, identifyingCodeLayout;
    private Button loginButton;
    private ImageView sinaLoginImage, qqLoginImage, weixinLoginImage, closeImage;
    private EditText accountEdit, passwordEdit, identifyingCodeEdit;
    // 登录类型 1 为账号登录，2 为手机登录
    private int loginType = 2;
    /**
     * Read from the "login_key" extra in hasSharedText.
     */
    private int loginKey;
    /**
     * Filled by hasSharedText from the EXTRA_TEXT of an ACTION_SEND intent; it stays "" otherwise.
     */
    private String sharedText = "";
    /**
     * Set in onCreate when shared text was handed on for a saved user; the delayed runnable there
     * closes the activity when it is true.
     */
    private boolean autoLoginDone = false;
    /**
     * Cleared when a code request starts and set again only by the countdown's onFinish, so the
     * code link ignores taps for 60 seconds.
     */
    private boolean verifyCodeReady = true;
    /**
     * Kept so that onDestroy can cancel a running countdown.
     */
    private CountDownTimer verifyTimer;

    /**
     * Builds {"loginStatus":true,"user":{"userId":uid,"userToken":token}} and passes its string
     * form to CommonApplication.callBackListener when one is registered. A JSONException is
     * swallowed, so the listener then gets whatever keys were put before the failure.
     */
    private void callbackLoginStatus(UserData data) {
        JSONObject json = new JSONObject();
        JSONObject userJson;
        try {
            json.put("loginStatus", true);
            userJson = new JSONObject();
            userJson.put("userId", data.getUid());
            userJson.put("userToken", data.getToken());
            json.put("user", userJson);
        } catch (JSONException e) {

        }
        if (CommonApplication.callBackListener != null)
            CommonApplication.callBackListener.onCallBack(json.toString());
    }

    public static Class<LoginActivity> getActivityClass() {
        return LoginActivity.class;
    }

    /**
     * Loads the image at the user's avatar URL through the shared image loader and, once it is
     * loaded, uploads the cached copy. This method does not log in itself, and a failed load is
     * ignored.
     */
    private void uploadAvatarThenLogin(final UserData user) {
        SlateApplication.imageLoader.loadImage(user.getAvatarUrl(), new ImageLoadCallback() {

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(Bitmap bm, NinePatchDrawable d, byte[] b) {
                // The bitmap is not used directly; the upload reads the file that the cache wrote
                // for the same URL.
                String path = ImageCacheHelper.getCachePath(user.getAvatarUrl());
                uploadAvatar(user, path);
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        forgetPwdText = (TextView) findViewById(R.id.login_forget_pwd);
        registerText = (TextView) findViewById(R.id.login_registers);
        verifyGetText = (TextView) findViewById(R.id.login_verify_get);
        phoneLoginText = (TextView) findViewById(R.id.phone_login);
        accountLoginText = (TextView) findViewById(R.id.account_login);
        phoneClickLine = findViewById(R.id.phone_click_line);
        accountClickLine = findViewById(R.id.account_click_line);
        agreementText = (TextView) findViewById(R.id.login_agreement_tv);
        agreementCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
        identifyingCodeLayout = findViewById(R.id.relativelayout_identifying_code);
        passwordLayout = findViewById(R.id.relativelayout_password);
        accountEdit = (EditText) findViewById(R.id.login_account);
        loginButton = (Button) findViewById(R.id.login_btn_login);
        sinaLoginImage = (ImageView) findViewById(R.id.login_btn_sina_login);
        qqLoginImage = (ImageView) findViewById(R.id.login_btn_qq_login);
        weixinLoginImage = (ImageView) findViewById(R.id.login_btn_weixin_login);
        closeImage = (ImageView) findViewById(R.id.login_img_close);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        identifyingCodeEdit = (EditText) findViewById(R.id.login_identifying_code);
        // For app ids 37 and 18 the account field asks for an email and the QQ button is hidden;
        // INVISIBLE keeps the button's space, so the other buttons do not shift.
        if (SlateApplication.appId == 37 || SlateApplication.appId == 18) {
            accountEdit.setHint(R.string.email);
            qqLoginImage.setVisibility(View.INVISIBLE);
        }
        // Every clickable view uses this activity as its listener, so onClick tells them apart by
        // view id.
        closeImage.setOnClickListener(this);
        findViewById(R.id.login_img_clear).setOnClickListener(this);
        findViewById(R.id.login_img_forget).setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sinaLoginImage.setOnClickListener(this);
        qqLoginImage.setOnClickListener(this);
        weixinLoginImage.setOnClickListener(this);
        phoneLoginText.setOnClickListener(this);
        accountLoginText.setOnClickListener(this);
        phoneClickLine.setOnClickListener(this);
        accountClickLine.setOnClickListener(this);
        verifyGetText.setOnClickListener(this);
        // Must run after agreementText and agreementCheckBox are found, because the spans use
        // both.
        initAgreementText();
    }

    /**
     * 登录成功
     *
     * @param user
     */
    protected void onLoginSuccess(UserData user) {
        // The user is saved before the callback and before finish, so finish sees a saved user and
        // sets RESULT_OK.
        PreferenceHelper.saveUser(LoginActivity.this, user);
        SlateApplication.loginStatusChanged = true;
        showToast(R.string.msg_login_success);
        callbackLoginStatus(user);
        finishLogin(user);
    }

    /**
     * Ignores the user and only closes the screen.
     */
    private void finishLogin(final UserData user) {
        finish();
    }

    private void initAgreementText() {
        // The spans use character offsets into this exact text: 0 to 7 covers 我已阅读并同意, 16 to 20
        // covers 用户协议 and 23 to 27 covers 隐私声明, with end offsets exclusive. Any change to the
        // wording means recomputing all of them.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("我已阅读并同意readbox的 用户协议 和 隐私声明");
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4582D7")), 16, 20,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#4582D7")), 23, 27,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new UnderlineSpan(), 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new UnderlineSpan(), 23, 27, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new UserAgreementSpan(), 16, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new PrivacyPolicySpan(), 23, 27, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanBuilder.setSpan(new AgreementCheckSpan(), 0, 7, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what lets taps on a ClickableSpan reach its onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spanBuilder);
        // Alpha 00 makes the tap highlight fully transparent.
        agreementText.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    /**
     * 同意协议及隐私政策
     */
    private class AgreementCheckSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * 用户协议
     */
    private class UserAgreementSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (AppUtils.isTablet(context)) {
                ActivityRouter.openWebPage(context, ApiUrls.getUserAgreementUrl(), "");
            } else {
                ActivityRouter.openWebPage(context, FileUtil.getUserAgreementPath(context), "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }

    }

    /**
     * 隐私声明
     */
    private class PrivacyPolicySpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (AppUtils.isTablet(context)) {
                ActivityRouter.openWebPage(context, ApiUrls.getPrivacyStatementUrl(), "");
            } else {
                ActivityRouter.openWebPage(context, FileUtil.getPrivacyStatementPath(context), "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {

        }

    }

    /**
     * 微信登录
     */
    private void loginWithWeixin() {
        // Nothing happens when getInstance returns null. A needBind result sends the returned data
        // through loginByThirdParty as platform 3; any other result is taken as a finished login.
        WeixinLogin login = WeixinLogin.getInstance(context);
        if (login != null) {
            login.login();
            login.setLoginCallback(new WeixinLogin.LoginCallback() {
                @Override
                public void onResult(boolean needBind, UserData userData) {
                    if (needBind) {
                        loginByThirdParty(userData, 3);
                    } else {
                        onLoginSuccess(userData);
                    }
                }
            });
        }
    }

    /**
     * QQ登录
     */
    private void loginWithQq() {
        QqLogin login = QqLogin.getInstance(context);
        // On success loginWithQqCache reads the open id; on failure only the progress indicator is
        // hidden.
        login.setLoginListener(new SinaLoginListener() {

            @Override
            public void onLoginResult(boolean success) {
                if (success) {
                    loginWithQqCache();
                } else {
                    showProgress(false);
                }
            }
        });
        login.login();
    }

    /**
     * 新浪登录
     */
    private void loginWithSina() {
        // A new SinaAuth is made on every tap. An already authorized session goes straight to the
        // cached token; otherwise authorize starts, and the listener below continues on success.
        sinaAuth = new SinaAuth(context);
        if (!sinaAuth.isAuthorized()) {
            sinaAuth.authorize();
        } else {
            loginWithSinaCache();
        }
        sinaAuth.setListener(new SinaLoginListener() {

            @Override
            public void onLoginResult(boolean success) {
                if (success) {
                    loginWithSinaCache();
                }
            }
        });
    }

    /**
     * 新浪账号登录
     */
    private void loginWithSinaCache() {
        // The stored Sina token is compared with the saved user's Sina uid. A match reuses the
        // saved user without a server call. Anything else (no saved user, no uid, or a different
        // uid) fetches the profile and goes through loginByThirdParty. An empty token fails at
        // once.
        String uid = SinaTokenStore.getInstance(context).getToken();
        if (TextUtils.isEmpty(uid)) {
            showToast(R.string.msg_login_fail);
        } else {
            UserData user = PreferenceHelper.getUser(this);
            if (user == null || TextUtils.isEmpty(user.getSinaUid())
                    || !user.getSinaUid().equals(uid)) {
                loginWithSinaUserInfo();
            } else {
                onLoginSuccess(user);
            }
        }
    }

    /**
     * QQ账号登录
     */
    private void loginWithQqCache() {
        // Uses the same reuse rule for QQ, keyed on the open id. On a mismatch, a bare UserData
        // with the open id as both user id and QQ uid is sent as platform 2.
        UserData user = PreferenceHelper.getUser(context);
        String uid = QqLogin.getInstance(context).getOpenId();
        if (TextUtils.isEmpty(uid)) {
            showToast(R.string.msg_login_fail);
        } else {
            if (user == null || TextUtils.isEmpty(user.getQqUid())
                    || !user.getQqUid().equals(uid)) {
                UserData data = new UserData();
                data.setUserId(uid);
                data.setQqUid(uid);
                loginByThirdParty(data, 2);
            } else {
                onLoginSuccess(user);
            }
        }
    }

    /**
     * 第三方登录
     *
     * @param userData
     */
    public void loginByThirdParty(final UserData userData, int loginPlatform) {
        // The callers here pass 1 for Sina, 2 for QQ and 3 for Weixin. On error code 0 the avatar
        // upload starts from the passed-in third-party data, while the user returned by the server
        // is the one that gets logged in. Any other code shows the server message; the generic
        // failure text is shown instead when that message is empty or the result is not a
        // UserData.
        userApi.thirdPartyLogin(userData, "", loginPlatform,
                new EntryCallback() {

                    @Override
                    public void onResult(Entry data) {
                        String msg = "";
                        if (data instanceof UserData) {
                            UserData user = (UserData) data;
                            CommentResult result = user.getError();
                            if (result.getCode() == 0) {
                                uploadAvatarThenLogin(userData);
                                onLoginSuccess(user);
                                return;
                            }
                            msg = result.getMessage();
                        }
                        showToast(!TextUtils.isEmpty(msg) ? msg
                                : getString(R.string.msg_login_fail));
                    }
                });
    }

    /**
     * 上传头像
     *
     * @param user
     * @param filePath
     */
    protected void uploadAvatar(final UserData user, String filePath) {
        // A null user or an empty path returns without any message; a path with no file behind it
        // shows the fetch-failed toast.
        if (user == null || TextUtils.isEmpty(filePath))
            return;
        File file = new File(filePath);
        if (!file.exists()) {
            showToast(R.string.msg_avatar_get_failed);
            return;
        }
        userApi.uploadAvatarFile(filePath, new EntryCallback() {

            @Override
            public void onResult(Entry data) {
                String msg = "";
                if (data instanceof UploadResult) {
                    UploadResult result = (UploadResult) data;
                    // Only status "success" with a non-empty URL goes on to updateUserInfo. A
                    // "success" without a URL leaves msg empty and shows the generic upload-failed
                    // toast.
                    if (result.getStatus().equals("success")) {
                        if (!TextUtils.isEmpty(result.getUrl())) {
                            updateUserInfo(user, result.getUrl());
                            return;
                        }
                    } else {
                        msg = result.getMessage();
                    }
                }
                showToast(
                        !TextUtils.isEmpty(msg) ? msg
                                : getString(R.string.msg_avatar_upload_failed));
            }
        });
    }

    protected void requestVerifyCode(String phone) {
        // A second call during the countdown returns at once.
        if (!verifyCodeReady)
            return;
        verifyCodeReady = false;
        // The countdown starts before the request is sent, so the link stays locked for 60 seconds
        // whatever the result. Ticks come about every second: with 59000 ms left the label reads
        // "59s重新获取".
        verifyTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                verifyGetText.setText(millisUntilFinished / 1000 + "s重新获取");
            }

            @Override
            public void onFinish() {
                verifyGetText.setText(R.string.get_verify_code);
                verifyCodeReady = true;
            }
        };
        verifyTimer.start();

        // The result is shown only when it is a VerifyCode, using its toString.
        userApi.getVerifyCode(phone, "2", new EntryCallback() {

            @Override
            public void onResult(Entry data) {
                if (data instanceof VerifyCode) {
                    showToast(data.toString());
                }
            }
        });
    }

    protected void loginByPhoneCode(final String phone, final String code) {
        try {
            // Either failed check returns before any request is made. Unlike loginByAccount, this
            // path shows no progress indicator.
            if (!AvatarImageLoader.checkAccount(this.context, phone)) {
                return;
            }
            if (!AvatarImageLoader.validateVerifyCode(this.context, code)) {
                return;
            }
            userApi.loginWithPhone(this, phone, code, new EntryCallback() {

                @Override
                public void onResult(Entry data) {
                    if (data instanceof UserData) {
                        UserData user = (UserData) data;
                        CommentResult result = user.getError();
                        if (result.getCode() == 0 && !TextUtils.isEmpty(user.getUid())) {
                            // The SMS code is stored as the password. The input fills the phone
                            // field when it looks like a phone number and the email field
                            // otherwise. Nickname and avatar are also saved separately.
                            user.setPassword(code);
                            user.setLoggedIn(true);
                            if (AvatarImageLoader.isPhoneNumber(context, phone)) {
                                user.setPhone(phone);
                            } else {
                                user.setEmail(phone);
                            }
                            PreferenceHelper.saveUser(context, user);
                            PreferenceHelper.saveUserInfo(context, user.getNickname(),
                                    user.getAvatarUrl());
                            onLoginSuccess(user);
                        } else {
                            String msg = result.getMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(msg);
                            } else {
                                showToast(R.string.msg_login_fail);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any exception thrown while starting the request is printed and dropped.
            e.printStackTrace();
        }
    }


    public boolean hasSharedText() {
        // Reads loginKey from any extras. Returns true only for ACTION_SEND carrying non-empty
        // EXTRA_TEXT, which it stores in sharedText. An ACTION_SEND whose text is present but
        // empty closes the activity and returns false; every other intent returns false and leaves
        // the screen open.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            loginKey = extras.getInt("login_key");
            if (intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_SEND)
                    && extras.containsKey(Intent.EXTRA_TEXT)) {
                sharedText = extras.getString(Intent.EXTRA_TEXT);
                if (!TextUtils.isEmpty(sharedText)) {
                    return true;
                }
                finish();
            }
        }
        return false;
    }

    /**
     * 新浪登录
     */
    public void loginWithSinaUserInfo() {
        // Shows progress while the Sina profile is fetched.
        showProgress(true);
        SinaTokenStore.getInstance(context).requestUserInfo(new SinaUserCallback() {

            @Override
            public void onSuccess(String response) {
                showProgress(false);
                try {
                    JSONObject object = new JSONObject(response);
                    UserData user = new UserData();
                    // The Sina uid and the user id are both the "idstr" field, or "" if it is
                    // absent; a parse error is printed and the login stops silently.
                    user.setSinaUid(object.optString("idstr", ""));
                    user.setNickname(object.optString("screen_name"));
                    user.setUserId(object.optString("idstr", ""));
                    user.setAvatarUrl(object.optString("profile_image_url"));
                    loginByThirdParty(user, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String response) {
                showProgress(false);
            }
        });
    }

    /**
     * 修改用户信息
     *
     * @param user
     */
    public void updateUserInfo(final UserData user, String avatarUrl) {
        if (user != null) {
            // Identifies the account by the uid and token that AppUtils reads for the current
            // login, not by the passed user. The passed user's gender, birthday, place and
            // signature are resent with the new avatar URL. On code 0 the returned nickname and
            // avatar are saved; failures are silent.
            userApi.updateUser(AppUtils.getUid(context), AppUtils.getToken(context), user.getGender(),
                    user.getBirthday(), avatarUrl, user.getProvince(), user.getCity(),
                    user.getCountry(), user.getSignature(), user.getLocation(),
                    false,
                    new EntryCallback() {

                        @Override
                        public void onResult(Entry data) {
                            if (data instanceof UserData) {
                                UserData user = (UserData) data;
                                if (user.getError().getCode() == 0) {
                                    PreferenceHelper.saveUserInfo(context, user.getNickname(),
                                            user.getAvatarUrl());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 登录方法
     */
    protected void loginByAccount(final String account, String password) {
        // A failed format check returns before any request is made.
        if (!AvatarImageLoader.checkAccount(this.context, account)) {
            return;
        }
        if (!AvatarImageLoader.checkPassword(this.context, password)) {
            return;
        }
        showProgress(true);
        userApi.login(this, account, password, new EntryCallback() {

            @Override
            public void onResult(Entry data) {
                // Progress is hidden first, so it also clears when the result is not a UserData;
                // in that case nothing else happens.
                showProgress(false);
                if (data instanceof UserData) {
                    UserData user = (UserData) data;
                    CommentResult result = user.getError();
                    if (result.getCode() == 0 && !TextUtils.isEmpty(user.getUid())) {
                        user.setLoggedIn(true);
                        if (AvatarImageLoader.isPhoneNumber(context, account)) {
                            user.setPhone(account);
                        } else {
                            user.setEmail(account);
                        }
                        // The user is saved here and again inside onLoginSuccess.
                        PreferenceHelper.saveUser(context, user);
                        PreferenceHelper.saveUserInfo(context, user.getNickname(),
                                user.getAvatarUrl());
                        onLoginSuccess(user);
                    } else {
                        String msg = result.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast(R.string.msg_login_fail);
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return LoginActivity.class.getName();
    }

    @Override
    public void finish() {
        // RESULT_OK is set whenever any user is saved, including one that was logged in before
        // this screen opened; otherwise the result stays at its default. The close animation is
        // applied after super.finish.
        if (PreferenceHelper.getUser(this) != null) {
            setResult(RESULT_OK);
        }
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 with RESULT_OK is handed to QqLogin; the super call still sees
        // every result.
        if (requestCode == 11101) {
            if (resultCode == Activity.RESULT_OK) {
                QqLogin.getInstance(context).handleActivityResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, with "" for any field that was not found, so
        // the branches below work on the same snapshot.
        String account = "";
        String password = "";
        String msgCode = "";
        if (accountEdit != null) {
            account = accountEdit.getText().toString();
        }
        if (passwordEdit != null) {
            password = passwordEdit.getText().toString();
        }
        if (identifyingCodeEdit != null) {
            msgCode = identifyingCodeEdit.getText().toString();
        }
        if (v.getId() == R.id.login_img_clear) {
            if (accountEdit != null) {
                accountEdit.setText("");
            }
        } else if (v.getId() == R.id.login_img_forget) {
            if (passwordEdit != null) {
                passwordEdit.setText("");
            }
        } else if (v.getId() == R.id.login_forget_pwd) {
            startActivity(new Intent(context, ForgetPwdActivity.class));
        } else if (v.getId() == R.id.login_img_close) {
            finish();
        } else if (v.getId() == R.id.login_registers) {
            startActivity(new Intent(context, RegisterActivity.class));
        } else if (v.getId() == R.id.login_btn_login) {
            // The login button and each third-party button refuse to start until the agreement box
            // is checked.
            if (!agreementCheckBox.isChecked()) {
                showToast("请阅读并同意Readbox的用户协议和隐私声明");
                return;
            }
            // Account mode needs both fields to be non-empty. Phone mode checks only the account
            // here and leaves the code to loginByPhoneCode's own validation.
            if (loginType == 1) {
                if (AvatarImageLoader.checkNotEmpty(account, accountEdit, shakeAnimation) &&
                        AvatarImageLoader.checkNotEmpty(password, passwordEdit, shakeAnimation)) {
                    loginByAccount(account, password);
                }
            } else if (loginType == 2) {
                if (AvatarImageLoader.checkNotEmpty(account, accountEdit, shakeAnimation)) {
                    loginByPhoneCode(account, msgCode);
                }
            }
        } else if (v.getId() == R.id.login_btn_sina_login) {
            if (!agreementCheckBox.isChecked()) {
                showToast("请阅读并同意Readbox的用户协议和隐私声明");
                return;
            }
            loginWithSina();
        } else if (v.getId() == R.id.login_btn_qq_login) {
            if (!agreementCheckBox.isChecked()) {
                showToast("请阅读并同意Readbox的用户协议和隐私声明");
                return;
            }
            loginWithQq();
        } else if (v.getId() == R.id.login_btn_weixin_login) {
            if (!agreementCheckBox.isChecked()) {
                showToast("请阅读并同意Readbox的用户协议和隐私声明");
                return;
            }
            loginWithWeixin();
        } else if (v.getId() == R.id.phone_login) {
            // The two tabs swap the underline, the input row and the account hint; INVISIBLE keeps
            // both rows' space, so the form does not jump.
            phoneClickLine.setVisibility(View.VISIBLE);
            accountClickLine.setVisibility(View.INVISIBLE);
            passwordLayout.setVisibility(View.INVISIBLE);
            identifyingCodeLayout.setVisibility(View.VISIBLE);
            loginType = 2;
            accountEdit.setHint(R.string.phone_number);
        } else if (v.getId() == R.id.account_login) {
            phoneClickLine.setVisibility(View.INVISIBLE);
            accountClickLine.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            identifyingCodeLayout.setVisibility(View.INVISIBLE);
            loginType = 1;
            accountEdit.setHint(R.string.phone_or_email_number);
        } else if (v.getId() == R.id.login_verify_get) {
            // A code is requested only for input that passes the phone-number check; anything else
            // gets the account-error toast.
            if (AvatarImageLoader.isPhoneNumber(this, account)) {
                requestVerifyCode(account);
            } else {
                showToast(R.string.get_account_error);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and userApi are set before hasSharedText and initViews, because everything after
        // this point uses them.
        context = this;
        userApi = UserApi.getInstance(this);
        setContentView(R.layout.activity_new_login);
        // With a share intent and a saved user, the shared text is processed and the screen is
        // marked for closing. Without a saved user the login form shows as usual.
        if (hasSharedText()) {
            UserData user = PreferenceHelper.getUser(this);
            if (user != null) {
                AutoLoginHelper.processSharedText(this, sharedText, false);
                autoLoginDone = true;
            }
        }
        initViews();
        // The check runs 500 ms after creation, so the form is briefly laid out before the
        // activity closes itself.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (autoLoginDone) {
                    finish();
                }
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFoundResult;
        // 复写BACK键，事件拦截
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back without repeat closes through finish, so the result code and close animation
            // still apply; held-key repeats fall through to super.
            finish();
            isFoundResult = true;
        } else {
            isFoundResult = super.onKeyDown(keyCode, event);
        }
        return isFoundResult;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so that the analytics session for this screen is
        // closed.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        if (verifyTimer != null) {
            // Cancelling stops the ticks from writing to verifyGetText after the activity is
            // destroyed; onFinish does not run after a cancel.
            verifyTimer.cancel();
        }
        super.onDestroy();
    }
}
