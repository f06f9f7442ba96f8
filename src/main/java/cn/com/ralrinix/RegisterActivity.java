/*
 * Registration screen that creates an account from the account field, a password and, for phone
 * numbers, an SMS code. While typing, a listener colours three strength bars by password length,
 * and setAgreementText makes parts of the consent line clickable. The register button checks the
 * consent box, the account, and a password length of 4 to 16 before calling registerAccount. On
 * success that saves the user and starts auto-login. Requesting a code starts a 60-second
 * countdown; verifyEnabled blocks new requests until it ends, and onDestroy cancels the timer.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.FileUtil;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.VerifyCode;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;
import cn.com.ralrinix.util.ShareHelper;

public class RegisterActivity extends SlateBaseActivity implements View.OnClickListener {

    private EditText accountEdit;

    private EditText passwordEdit;

    private TextView weakLevelText;

    private TextView midLevelText;

    private TextView highLevelText;

    private TextView agreementText;

    private CheckBox agreementCheckBox;

    private EditText verifyEdit;

    private TextView verifyGetText;

    private UserApi registerApi;

    private Animation shakeAnimation;

    /**
     * Cleared when a code is requested and set again only in the timer's onFinish, so at most one
     * request goes out per countdown.
     */
    private boolean verifyEnabled = true;

    /**
     * Kept so onDestroy can cancel it before the screen is gone.
     */
    private CountDownTimer verifyTimer;

    private Context context;

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        findViewById(R.id.register_close).setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.register_account);
        passwordEdit = (EditText) findViewById(R.id.register_password);
        weakLevelText = (TextView) findViewById(R.id.register_weak);
        midLevelText = (TextView) findViewById(R.id.register_mid);
        highLevelText = (TextView) findViewById(R.id.register_high);
        agreementText = (TextView) findViewById(R.id.login_agreement_tv);
        agreementCheckBox = (CheckBox) findViewById(R.id.login_checkbox);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            // Length picks one bar. For example, "abc12345" has 8 characters, so only the middle
            // bar is lit. Under 7 lights weak, 7 to 12 lights mid, and over 12 lights high.
            // Emptying the field leaves the bars as they were.
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0 != null && arg0.toString().length() > 0) {
                    String s = arg0.toString();
                    if (s.length() < 7) {
                        setStrengthLevel(weakLevelText, true);
                        setStrengthLevel(midLevelText, false);
                        setStrengthLevel(highLevelText, false);
                    } else if (s.length() > 6 && s.length() < 13) {
                        setStrengthLevel(weakLevelText, false);
                        setStrengthLevel(midLevelText, true);
                        setStrengthLevel(highLevelText, false);
                    } else if (s.length() > 12) {
                        setStrengthLevel(weakLevelText, false);
                        setStrengthLevel(midLevelText, false);
                        setStrengthLevel(highLevelText, true);
                    }
                }

            }
        });
        verifyEdit = (EditText) findViewById(R.id.register_verify);
        verifyGetText = (TextView) findViewById(R.id.register_verify_get);
        verifyGetText.setOnClickListener(this);
        findViewById(R.id.register_account_clear).setOnClickListener(this);
        findViewById(R.id.register_nickname_clear).setOnClickListener(this);
        findViewById(R.id.register_pwd_clear).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        setAgreementText();
    }
    /**
     * The colour comes from the view's id, so only the three strength views get a level colour.
     * Any view set to off turns the line grey.
     */
    private void setStrengthLevel(TextView view, boolean isShow) {
        if (isShow) {
            if (view.getId() == R.id.register_weak) {
                view.setBackgroundColor(getResources().getColor(R.color.red));
            } else if (view.getId() == R.id.register_mid) {
                view.setBackgroundColor(getResources().getColor(R.color.yellow));
            } else if (view.getId() == R.id.register_high) {
                view.setBackgroundColor(getResources().getColor(R.color.my_coin_green_color));
            }
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.gray_line));
        }
    }
    /**
     * updateDrawState is overridden empty, so the span does not restyle the link; the colour and
     * underline come from separate spans. With a network the online privacy page opens, otherwise
     * a local file path.
     */
    private class PrivacyPolicySpan extends ClickableSpan {
        public PrivacyPolicySpan() {
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
        };

        @Override
        public void onClick(View tv) {
            if (AppUtils.isNetworkAvailable(context)) {
                ActivityRouter.openWebPage(context, ApiUrls.getPrivacyStatementUrl(), "");
            } else {
                ActivityRouter.openWebPage(context, FileUtil.getPrivacyStatementPath(context), "");
            }
        }
    }

    /**
     * Same pattern as the privacy span, but for the user agreement.
     */
    private class UserAgreementSpan extends ClickableSpan {
        public UserAgreementSpan() {
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
        };

        @Override
        public void onClick(View tv) {
            if (AppUtils.isNetworkAvailable(context)) {
                ActivityRouter.openWebPage(context, ApiUrls.getUserAgreementUrl(), "");
            } else {
                ActivityRouter.openWebPage(context, FileUtil.getUserAgreementPath(context), "");
            }
        }
    }

    /**
     * Lets a tap on the leading words toggle the checkbox, as if the box itself were tapped.
     */
    private class AgreementCheckSpan extends ClickableSpan {
        public AgreementCheckSpan() {
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
        };

        @Override
        public void onClick(View tv) {
            agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        }
    }

    /**
     * The offsets are fixed to this string: characters 0 to 6 are the consent phrase, 16 to 19 the
     * agreement title and 23 to 26 the privacy title, all with exclusive ends. Any edit to the
     * text needs new offsets.
     */
    private void setAgreementText() {
        String str = "我已阅读并同意demoapp的 用户协议 和 隐私声明";
        SpannableStringBuilder style = new SpannableStringBuilder(str);

        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4582D7")), 16,
                20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#4582D7")), 23,
                27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new UnderlineSpan(), 16, 20,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new UnderlineSpan(), 23, 27,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        style.setSpan(new UserAgreementSpan(), 16, 20,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new PrivacyPolicySpan(), 23, 27,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new AgreementCheckSpan(), 0, 7,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is needed for the clickable spans to get taps. The transparent
        // highlight colour hides the flash when a link is pressed.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(style);
        agreementText.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    /**
     * Shows the success toast, clears the ShareHelper state and raises the app-wide
     * loginStatusChanged flag before logging in with the new nickname.
     */
    protected void onRegisterSuccess(UserData user) {
        showToast(R.string.msg_register_success);
        ShareHelper.getInstance(this).clear();
        SlateApplication.loginStatusChanged = true;
        AutoLoginHelper.login(this, 1,
                null, user.getNickname(), 1);
    }

    protected void requestVerifyCode(String account) {
        if (verifyEnabled) {
            verifyEnabled = false;
            // The countdown starts before the request and does not depend on its result, so a
            // failed request still locks the button for 60 seconds. Each 1-second tick shows whole
            // seconds left, for example 59000 ms gives 59.
            verifyTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onFinish() {
                    verifyGetText.setText(R.string.get_verify_code);
                    verifyEnabled = true;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    verifyGetText.setText(millisUntilFinished / 1000 + "s重新获取");
                }
            }.start();
            registerApi.getVerifyCode(account, "1", new EntryCallback() {

                @Override
                public void onResult(Entry entry) {
                    // Only a VerifyCode entry produces a toast. Any other result is silent.
                    if (entry instanceof VerifyCode) {
                        showToast(entry.toString());
                    }
                }
            });
        }
    }

    protected void registerAccount(final String account, String nickname,
            final String password, String phone, String smsCode) {
        showProgress(true);
        // The nickname parameter is not passed on; the account value fills two argument positions.
        registerApi.register(account, password,
                smsCode, phone, account, new EntryCallback() {

                    @Override
                    public void onResult(Entry entry) {
                        showProgress(false);
                        String msg = "";
                        if (entry instanceof UserData) {
                            UserData data = (UserData) entry;
                            CommentResult result = data.getError();
                            // On success the account and password are stored on the returned user,
                            // which is marked logged in and saved before onRegisterSuccess runs.
                            if (result.getCode() == 0) {
                                data.setUserName(account);
                                data.setPassword(password);
                                data.setLoggedIn(true);
                                PreferenceHelper.saveUser(RegisterActivity.this, data);
                                onRegisterSuccess(data);
                                return;
                            } else {
                                msg = result.getMessage();
                            }
                        }
                        showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_register_failed) : msg);
                    }
                });
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    /**
     * All fields are read before the button is identified, so even the close and clear buttons
     * read them first.
     */
    @Override
    public void onClick(View v) {
        String verifyCode = "";
        final String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (verifyEdit != null) {
            verifyCode = verifyEdit.getText().toString();
        }
        if (v.getId() == R.id.register_close) {
            finish();
        } else if (v.getId() == R.id.register) {
            if (!agreementCheckBox.isChecked()) {// 判断是否选中了“用户协议”
                showToast("请阅读并同意DemoApp的用户协议和隐私声明");
            }
            else if (AvatarImageLoader.checkAccount(context, account)) {
                if (AvatarImageLoader.checkNotEmpty(password,
                        passwordEdit, shakeAnimation)) {
                    // Passwords of 4 to 16 characters pass; for example, 3 characters shows the
                    // length error.
                    if (password.length() > 3 && password.length() < 17) {
                        // A phone-number account also needs a non-empty SMS code and is sent as
                        // the phone too. Other accounts are sent with no phone and no code.
                        if (AvatarImageLoader.isPhoneNumber(context, account)) {
                            if (AvatarImageLoader.checkNotEmpty(verifyCode,
                                    verifyEdit, shakeAnimation)) {
                                registerAccount(account, "", password,
                                        account, verifyCode);
                            }
                        } else {
                            registerAccount(account, "", password, null, null);
                        }
                    } else {
                        showToast(R.string.password_length_error);
                    }
                }
            } else {
                showToast(R.string.get_account_error);
            }
        } else if (v.getId() == R.id.register_verify_get) {
            // 点获取验证码时需要验证手机号码
            if (AvatarImageLoader.isPhoneNumber(context, account)) {
                requestVerifyCode(account);
            } else {
                showToast(R.string.get_account_error);
            }
        } else if (v.getId() == R.id.register_account_clear) {
            accountEdit.setText("");

        } else if (v.getId() == R.id.register_pwd_clear) {
            passwordEdit.setText("");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // registerApi is created before initViews, so it exists before any click can reach
        // requestVerifyCode or registerAccount.
        setContentView(R.layout.activity_register);
        registerApi = UserApi.getInstance(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        super.onDestroy();
    }

}
