/*
 * Covers recovering and changing a password against the test server. Recovery opens from the login
 * screen's forgotten-password link: a phone account resets with a texted code and ends signed in,
 * while an email account is sent a reset mail and stays signed out. Changing the password opens
 * from the user's screen; the test then logs out and signs in again to prove the old password is
 * refused and the new one accepted.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.ralrinix.util.AutoLoginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** ForgetPwdActivity from the login screen's link, ModifyPwdActivity from the user's own screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends UserTest {
    private static ForgetPwdActivity openForget() throws Exception {
        LoginActivity login = openLogin(home());
        tap(login, R.id.login_forget_pwd);
        return startNext(ForgetPwdActivity.class);
    }

    @Test
    public void phoneCodeSetsANewPasswordAndLogsIn() throws Exception {
        String phone = newPhone();
        // Registering leaves a code for this phone, which the test later uses as a stale code.
        String uid = register(phone, "old-pass", "").getString("uid");
        ForgetPwdActivity forget = openForget();
        type(forget, R.id.forget_account, phone);
        // For a phone account the code row is shown; for an email account it is hidden.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.forget_ifshow).getVisibility());
        String registerCode = lastCode(phone);
        tap(forget, R.id.forget_verify_get);
        // A new code has been sent once the last code for the phone differs from the registration
        // one.
        await(() -> !lastCode(phone).equals(registerCode));
        type(forget, R.id.forget_password, "new-pass");
        // The registration code is no longer accepted, so the server answers with the wrong-code
        // toast.
        type(forget, R.id.forget_verify, registerCode);
        tap(forget, R.id.forget_confirm);
        await(() -> "验证码错误".equals(toast()));
        type(forget, R.id.forget_verify, lastCode(phone));
        tap(forget, R.id.forget_confirm);
        // the screen logs in with the new password and closes
        await(forget::isFinishing);
        UserData user = PreferenceHelper.getUser(forget);
        assertEquals(uid, user.getUid());
        assertEquals(phone, user.getUserName());
        // A non-empty token and the registered uid show the screen signed in to the same account.
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void emailAccountGetsAMail() throws Exception {
        String email = "reader" + newPhone() + "@mail.example";
        // Registered through the server directly, with no nickname, to set up an email account.
        slate("slate/user/register", new JSONObject().put("account", email).put("password", "old-pass"));
        ForgetPwdActivity forget = openForget();
        type(forget, R.id.forget_account, email);
        assertEquals(View.GONE, forget.findViewById(R.id.forget_ifshow).getVisibility());
        // With no code row for email, confirming first asks in a dialog whether to send the reset
        // mail to that address.
        tap(forget, R.id.forget_confirm);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("将向" + email + "发送重置密码的邮件，是否继续？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(mail.isShowing());
        assertEquals("邮件已发送", shadowOf(mail).getTitle().toString());
        // The last mail in the test server's mailbox must be addressed to this account and carry
        // the reset link path.
        await(() -> !server.slate.mailbox.isEmpty() && server.slate.mailbox.get(server.slate.mailbox.size() - 1).to.equals(email));
        assertTrue(server.slate.mailbox.get(server.slate.mailbox.size() - 1).text.contains("slate/user/password/reset?key="));
        // Email recovery does not sign in.
        assertNull(PreferenceHelper.getUser(forget));
    }

    @Test
    public void modifiedPasswordLogsInAfterwards() throws Exception {
        String phone = newPhone();
        storeUser(register(phone, "old-pass", "读者"));
        MainActivity2 home = home();
        UserInfoActivity me = openUserInfo(home);
        tap(me, R.id.user_info_modify_pwd);
        ModifyPwdActivity modify = startNext(ModifyPwdActivity.class);
        type(modify, R.id.modify_pwd_old_edit, "wrong-pass");
        // The short new password is refused first, although the old password is also wrong, and
        // the toast appears without waiting.
        type(modify, R.id.modify_pwd_new_edit, "new");
        tap(modify, R.id.modify_sure);
        assertEquals("密码长度为4到16位", toast());
        type(modify, R.id.modify_pwd_new_edit, "new-pass");
        tap(modify, R.id.modify_sure);
        await(() -> "原密码错误".equals(toast()));
        // A wrong old password keeps the screen open.
        assertFalse(modify.isFinishing());
        type(modify, R.id.modify_pwd_old_edit, "old-pass");
        tap(modify, R.id.modify_sure);
        await(modify::isFinishing);
        assertEquals("修改成功", toast());
        tap(me, R.id.user_info_logout);
        // Logging out clears the signed-in state that AutoLoginHelper reports.
        assertFalse(AutoLoginHelper.isLogin(me));
        returnResult(me, home);
        LoginActivity login = openLogin(home);
        tap(login, R.id.account_login);
        tap(login, R.id.login_checkbox);
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, "old-pass");
        tap(login, R.id.login_btn_login);
        // The old password is now refused, and only the new one signs in.
        await(() -> "账号或密码错误".equals(toast()));
        type(login, R.id.login_password, "new-pass");
        tap(login, R.id.login_btn_login);
        await(login::isFinishing);
        assertTrue(AutoLoginHelper.isLogin(login));
    }
}
