/*
 * Drives login, logout, account closure and an ended session through the app's screens against the
 * local server. launch starts SplashActivity with the privacy pop already agreed to; the tests
 * then click on-screen texts and follow each started activity. Codes are read from the server's
 * record with lastCode, and online asks a second RTM client whether a uid is logged in. After each
 * flow the tests check the session fields in the prefs and, through errorCode, how the server
 * answers an old token.
 */
package cn.com.obrafen.ziwu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.api.LogoutHelper;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.countriescode.PickActivity;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.Screen;


import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiState;

/** Log in by SMS code, stay logged in, log out, close the account, a token the server dropped. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    /**
     * Gives each observer client a different login id, across every call in the run.
     */
    private static int observers;

    /**
     * Static state a new process would not have, which AppTest leaves: ARouter starts activities
     * from the Application its first init saw (a later init does nothing), a ButterKnife click
     * left pending at a test's end blocks every later click, and a closure code countdown left
     * running blocks the next code.
     */
    /** A later start of the app (the privacy pop agreed to before): the screen it opens. */
    private static void launch() {
        // Set before the splash is built, so it opens its next screen instead of the privacy pop.
        PrefsUtils.putBoolean("isFirstApp", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
    }

    private static boolean started() {
        // Peeking leaves the started intent in place, so startNext can still take it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether RTM has this user logged in, asked by a second user's client. */
    private static boolean online(String uid) throws Exception {
        RtmClient other = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "observer", null);
        // The observer needs its own login before it can query; the ids run observer-0, observer-1
        // and so on.
        other.login("t", "observer-" + observers++, null);
        AtomicReference<Boolean> online = new AtomicReference<>();
        other.queryPeersOnlineStatus(Collections.singleton(uid), new ResultCallback<Map<String, Boolean>>() {
            @Override
            public void onSuccess(Map<String, Boolean> result) {
                online.set(result.get(uid));
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        other.logout(null);
        // The answer is read right after the query; onFailure leaves null, and a null cannot
        // become the boolean result.
        return online.get();
    }

    /** Types the phone and the code the stand-in sent to it, and logs in. */
    private static void logIn(AuthCodeActivity login, String phone) throws Exception {
        login.editPhone.setText(phone);
        Screen.click("获取验证码");
        // The code reaches the server's record asynchronously, so the screen's code field is
        // filled only once it is there.
        await(() -> lastCode(phone) != null);
        login.editAuthCode.setText(lastCode(phone));
        Screen.click("登录");
        await(LoginTest::started);
    }

    /** A stored user's app at its home tab, then its settings reached from the me tab. */
    private static UserSettingActivity settings() {
        launch();
        MainActivity main = startNext(MainActivity.class);
        // Tab index 2 opens the me tab, where the settings entry is.
        main.bottomTabLayout.getTabAt(2).select();
        idle();
        Screen.click("设置");
        return startNext(UserSettingActivity.class);
    }

    /** The page PrivacyActivity shows: its title and the URL its web view loaded. */
    private static String page(PrivacyActivity page) {
        return page.tvTitle.getText() + " " + shadowOf(page.webPrivacy).getLastLoadedUrl();
    }

    /** Taps the link with this text in a shown text. */
    private static void tapSpan(String text) {
        for (View root : Screen.windows()) {
            if (tapSpan(root, text)) {
                return;
            }
        }
        throw new AssertionError("no link \"" + text + "\" on " + Screen.texts());
    }

    private static boolean tapSpan(View view, String text) {
        // Only a text with spans can hold a link; any other view is searched for children only.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned shown = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
                // The link's own text must match exactly, not just be contained in the shown text.
                if (shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString().equals(text)) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        // Hidden groups are skipped, so a link in a layout that is not shown is never tapped.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapSpan(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The error code the stand-in answers to this token, asked outside the app. */
    private static int errorCode(String path, String token) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).post(RequestBody.create(
                MediaType.parse("application/json"), new JSONObject().put("token", token).toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Reads error.code from the JSON answer.
            return new JSONObject(response.body().string()).getJSONObject("error").getInt("code");
        }
    }

    @Test
    public void theLoginScreenAfterALogoutStillListsTheAreaCodes() {
        // logging out starts a new login screen before the old one is destroyed
        ActivityController<AuthCodeActivity> old = Robolectric.buildActivity(AuthCodeActivity.class).setup();
        AuthCodeActivity login = Robolectric.buildActivity(AuthCodeActivity.class).setup().get();
        old.destroy();

        // The remaining screen must still open the area picker with rows after the old one is
        // gone.
        Screen.click("+86");
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, asked).setup().get();
        assertTrue(((ListView) pick.findViewById(R.id.lv_country)).getAdapter().getCount() > 0);
    }

    @Test
    public void loginBySmsCodeGoesToTheHomeTabLoggedInToRtm() throws Exception {
        String phone = "13577000001";
        launch();
        AuthCodeActivity login = startNext(AuthCodeActivity.class);

        Screen.click("+86");
        PickActivity pick = startNext(PickActivity.class);
        ListView countries = pick.findViewById(R.id.lv_country);
        // Row 1 is the entry expected to give +852.
        countries.performItemClick(null, 1, 1);
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        // The picker's result is handed back to the login screen as its activity result.
        shadowOf(login).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("+852", login.tvAreaCode.getText().toString());

        login.editPhone.setText(phone);
        Screen.click("获取验证码");
        idle();
        // The countdown starts at 59 seconds and the button cannot be clicked meanwhile.
        assertEquals("重新发送(59)", login.tvGetAuthCode.getText().toString());
        assertFalse(login.tvGetAuthCode.isClickable());
        await(() -> "发送成功!".equals(toast()));
        assertNotNull(lastCode(phone));
        // 60 seconds of main-looper time end the countdown and re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", login.tvGetAuthCode.getText().toString());
        assertTrue(login.tvGetAuthCode.isClickable());

        login.editAuthCode.setText(lastCode(phone));
        Screen.click("登录");
        await(LoginTest::started);
        startNext(MainActivity.class);

        assertFalse(PrefsUtils.getToken().isEmpty());
        assertEquals(phone, PrefsUtils.getPhone());
        assertEquals("用户0001", PrefsUtils.getUsername());
        // The RTM token is expected to start with "rtm-" followed by the uid.
        assertTrue(PrefsUtils.getRtmToken().startsWith("rtm-" + PrefsUtils.getUid()));
        assertTrue(online(PrefsUtils.getUid()));
    }

    @Test
    public void badPhoneEmptyOrWrongCodeKeepTheUserOnTheLoginScreen() throws Exception {
        String phone = "13577000002";
        launch();
        AuthCodeActivity login = startNext(AuthCodeActivity.class);

        // An empty phone is refused.
        Screen.click("获取验证码");
        idle();
        assertEquals("请输入正确的手机号!", toast());
        ShadowToast.reset();
        // A number starting 154 is refused too; the unchanged label shows no countdown started.
        login.editPhone.setText("15477000002");
        Screen.click("获取验证码");
        idle();
        assertEquals("请输入正确的手机号!", toast());
        assertEquals("获取验证码", login.tvGetAuthCode.getText().toString());

        login.editPhone.setText(phone);
        // A valid phone but no code is refused before any request.
        Screen.click("登录");
        idle();
        assertEquals("请输入验证码!", toast());
        Screen.click("获取验证码");
        idle();
        await(() -> lastCode(phone) != null);
        // A code that always differs from the real one: "111111" if the real code is "000000", and
        // "000000" otherwise.
        login.editAuthCode.setText(lastCode(phone).equals("000000") ? "111111" : "000000");
        Screen.click("登录");
        await(() -> "验证码错误".equals(toast()));

        idle();
        assertFalse(started());
        assertFalse(login.isFinishing());
        // After the refused login no token is stored.
        assertEquals("", PrefsUtils.getToken());
    }

    @Test
    public void aStoredUserStartsAtTheHomeTabLoggedInToRtm() throws Exception {
        String uid = signIn("13577000003");
        launch();
        startNext(MainActivity.class);
        assertTrue(online(uid));
    }

    @Test
    public void logoutClearsTheUserAndTheNextOneLogsIn() throws Exception {
        String uid = signIn("13577000004");
        UserSettingActivity settings = settings();
        assertTrue(online(uid));

        // The logout entry opens a confirmation dialog; 确定 confirms it.
        settings.clUserLogout.performClick();
        idle();
        Screen.click("确定");
        idle();

        AuthCodeActivity login = startNext(AuthCodeActivity.class);
        assertTrue(settings.isFinishing());
        assertEquals("", PrefsUtils.getToken());
        assertEquals("", PrefsUtils.getUid());
        assertEquals("", PrefsUtils.getRtmToken());
        assertFalse(online(uid));

        logIn(login, "13577000008");
        startNext(MainActivity.class);
        assertEquals("13577000008", PrefsUtils.getPhone());
        assertTrue(online(PrefsUtils.getUid()));
    }

    @Test
    public void closingTheAccountNeedsTheSmsCodeThenGoesBackToLogin() throws Exception {
        String phone = "13577000005";
        String uid = signIn(phone);
        String token = PrefsUtils.getToken();
        UserSettingActivity settings = settings();
        settings.clUserLogoutAccount.performClick();
        PrivacyActivity page = startNext(PrivacyActivity.class);
        // The closure page is served from the server's base URL.
        assertEquals("注销账户 " + server.url() + "faq/app/account_cancellation_agreement.html", page(page));

        // the page's button calls android.logoutAccount()
        PrivacyActivity android = (PrivacyActivity) shadowOf(page.webPrivacy).getJavascriptInterface("android");
        // The method is called directly, as the page's JavaScript would through the android
        // interface.
        android.logoutAccount();
        idle();
        // The code dialog shows the account's phone.
        assertTrue(Screen.texts().contains(phone));
        Screen.click("获取验证码");
        await(() -> "发送成功".equals(toast()));
        Screen.click("确认注销");
        await(() -> "验证码错误".equals(toast()));
        // A wrong code leaves the session in place.
        assertEquals(token, PrefsUtils.getToken());

        android.logoutAccount();
        idle();
        ((EditText) LogoutHelper.getDialog().findViewById(R.id.edit_code)).setText(lastCode(phone));
        Screen.click("确认注销");
        await(() -> "注销成功".equals(toast()));

        startNext(AuthCodeActivity.class);
        // Both the closure page and the settings screen must close.
        assertTrue(page.isFinishing() && settings.isFinishing());
        assertEquals("", PrefsUtils.getToken());
        // The server now answers the old token with BAD_TOKEN.
        assertEquals(ApiState.BAD_TOKEN, errorCode("api/user/getUserInfo", token));
        assertFalse(online(uid));
    }

    @Test
    public void aClosureTheServerRefusesKeepsTheUserLoggedIn() throws Exception {
        signIn("13577000007");
        String token = PrefsUtils.getToken();
        UserSettingActivity settings = settings();
        settings.clUserLogoutAccount.performClick();
        PrivacyActivity page = startNext(PrivacyActivity.class);
        // the closure asked without a verified code: the server answers 10005
        LogoutHelper.logout(page);
        await(() -> "注销失败".equals(toast()));
        assertEquals(token, PrefsUtils.getToken());
        // Neither the page closes nor any screen is started.
        assertFalse(page.isFinishing() || started());
    }

    @Test
    public void aTokenTheServerDroppedGoesBackToLoginWithTheUserCleared() throws Exception {
        String phone = "13577000006";
        String uid = signIn(phone);
        // the same phone logs in on another device: the server keeps one session a user
        account(phone);

        // The relaunch uses the ended token, so the home screen's first request is refused and
        // leads back to login.
        launch();
        MainActivity main = startNext(MainActivity.class);
        await(LoginTest::started);

        startNext(AuthCodeActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PrefsUtils.getToken());
        assertEquals("", PrefsUtils.getUid());
        assertFalse(online(uid));
    }

    @Test
    public void thePrivacyPopsOpenThePrivacyAndAgreementPages() {
        // Without launch the flag is not set, so the privacy pop shows.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        tapSpan("《隐私声明》");
        assertEquals("隐私声明 https://www.docs-portal.example/faq/app/privacy.html", page(startNext(PrivacyActivity.class)));

        // After 不同意 (disagree), the agreement link is looked for on what is shown then.
        Screen.click("不同意");
        idle();
        tapSpan("《用户协议》");
        assertEquals("用户协议 https://www.docs-portal.example/faq/app/agreement.html", page(startNext(PrivacyActivity.class)));
    }
}
