/*
 * Resets a password from an account, a verification code and a new password, then logs in with the
 * new credentials. Typing an account recognized as a phone number reveals the verification-code
 * row. Sending a code starts a 60-second countdown that blocks resends. validateAndSubmit splits
 * by account kind: phone numbers submit code and password directly (status 1), while other
 * accounts get a confirmation dialog and submit without a code (status 2). A successful phone
 * reset logs in, saves the user and closes the screen.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.VerifyCode;
import cn.com.ralrinix.util.AvatarImageLoader;

public class ForgetPwdActivity extends SlateBaseActivity implements View.OnClickListener{

    private EditText accountInput;

    private EditText verifyInput;

    private EditText passwordInput;

    private TextView getVerifyButton;

    private LinearLayout ifShowLayout;

    private UserApi userApi;

    private String phone;

    private Animation shakeAnimation;

    /**
     * False while the resend countdown runs; cleared by the timer's onFinish.
     */
    private boolean canSendVerify = true;

    /**
     * Kept so onDestroy can cancel it; otherwise ticks would keep updating the button after the
     * screen is gone.
     */
    private CountDownTimer verifyTimer;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }
    /**
     * Status 1 toasts success and logs in with the new password. Status 2 returns silently on
     * success, since the caller's dialog informs the user. A non-zero code shows the server
     * message. A non-UserData response leaves msg empty and falls back to the generic failure
     * text.
     */
    private void submitPasswordChange(final int status, final String email, final String password, final String verify) {
        showProgress(true);
        userApi.findPassword(email, verify, password, new EntryCallback() {

            @Override
            public void onResult(Entry entry) {
                showProgress(false);
                String msg = "";
                if (entry instanceof UserData) {
                    CommentResult result = ((UserData) entry).getError();
                    if (result.getCode() == 0) {
                        if (status == 1) {
                            msg = getString(R.string.modify_success);
                            loginWith(email, password);
                        } else if(status == 2) {
                            return;
                        }
                    } else {
                        msg = result.getMessage();
                    }
                }
                showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_find_pwd_failed) : msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Re-read on every click, so sendVerifyCode targets the typed account rather than the
        // number passed in the intent.
        phone = accountInput.getText().toString();
        String code = verifyInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        if(v.getId() == R.id.forget_close) {
            finish();
        } else if (v.getId() == R.id.forget_account_clear) {
            clearText(accountInput);
        } else if (v.getId() == R.id.forget_pwd_clear) {
            clearText(passwordInput);
        } else if (v.getId() == R.id.forget_confirm) {
            validateAndSubmit(phone, pwd, code);
        } else if (v.getId() == R.id.forget_verify_get) {
            sendVerifyCode();
        }
    }

    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        accountInput = (EditText) findViewById(R.id.forget_account);
        verifyInput = (EditText) findViewById(R.id.forget_verify);
        passwordInput = (EditText) findViewById(R.id.forget_password);
        ifShowLayout = (LinearLayout) findViewById(R.id.forget_ifshow);
        // Re-checks on every edit, so the verification row appears or hides as the account text
        // turns into a phone number or stops being one.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AvatarImageLoader.isPhoneNumber(ForgetPwdActivity.this, s.toString())) {
                    ifShowLayout.setVisibility(View.VISIBLE);
                } else {
                    ifShowLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        findViewById(R.id.forget_account_clear).setOnClickListener(this);
        findViewById(R.id.forget_pwd_clear).setOnClickListener(this);
        findViewById(R.id.forget_confirm).setOnClickListener(this);
        getVerifyButton = (TextView) findViewById(R.id.forget_verify_get);
        findViewById(R.id.forget_close).setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);
    }

    /**
     * Starts the countdown before the request, so the button stays blocked for the full minute
     * whatever the server answers. The toast shows the VerifyCode's string form.
     */
    protected void sendVerifyCode() {
        if(canSendVerify) {
            canSendVerify = false;
            verifyTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division of the remaining milliseconds; for example, 59400 shows 59
                    // followed by the fixed suffix.
                    getVerifyButton.setText((millisUntilFinished / 1000) + "s重新获取");
                }

                @Override
                public void onFinish() {
                    getVerifyButton.setText(R.string.get_verify_code);
                    canSendVerify = true;
                }
            }.start();
            userApi.getVerifyCode(phone, "3", new EntryCallback() {
                @Override
                public void onResult(Entry entry) {
                    if (entry instanceof VerifyCode) {
                        showToast(entry.toString());
                    }
                }
            });
        }
    };
    /**
     * Null-tolerant, since it only clears a field that exists.
     */
    protected void clearText(EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }
    /**
     * Success needs both a zero code and a non-empty uid. The user is then saved with the
     * password, account and logged-in flag, along with its name and token, before the screen
     * finishes. Any other outcome shows the server message or the generic login-failure text.
     */
    protected void loginWith(final String account, final String password) {
        showProgress(true);
        userApi.login(this, account, password, new EntryCallback() {

            @Override
            public void onResult(Entry entry) {
                showProgress(false);
                String msg = "";
                if (entry instanceof UserData) {
                    UserData user = (UserData) entry;
                    CommentResult result = user.getError();
                    if (result.getCode() == 0 && !TextUtils.isEmpty(user.getUid())) {

                        user.setPassword(password);
                        user.setLoggedIn(true);
                        user.setAccount(account);
                        PreferenceHelper.saveUser(ForgetPwdActivity.this, user);
                        PreferenceHelper.saveLoginInfo(ForgetPwdActivity.this, user.getUserName(), user.getToken());

                        ForgetPwdActivity.this.finish();
                        return;
                    } else {
                        msg = result.getMessage();
                    }
                }
                showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_login_fail) : msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Initial account value from the caller; onClick replaces it with the typed text.
        phone = getIntent().getStringExtra("phone_number");
        userApi = UserApi.getInstance(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the running countdown so its callbacks do not reach this activity after it is
        // destroyed.
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Checks run in order, and each must pass before the next: the account is non-empty, the
     * account passes checkAccount (otherwise a toast), then the path is chosen by phone number.
     * The phone path also requires a non-empty code and password.
     */
    protected void validateAndSubmit(final String email, final String password,
                                     final String verify) {
        if (AvatarImageLoader.checkNotEmpty(email, accountInput, shakeAnimation)) {
            if (AvatarImageLoader.checkAccount(this, email)) {
                if (AvatarImageLoader.isPhoneNumber(this, email)) {
                    if (AvatarImageLoader.checkNotEmpty(verify, verifyInput, shakeAnimation) && AvatarImageLoader.checkNotEmpty(password, passwordInput, shakeAnimation)) {
                        submitPasswordChange(1, email, password, verify);
                    }
                } else {
                    // Non-phone accounts must confirm a dialog naming the account. Confirming
                    // submits with status 2 and a null code, then shows a follow-up notice dialog.
                    new AlertDialog.Builder(this).setTitle(getString(R.string.find_back_pwd)).setMessage(String.format(getString(R.string.find_back_pwd1), email)).setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitPasswordChange(2, email, password, null);
                            dialog.dismiss();
                            new AlertDialog.Builder(ForgetPwdActivity.this).setTitle(R.string.forget_email_text1)
                                    .setMessage(R.string.forget_email_text2)
                                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }).show();
                }
            } else {
                showToast(R.string.msg_login_email_error);
            }
        }
    }
}
