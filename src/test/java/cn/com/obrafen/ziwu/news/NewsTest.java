package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.ziwu.AdvActivity;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.NewSubscriptionListActivity;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.SplashActivity;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.Screen;

import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.server.NewsState;

/**
 * Base of the news version's job tests: the stand-in's news content back to its data file, and
 * the news version's process-wide state as a fresh process has it. Its singletons keep the
 * Application (and the databases in its files) they were first made with, and Robolectric keeps
 * static fields between tests, so each is dropped and made again for this test's Application.
 */
public abstract class NewsTest extends AppTest {
    /** Singletons made once with a context: their static "instance" is dropped. */
    private static final String[] SINGLETONS = {
            "cn.com.obrafen.api.AdvLoader", "cn.com.obrafen.api.ApiController",
            "cn.com.obrafen.data.manager.DataManager", "cn.com.obrafen.data.dao.CacheDb",
            "cn.com.obrafen.data.dao.SubscribeOrderDb", "cn.com.obrafen.data.dao.LocalDataManager",
            "cn.com.obrafen.data.dao.TagInfoResolver", "cn.com.obrafen.data.cache.CacheManager",
            "cn.com.obrafen.data.cache.EntryResolver", "cn.com.obrafen.push.PushManager",
            "cn.com.obrafen.db.AppDatabase", "cn.com.obrafen.db.DatabaseManager",
            "cn.com.obrafen.db.ArticleCache", "cn.com.obrafen.util.ImageCache",
            "cn.com.obrafen.util.VersionUtil", "cn.com.obrafen.views.config.ViewConfigFactory",
            "cn.com.drararel.util.TraceManager", "cn.com.drararel.util.StatisticsHelper",
    };

    /** The home startHome started last, to move it through its lifecycle. */
    protected static ActivityController<MainActivity2> homeController;

    /** The news content the stand-in serves. */
    protected static NewsState news() {
        return server.news;
    }

    @Before
    public void freshNews() throws Exception {
        server.news.reset();
        for (String name : SINGLETONS) {
            reset(name, "instance", null);
        }
        reset("cn.com.obrafen.api.ApiController", "deviceId", null);
        reset("cn.com.drararel.SlateApplication", "proxy", null);
        CommonApplication.advList = null;
        AppValue.appInfo = new TagInfoList.AppProperty();
        AppValue.bookColumnList = new TagInfoList();
        AppValue.ensubscriptColumnList = new TagInfoList();
        // the splash waits for these before it starts the app (CommonSplashActivity.handleStart)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The image loader keeps the first configuration (and cache folder) it was given: the next Application gives its own. */
    @After
    public void dropImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    private static void reset(String owner, String name, Object value) throws Exception {
        java.lang.reflect.Field field = Class.forName(owner).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The next activity the app asked for, taken off the queue of started ones. */
    protected static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return intent;
    }

    /** The first started activity of this class, the ones started before it taken off the queue. */
    protected static Intent nextOf(Class<?> activity) {
        Intent intent;
        do {
            intent = started();
        } while (!activity.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * A user of the news version's user module, logged in on the stand-in with an SMS code and
     * saved in the prefs as the login screen saves it (PreferenceHelper.saveUser).
     */
    protected static UserData newsUser(String phone) throws Exception {
        return newsUser(phone, null);
    }

    /** The same, with this profile picture set on the stand-in first (when not null). */
    protected static UserData newsUser(String phone, String avatarUrl) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("appId", 20);
        ask.addProperty("sourceType", 0);
        ask.addProperty("phone", phone);
        ask.addProperty("type", "2");
        slate("slate/user/code", ask);
        ask.remove("type");
        ask.addProperty("code", lastCode(phone));
        UserData user = new Gson().fromJson(slate("slate/user/login/phone", ask), UserData.class);
        assertNotNull(user.getUid());
        if (avatarUrl != null) {
            JsonObject update = new JsonObject();
            update.addProperty("appId", 20);
            update.addProperty("sourceType", 0);
            update.addProperty("uid", user.getUid());
            update.addProperty("token", user.getToken());
            update.addProperty("avatarUrl", avatarUrl);
            user = new Gson().fromJson(slate("slate/user/update", update), UserData.class);
        }
        PreferenceHelper.saveUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    private static String slate(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * The news home, reached from the splash (its data loaded) after the splash's delay, or, when the
     * splash shows the launch ad, by skipping the ad.
     */
    protected static MainActivity2 startHome() throws InterruptedException {
        startSplash();
        // as many ads as the stand-in serves now: a list a former test asked for can still arrive late
        await(() -> CommonApplication.advList != null
                && CommonApplication.advList.getAdvMap().values().stream().mapToInt(List::size).sum() == news().ads.size());
        idle();
        idle();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(AdvActivity.class.getName())) {
            ActivityController<AdvActivity> ad = Robolectric.buildActivity(AdvActivity.class, started()).setup();
            ad.get().findViewById(R.id.adv_activity_skip).performClick();
            idle();
            ad.pause().stop().destroy();
        }
        Intent intent = started();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        homeController = Robolectric.buildActivity(MainActivity2.class, intent).setup();
        idle();
        return homeController.get();
    }

    /** Closes the privacy dialog the home shows once the version answer arrives ("不同意"). */
    protected static void closePrivacy() throws InterruptedException {
        await(() -> Screen.texts().contains("不同意"));
        Screen.click("不同意");
    }

    /** The view with this id in the screen's windows (a dialog's too). */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shown(int id) {
        for (View window : Screen.windows()) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                return (T) view;
            }
        }
        throw new AssertionError("no view " + id + " shows");
    }

    /**
     * The first run's column picker, which the home opened: choose picks columns on it, then its
     * "完成" answers the home as Android would.
     */
    protected static void pickColumns(MainActivity2 home, Consumer<NewSubscriptionListActivity> choose) throws Exception {
        Intent ask = nextOf(NewSubscriptionListActivity.class);
        ActivityController<NewSubscriptionListActivity> picker = Robolectric.buildActivity(NewSubscriptionListActivity.class, ask).setup();
        GridView grid = picker.get().findViewById(R.id.mGridView);
        await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        choose.accept(picker.get());
        picker.get().findViewById(R.id.commit_button).performClick();
        assertTrue(picker.get().isFinishing());
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        idle();
    }

    /** The page of the home's pager at this index. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(MainActivity2 home, int index) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        return (T) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
    }

    /** Waits for work that also needs the clock to move (animations, delayed posts) and requests. */
    protected static void awaitTimed(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the app didn't get there");
    }

    /** The news splash, started as Android starts it. */
    protected static SplashActivity startSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }
}
