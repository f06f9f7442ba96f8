/*
 * Screen where a signed-in user changes their password, with a second request that sends a reset
 * for a given account. onCreate stores the context and then calls setContentView with -1, which
 * loads the fixed layout and runs initViews to look up the fields and attach this activity as the
 * click listener. Pressing the confirm button reads both fields, checks that neither is empty, and
 * calls modifyPassword. Both server requests show a progress indicator, then either succeed or
 * show a toast with the server's message or a default failure text.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.util.AvatarImageLoader;

public class ModifyPwdActivity extends SlateBaseActivity implements View.OnClickListener {

    private EditText oldPwdEdit;

    private EditText newPwdEdit;

    private ImageView clearImage;

    private ImageView forgetImage;

    private ImageView closeImage;

    private Button sureButton;

    /**
     * Loaded once in initViews and passed to each emptiness check as the feedback animation for an
     * empty field.
     */
    private Animation shakeAnimation;

    /**
     * Shared API client for both requests, obtained in initViews from the stored context.
     */
    private UserApi modifyApi;

    /**
     * Set in onCreate before setContentView, because initViews passes it to UserApi.getInstance.
     */
    private Context context;

    /**
     * Must run after the layout is inflated, or every findViewById here returns null and the
     * listener calls fail.
     */
    private void initViews() {
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        modifyApi = UserApi.getInstance(context);
        oldPwdEdit = (EditText) findViewById(R.id.modify_pwd_old_edit);
        newPwdEdit = (EditText) findViewById(R.id.modify_pwd_new_edit);
        clearImage = (ImageView) this.findViewById(R.id.modify_pwd_img_clear);
        forgetImage = (ImageView) this
                .findViewById(R.id.modify_pwd_img_forget);
        closeImage = (ImageView) this.findViewById(R.id.modify_pwd_close);
        sureButton = (Button) this.findViewById(R.id.modify_sure);
        clearImage.setOnClickListener(this);
        forgetImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    protected void closePage() {
        finish();
    }

    /**
     * Type 1 empties the old-password field and type 2 the new-password field. Any other value
     * does nothing, and a null field is skipped.
     */
    protected void clearField(int buttonType) {
        if (buttonType == 1) {// 清空第一行
            if (oldPwdEdit != null) {
                oldPwdEdit.setText("");
            }
        } else if (buttonType == 2) {// 清空第二行
            if (newPwdEdit != null) {
                newPwdEdit.setText("");
            }
        }
    }

    /**
     * Sends nothing unless checkAccount accepts the account. The two null arguments are sent
     * unchanged to the API call.
     */
    protected void findPassword(final String account) {
        if (AvatarImageLoader.checkAccount(context, account)) {
            showProgress(true);
            modifyApi.findPassword(account, null, null, new EntryCallback() {

                @Override
                public void onResult(Entry entry) {
                    showProgress(false);
                    String msg = "";
                    if (entry instanceof UserData) {
                        UserData data = (UserData) entry;
                        CommentResult result = data.getError();
                        // Code 0 means success: a dialog built from the success text and the
                        // account is shown, and the return skips the failure toast.
                        if (result.getCode() == 0) {
                            msg = String.format(getString(R.string.msg_find_pwd_success, account));
                            AvatarImageLoader.showDialog(context,
                                    getString(R.string.reset_password), msg);
                            return;
                        } else {
                            msg = result.getMessage();
                        }
                    }
                    // Shows the default failure text when the entry is not UserData or the server
                    // message is empty.
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_find_pwd_failed) : msg);
                }
            });
        }
    }

    /**
     * Only the new password goes through checkPassword, and the old one is sent as typed. The uid,
     * user name and token of the stored user identify the caller.
     */
    protected void modifyPassword(String oldPwd, String newPwd) {
        final UserData userData = PreferenceHelper.getUser(context);
        // With no stored user, or when the new password fails the check, no request is sent and no
        // progress indicator appears.
        if (AvatarImageLoader.checkPassword(context, newPwd) && userData != null) {
            showProgress(true);
            modifyApi.modifyPassword(userData.getUid(), userData.getUserName(), userData.getToken(), oldPwd, newPwd, new EntryCallback() {

                @Override
                public void onResult(Entry entry) {
                    showProgress(false);
                    String msg = "";
                    if (entry instanceof UserData) {
                        UserData data = (UserData) entry;
                        CommentResult result = data.getError();
                        // On success the toast is shown and the screen closes. On failure the
                        // server message is kept and the screen stays open for another try.
                        if (result.getCode() == 0) {
                            showToast(R.string.msg_modify_success);
                            finish();
                            return;
                        } else {
                            msg = result.getMessage();
                        }
                    }
                    showToast(TextUtils.isEmpty(msg) ? getString(R.string.msg_modify_pwd_failed) : msg);
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return ModifyPwdActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The forget button also calls clearField, with type 2, so it empties the new-password
        // field.
        int id = v.getId();
        if (id == R.id.modify_pwd_img_clear) {
            clearField(1);

        } else if (id == R.id.modify_pwd_img_forget) {
            clearField(2);

        } else if (id == R.id.modify_pwd_close) {
            closePage();

        } else if (id == R.id.modify_sure) {
            // The null checks cover a click that arrives before initViews has assigned the fields.
            if (oldPwdEdit != null && newPwdEdit != null) {
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                // The && short-circuits: if the old password is empty, the new one is never
                // checked, so only the first empty field gets the animation.
                if (AvatarImageLoader.checkNotEmpty(oldPwd, oldPwdEdit, shakeAnimation) &&
                        AvatarImageLoader.checkNotEmpty(newPwd, newPwdEdit, shakeAnimation)) {
                    modifyPassword(oldPwd, newPwd);
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // -1 is a sentinel that selects this screen's own layout.
        setContentView(-1);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only the sentinel runs initViews. Any other layout id is passed straight to the
        // superclass without looking up views or attaching listeners.
        if (layoutResID == -1) {
            super.setContentView(R.layout.modify_pwd_activity);
            initViews();
        } else {
            super.setContentView(layoutResID);
        }
    }

}
