package cn.com.obrafen.ziwu.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.config.AppConfig;
import app.network.AltRetrofitManager;
import app.network.RetrofitManager;
import app.rtc.ChannelStateManager;
import app.rtc.RtcEngineManager;
import app.rtc.RtmClientUtil;
import app.util.ActivityStack;
import app.util.PrefsUtils;

import io.agora.rtc.RtcEngine;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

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
        AppConfig.setToken("");
        AppConfig.setLoggedIn(false);
        RtmClientUtil.instance = null;
        RtmClientUtil.client = null;
        RtmClientUtil.channel = null;
        RtcEngineManager.instance = null;
        ChannelStateManager.instance = null;
        RtcEngine.destroy();
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the app's work is done, also letting time pass for timers. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Waits for requests on the io threads to answer on the main thread. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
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
}
