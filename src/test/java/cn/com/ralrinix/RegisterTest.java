/*
 * Tests registration, opened from the login screen's register link, against the test server. A
 * phone account needs a texted code while an email account needs only a password; both need the
 * agreement ticked and a password long enough to pass the length check, and success closes the
 * screen and stores the new user. The password strength bar is read through the background colours
 * of its three segments. Refusals are checked both by toast and by asking the server's login
 * whether the account exists.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.ColorDrawable;

import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** RegisterActivity, opened by the login screen's register link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends UserTest {
    private static RegisterActivity openRegister() throws Exception {
        LoginActivity login = openLogin(home());
        tap(login, R.id.login_registers);
        return startNext(RegisterActivity.class);
    }

    /**
     * Reads a segment's colour; each strength segment's background must be a ColorDrawable or the
     * cast throws.
     */
    private static int color(RegisterActivity register, int id) {
        return ((ColorDrawable) register.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void byPhoneAndCode() throws Exception {
        RegisterActivity register = openRegister();
        String phone = newPhone();
        type(register, R.id.register_account, phone);
        tap(register, R.id.register_verify_get);
        await(() -> lastCode(phone) != null);
        tap(register, R.id.login_checkbox);
        type(register, R.id.register_password, "abc");
        type(register, R.id.register_verify, lastCode(phone));
        tap(register, R.id.register);
        // The length check still fails after a valid code was entered, and its toast is shown at
        // once.
        assertEquals("密码长度为4到16位", toast());
        type(register, R.id.register_password, "abcd1234");
        tap(register, R.id.register);
        await(register::isFinishing);
        assertEquals("注册成功", toast());
        UserData user = PreferenceHelper.getUser(register);
        assertEquals(phone, user.getUserName());
        // Logging in through the server with the new password returns the same uid, so the account
        // exists there.
        assertEquals(user.getUid(), slate("slate/user/login", new JSONObject().put("account", phone)
                .put("password", "abcd1234")).getString("uid"));
    }

    @Test
    public void byEmailAndPasswordWithTheStrengthBar() throws Exception {
        RegisterActivity register = openRegister();
        int red = register.getResources().getColor(R.color.red), yellow = register.getResources().getColor(R.color.yellow),
                green = register.getResources().getColor(R.color.my_coin_green_color),
                gray = register.getResources().getColor(R.color.gray_line);
        // Letters only light the weak segment red, and the middle segment stays gray.
        type(register, R.id.register_password, "abcde");
        assertEquals(red, color(register, R.id.register_weak));
        assertEquals(gray, color(register, R.id.register_mid));
        // Adding digits moves the colour to the middle segment in yellow and grays the weak one.
        type(register, R.id.register_password, "abcde1234");
        assertEquals(gray, color(register, R.id.register_weak));
        assertEquals(yellow, color(register, R.id.register_mid));
        // Adding capitals moves it to the high segment in green.
        type(register, R.id.register_password, "abcde12345XYZ");
        assertEquals(gray, color(register, R.id.register_mid));
        assertEquals(green, color(register, R.id.register_high));
        String email = "reader" + newPhone() + "@mail.example";
        type(register, R.id.register_account, email);
        tap(register, R.id.login_checkbox);
        tap(register, R.id.register);
        await(register::isFinishing);
        assertEquals(email, PreferenceHelper.getUser(register).getUserName());
        // An error code of 0 means the server accepted the email and password.
        assertEquals(0, slate("slate/user/login", new JSONObject().put("account", email)
                .put("password", "abcde12345XYZ")).getJSONObject("error").getInt("code"));
    }

    @Test
    public void theAgreementMustBeTicked() throws Exception {
        RegisterActivity register = openRegister();
        String email = "reader" + newPhone() + "@mail.example";
        type(register, R.id.register_account, email);
        type(register, R.id.register_password, "abcd1234");
        tap(register, R.id.register);
        idle();
        assertEquals("请阅读并同意DemoApp的用户协议和隐私声明", toast());
        assertFalse(register.isFinishing());
        // The server does not know the account, so no registration went through.
        assertEquals("该账号未注册", slate("slate/user/login", new JSONObject().put("account", email)
                .put("password", "abcd1234")).getJSONObject("error").getString("message"));
    }

    @Test
    public void aRegisteredPhoneGetsNoCodeAndIsRefused() throws Exception {
        String phone = newPhone();
        register(phone, "abcd1234", "");
        // Counts messages sent so far, to show afterwards that asking for a code sent none.
        int sent = server.state.outbox.size();
        RegisterActivity register = openRegister();
        type(register, R.id.register_account, phone);
        tap(register, R.id.register_verify_get);
        await(() -> "该手机号已注册".equals(toast()));
        assertEquals(sent, server.state.outbox.size());
        tap(register, R.id.login_checkbox);
        type(register, R.id.register_password, "abcd5678");
        type(register, R.id.register_verify, "123456");
        // The same toast text was already shown for the code request, so clearing toasts makes the
        // wait below match only the reply to registering.
        ShadowToast.reset();
        tap(register, R.id.register);
        await(() -> "该手机号已注册".equals(toast()));
        assertFalse(register.isFinishing());
        assertEquals(null, PreferenceHelper.getUser(register));
    }
}
