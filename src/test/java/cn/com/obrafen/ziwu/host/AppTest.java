package cn.com.obrafen.ziwu.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.api.LiveChannelHelper;
import app.api.LogoutHelper;
import app.config.AppConfig;
import app.live.room.LiveChannelOps;
import app.network.AltRetrofitManager;
import app.network.RetrofitManager;
import app.rtc.ChannelStateManager;
import app.rtc.RtcEngineManager;
import app.rtc.RtmClientUtil;
import app.util.ActivityStack;
import app.rtm.Crypto;
import app.util.PrefsUtils;

import butterknife.internal.DebouncingOnClickListener;

import cn.com.obrafen.ziwu.pop.LiveShrinkagePop;

import io.agora.rtc.RtcEngine;

import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;
import standin.server.ApiState;

/**
 * Base of the job tests: the stand-in API server (one per JVM, on a free port of 127.0.0.1) with
 * app.server pointing the app at it, and the app's process-wide state reset before each test, as
 * a fresh process would have it (Robolectric keeps static fields between tests).
 */
public abstract class AppTest {
    public static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new ApiServer(0, Paths.get(ApiServer.DEFAULT_DATA)).start();
            System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
        }
    }

    @Before
    public void freshProcess() throws Exception {
        RetrofitManager.instance = null;
        AltRetrofitManager.instance = null;
        PrefsUtils.prefs = null;
        PrefsUtils.init(RuntimeEnvironment.getApplication());
        ActivityStack.activityStack = null;
        AppConfig.setCurrentChannelId("");
        AppConfig.setInChannel(false);
        RtmClientUtil.instance = null;
        if (RtmClientUtil.client != null) {
            RtmClientUtil.client.logout(null);
        }
        RtmClientUtil.client = null;
        RtmClientUtil.channel = null;
        RtcEngineManager.instance = null;
        ChannelStateManager.instance = null;
        LiveChannelHelper.currentPop = null;
        LiveChannelOps.createPop = null;
        LiveShrinkagePop.liveUnfoldPop = null;
        RtcEngine.destroy();
        LogoutHelper.canSendCode = true;
        set(EventBus.class, "defaultInstance", null);
        // ARouter keeps the first Application it was given; a click that ended a test leaves
        // ButterKnife's clicks switched off
        set(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        set(DebouncingOnClickListener.class, "enabled", true);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the app's work is done, also letting time pass for timers. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Waits for requests on the io threads to answer on the main thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the app didn't get there");
    }

    /** Starts the activity the app asked for last, as Android would. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    /** The SMS code the stand-in last sent to this phone. */
    public static String lastCode(String phone) {
        String code = null;
        for (ApiState.Sms sms : server.state.outbox) {
            Matcher m = Pattern.compile("验证码 (\\d{6})").matcher(sms.text);
            if (sms.phone.equals(phone) && m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** A request straight to the stand-in, outside the app; answers the envelope's data. */
    public static JSONObject post(String path, String body) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).optJSONObject("data");
        }
    }

    /** A user logged in on the stand-in outside the app (its prefs keep whoever signed in): the userInfo. */
    public static JSONObject account(String phone) throws Exception {
        JSONObject ask = new JSONObject().put("phone", phone).put("phoneZone", "0086").put("code", "")
                .put("type", "android").put("appid", "3");
        post("api/user/sendRegSms", Crypto.encryptAes(ask.toString()));
        return post("api/user/mobileLogin", ask.put("code", lastCode(phone)).toString()).getJSONObject("userInfo");
    }

    /**
     * A user logged in as AuthCodeActivity leaves it: code sent and used, the user and the RTM
     * token kept in the prefs. Answers the user's uid.
     */
    public static String signIn(String phone) throws Exception {
        JSONObject user = account(phone);
        JSONObject session = new JSONObject().put("token", user.getString("token")).put("uid", user.getString("uid"));
        PrefsUtils.putString("token", user.getString("token"));
        PrefsUtils.putString("uid", user.getString("uid"));
        PrefsUtils.putString("avatar", user.optString("avatar"));
        PrefsUtils.putString("english_userName", user.optString("ennickName"));
        PrefsUtils.putString("username", user.optString("nickname"));
        PrefsUtils.putString("phone", phone);
        PrefsUtils.putString("rtmtoken", post("live/channel/creatrtmtoken", session.toString()).getString("token"));
        PrefsUtils.putBoolean("isFirstApp", true);
        return user.getString("uid");
    }
}
