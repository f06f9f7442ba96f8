package cn.com.ralrinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.news.NewsTest;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.db.CardDb;
import cn.com.ralrinix.db.CardListDb;
import cn.com.ralrinix.db.CoinDb;
import cn.com.ralrinix.db.FavDb;
import cn.com.ralrinix.db.MessageDb;
import cn.com.ralrinix.db.UserInfoDb;
import cn.com.ralrinix.util.ShareHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the user module's job tests: the news version's state (NewsTest) and the user module's
 * singletons dropped before each test (they hold the Application of the test before), and helpers
 * for accounts on the user and card server.
 */
public abstract class UserTest extends NewsTest {
    private static int phones;

    @Before
    public void freshUserModule() throws Exception {
        for (Class<?> owner : new Class<?>[]{UserApi.class, ShareHelper.class, CardDb.class, CardListDb.class,
                CoinDb.class, FavDb.class, MessageDb.class, UserInfoDb.class}) {
            Field field = owner.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A phone number no test used before in this JVM (the server keeps its accounts). */
    protected static String newPhone() {
        return String.format("1391600%04d", ++phones);
    }

    /** A request to the user and card server outside the app: its answer. */
    protected static JSONObject slate(String path, JSONObject body) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.put("appId", 20).toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /** An account registered on the server outside the app, by phone and password: its user (uid, token, ...). */
    protected static JSONObject register(String phone, String password, String nickname) throws Exception {
        slate("slate/user/code", new JSONObject().put("phone", phone).put("type", "1"));
        return slate("slate/user/register", new JSONObject().put("account", phone).put("password", password)
                .put("phone", phone).put("code", lastCode(phone)).put("nickname", nickname));
    }

    /** A user stored in the app as a login leaves it. */
    protected static UserData storeUser(JSONObject user) throws Exception {
        UserData data = new com.google.gson.Gson().fromJson(user.toString(), UserData.class);
        data.setLoggedIn(true);
        PreferenceHelper.saveUser(RuntimeEnvironment.getApplication(), data);
        return data;
    }

    /** A card written on the server by this user outside the app: its id. */
    protected static String addCard(JSONObject user, int articleId, String contents) throws Exception {
        slate("slate/card/add", new JSONObject().put("userId", user.getString("uid")).put("token", user.getString("token"))
                .put("articleId", articleId).put("contents", contents).put("type", 1));
        JSONObject cards = slate("slate/card/user", new JSONObject().put("uid", user.getString("uid")).put("page", "0"));
        return cards.getJSONArray("cardItems").getJSONObject(0).getString("id");
    }

    /** The news home, reached from the splash. */
    protected static MainActivity2 home() throws InterruptedException {
        return startHome();
    }

    /** The login screen, opened by the home's avatar button for a logged-out user. */
    protected static LoginActivity openLogin(MainActivity2 home) {
        home.findViewById(cn.com.obrafen.ziwu.R.id.person_login).performClick();
        return startNext(LoginActivity.class);
    }

    /** The user's own screen, opened by the home's avatar button for a logged-in user. */
    protected static UserInfoActivity openUserInfo() throws InterruptedException {
        return openUserInfo(home());
    }

    protected static UserInfoActivity openUserInfo(MainActivity2 home) {
        home.findViewById(cn.com.obrafen.ziwu.R.id.person_login).performClick();
        return startNext(UserInfoActivity.class);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The shown texts in this view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && !(view instanceof EditText)) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    protected static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    protected static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
