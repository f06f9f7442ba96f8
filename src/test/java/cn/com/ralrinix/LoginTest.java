/*
 * Drives the login screen through Robolectric against the test server, using the UserTest helpers
 * to open screens, type, tap and wait. Each test opens the screen from the news home and checks
 * one way in: phone and code, account and password, the three third-party buttons, or the
 * agreement text and its links. A successful login is judged by three signs together: the activity
 * finishing with RESULT_OK, a toast, and the user that PreferenceHelper has stored. The code login
 * and the WeChat button are refused while the agreement checkbox is unticked, so every success
 * path ticks it first.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.util.sina.SinaTokenStore;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.host.Screen;
import cn.com.ralrinix.util.QqLogin;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** LoginActivity, opened by the news home's avatar button: code, password, third-party sign-ins, agreement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends UserTest {
    @Test
    public void phoneAndCodeLogsInAndClosesTheScreen() throws Exception {
        LoginActivity login = openLogin(home());
        tap(login, R.id.login_verify_get);
        // With the account field still empty, asking for a code is refused, and the toast is
        // already there without waiting.
        assertEquals("请输入正确的手机号或邮箱", toast());
        String phone = newPhone();
        type(login, R.id.login_account, phone);
        tap(login, R.id.login_verify_get);
        // The code sent to the phone is read back through lastCode, and the test goes on only once
        // one exists.
        await(() -> lastCode(phone) != null);
        TextView getCode = login.findViewById(R.id.login_verify_get);
        // While the countdown runs, the button reads a number of seconds followed by the resend
        // text, for example 42s重新获取.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+s重新获取"));
        // Picks a code sure to be wrong: if the real one is 123456 the test types 654321,
        // otherwise it types 123456.
        type(login, R.id.login_identifying_code, lastCode(phone).equals("123456") ? "654321" : "123456");
        tap(login, R.id.login_checkbox);
        tap(login, R.id.login_btn_login);
        await(() -> "验证码错误".equals(toast()));
        // A wrong code leaves the screen open so the user can retry.
        assertFalse(login.isFinishing());
        type(login, R.id.login_identifying_code, lastCode(phone));
        tap(login, R.id.login_btn_login);
        await(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(phone, PreferenceHelper.getUser(login).getUserName());
        // Running the main looper sixty seconds ahead lets the countdown finish, after which the
        // button shows its original get-code label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void accountAndPassword() throws Exception {
        String phone = newPhone();
        String uid = register(phone, "secret1", "读者").getString("uid");
        LoginActivity login = openLogin(home());
        tap(login, R.id.account_login);
        tap(login, R.id.login_checkbox);
        type(login, R.id.login_account, phone);
        type(login, R.id.login_password, "abc");
        tap(login, R.id.login_btn_login);
        // Three letters fall below the four-character minimum, and this toast is checked straight
        // after the tap without waiting.
        assertEquals("密码长度为4到16位", toast());
        type(login, R.id.login_password, "secret2");
        tap(login, R.id.login_btn_login);
        await(() -> "账号或密码错误".equals(toast()));
        // After the wrong-password reply the latest dialog is closed again, so a failed login does
        // not leave it on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        type(login, R.id.login_password, "secret1");
        tap(login, R.id.login_btn_login);
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(uid, PreferenceHelper.getUser(login).getUid());
        assertEquals("读者", PreferenceHelper.getUser(login).getNickname());
    }

    @Test
    public void eachThirdPartyButtonSignsInItsOwnAccount() throws Exception {
        MainActivity2 home = home();
        Set<String> uids = new HashSet<>();
        for (int button : new int[]{R.id.login_btn_sina_login, R.id.login_btn_qq_login, R.id.login_btn_weixin_login}) {
            // Clearing the stored user makes each round start signed out, so the stored user
            // checked below comes only from the button just tapped.
            PreferenceHelper.saveUser(home, null);
            LoginActivity login = openLogin(home);
            tap(login, R.id.login_checkbox);
            tap(login, button);
            await(login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            UserData user = PreferenceHelper.getUser(login);
            uids.add(user.getUid());
            // Each provider is checked against its own stored id field, and WeChat by its default
            // nickname prefix.
            if (button == R.id.login_btn_sina_login) {
                assertEquals(SinaTokenStore.getInstance(home).getToken(), user.getSinaUid());
                // the Weibo avatar is uploaded and becomes the account's avatar
                await(() -> PreferenceHelper.getUser(login).getAvatarUrl().startsWith(server.url() + "slate/avatar/"));
            } else if (button == R.id.login_btn_qq_login) {
                assertEquals(QqLogin.getInstance(home).getOpenId(), user.getQqUid());
            } else {
                assertTrue(user.getNickname(), user.getNickname().startsWith("微信用户"));
            }
        }
        // Three different uids show that the three providers created three separate accounts.
        assertEquals(3, uids.size());
    }

    @Test
    public void agreementIsNeededAndItsLinksOpenThePages() throws Exception {
        LoginActivity login = openLogin(home());
        type(login, R.id.login_account, newPhone());
        type(login, R.id.login_identifying_code, "123456");
        tap(login, R.id.login_btn_login);
        assertEquals("请阅读并同意Readbox的用户协议和隐私声明", toast());
        tap(login, R.id.login_btn_weixin_login);
        idle();
        // The WeChat button is refused as well, so no user gets stored.
        assertNull(PreferenceHelper.getUser(login));
        TextView agreement = login.findViewById(R.id.login_agreement_tv);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Slot 0 takes the user-agreement page and slot 1 any other linked page, which the final
        // checks expect to be the privacy page.
        String[] urls = new String[2];
        for (ClickableSpan span : spans) {
            String words = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            // For the two link spans the click opens a page; for the 我已阅读并同意 span it ticks the
            // checkbox instead.
            span.onClick(agreement);
            if (words.equals("我已阅读并同意")) {
                assertTrue(((CheckBox) login.findViewById(R.id.login_checkbox)).isChecked());
            } else {
                ActiveActivity page = startNext(ActiveActivity.class);
                urls[words.equals("用户协议") ? 0 : 1] = shadowOf((WebView) findWeb(page)).getLastLoadedUrl();
            }
        }
        assertTrue(urls[0], urls[0].endsWith("/agreement.html"));
        assertTrue(urls[1], urls[1].endsWith("/privacy.html"));
    }

    /**
     * Searches the page's view tree with Screen.find for a WebView; the caller casts the result to
     * read its last loaded URL.
     */
    private static View findWeb(Activity page) {
        return Screen.find(page.getWindow().getDecorView(), v -> v instanceof WebView);
    }
}
