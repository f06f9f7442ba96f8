/*
 * Drives the app's presenters end to end against the local API server. Each test logs users in
 * through sendCode and login, which keep the session in the prefs through use; whichever user was
 * stored last is the one whose token and uid the next request carries. So the order of login and
 * use calls decides who acts. View stands in for any presenter callback interface: it records the
 * last callback's name and first argument, and await pumps the main looper until one arrives and
 * checks its name.
 */
package app.user.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.LiveChannelApi;
import app.api.UserApi;
import app.config.AppConfig;
import app.network.AltRetrofitManager;
import app.network.RetrofitManager;
import app.rtm.Crypto;
import app.ui.callback.HomeDataView;
import app.ui.callback.LivePlayBackView;
import app.ui.callback.LoginView;
import app.ui.callback.PreviewLiveView;
import app.ui.callback.SmsCodeSentView;
import app.ui.callback.UploadAvatarView;
import app.ui.callback.UserFansInfoView;
import app.ui.callback.UserFansListView;
import app.ui.callback.UserFansView;
import app.ui.callback.UserFocusAndFansView;
import app.ui.callback.UserFocusView;
import app.ui.callback.UserInterestView;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.bean.CreateLiveBean;
import cn.com.obrafen.ziwu.bean.HomeDataBean;
import cn.com.obrafen.ziwu.bean.LivePlayBackBean;
import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.PreviewLiveBean;
import cn.com.obrafen.ziwu.bean.UpLoadUserAvatarBean;
import cn.com.obrafen.ziwu.bean.UserFansBean;
import cn.com.obrafen.ziwu.bean.UserFansInfoBean;
import cn.com.obrafen.ziwu.bean.UserFocusBean;
import cn.com.obrafen.ziwu.bean.UserInterestBean;
import cn.com.obrafen.ziwu.host.AppTest;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.server.ApiState;

/**
 * The presenters' requests through RetrofitManager and JsonParamInterceptor against the stand-in
 * API server. The server starts once on a free port of 127.0.0.1 and app.server points AppConfig
 * at it before the first Application starts; each test logs in its own users (phones).
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest extends AppTest {

    @Before
    public void serverIsThere() {
        // Every request below relies on AppConfig pointing at this server; with another base URL
        // the tests would reach a different host.
        assertEquals(server.url(), AppConfig.getBaseUrl());
    }

    @Test
    public void loginTakesOnlyTheCodeSentToThatPhone() throws Exception {
        // sendCode returns the code the server recorded for this phone.
        String code = sendCode("13900000001");
        View view = new View();
        LoginPresenter presenter = new LoginPresenter(view.as(LoginView.class));
        // The wrong code is chosen so it always differs from the real one: "111111" if the real
        // code is "000000", and "000000" otherwise.
        presenter.login(json("phone", "13900000001", "phoneZone", "0086", "code", code.equals("000000") ? "111111" : "000000"));
        assertEquals("验证码错误", view.await("showError"));
        // The right code sent with another phone fails too, so a code belongs to the phone it was
        // sent to.
        presenter.login(json("phone", "13900000002", "phoneZone", "0086", "code", code));
        assertEquals("验证码错误", view.await("showError"));
        presenter.login(json("phone", "13900000001", "phoneZone", "0086", "code", code));
        LoginBean.UserInfoBean user = ((LoginBean) view.await("onLoginSuccess")).getUserInfo();
        // Stores the session so the next presenter call carries this user's token and uid.
        use(user);

        UserFocusAndFansPresenter profile = new UserFocusAndFansPresenter(view.as(UserFocusAndFansView.class));
        profile.loadUserInfo(json());
        // The body is empty, so the server can only know the user from the token and uid the
        // client adds.
        assertEquals(user.getUid(), ((LoginBean) view.await("onLoginInfoLoaded")).getUserInfo().getUid());

        // a later login ends that session: the server answers its token with 10024
        login("13900000001");
        // Puts the first session back in the prefs after login replaced it, so the next call uses
        // the ended token.
        use(user);
        profile.loadUserInfo(json());
        view.await("showError");
    }

    @Test
    public void profileKeepsWhatWasModifiedAndTheUploadedAvatar() throws Exception {
        LoginBean.UserInfoBean me = login("13900000011");
        View view = new View();
        UserFocusAndFansPresenter presenter = new UserFocusAndFansPresenter(view.as(UserFocusAndFansView.class));
        // Every value is sent as a string, and the asserts below expect the same strings back.
        presenter.updateProfile(json("nickname", "小明", "birthday", "1990-01-02", "sex", "1", "occupation", "教师",
                "province", "110000", "city", "110100", "education", "2"));
        view.await("onProfileSaved");
        // sent as UserInfoActivity sends it: a multipart form with the file and five text parts
        byte[] jpeg = {(byte) 0xff, (byte) 0xd8, '\r', '\n', '-', '-', 0};
        Map<String, RequestBody> parts = new HashMap<>();
        // Retrofit builds the part header as form-data; name="key", so this key puts a filename
        // into the header of the upfile part.
        parts.put("upfile\";filename=\"me.jpg", RequestBody.create(MediaType.parse("image/jpg"), jpeg));
        // The session and common fields go as their own text parts, taken from this user's login.
        for (String[] part : new String[][]{{"uid", me.getUid()}, {"token", me.getToken()}, {"appid", "3"}, {"type", "ANDROID"}, {"outputformat", "1"}}) {
            parts.put(part[0], RequestBody.create(MediaType.parse("text/plain"), part[1]));
        }
        new AvatarUploadPresenter(view.as(UploadAvatarView.class)).uploadAvatar(parts);
        UpLoadUserAvatarBean avatar = (UpLoadUserAvatarBean) view.await("onAvatarUploaded");

        presenter.loadUserInfo(json());
        LoginBean.UserInfoBean got = ((LoginBean) view.await("onLoginInfoLoaded")).getUserInfo();
        // The five fields are joined into one string, so a single failure shows all of them.
        assertEquals("小明|1990-01-02|1|教师|2", got.getNickname() + "|" + got.getBirthday() + "|" + got.getSex() + "|"
                + got.getOccupation() + "|" + got.getEducation());
        assertEquals(avatar.getUrl(), got.getAvatar());
        // previewurl must serve exactly the bytes that were uploaded.
        assertArrayEquals(jpeg, get(avatar.getPreviewurl()));
    }

    @Test
    public void followsShowInBothUsersListsPageByPage() throws Exception {
        // The logins run b, c, then a, so a's session is stored last and a is the acting user.
        LoginBean.UserInfoBean b = login("13900000022"), c = login("13900000023"), a = login("13900000021");
        View view = new View();
        UserFocusPresenter focus = new UserFocusPresenter(view.as(UserFocusView.class));
        focus.follow(json("followedUid", b.getUid()));
        view.await("onFollowed");
        focus.follow(json("followedUid", c.getUid()));
        view.await("onFollowed");
        // With pageSize 1 the first page holds one row, and c, followed last, must come first.
        focus.loadFocusList(json("pageSize", 1, "cursor", 0));
        UserFocusBean.ListBean first = ((UserFocusBean) view.await("onFocusLoaded")).getList().get(0);
        assertEquals(c.getUid(), first.getFollowed_id());
        // The next page starts at the first row's cursor, which arrives as a string and is sent as
        // a number.
        focus.loadFocusList(json("pageSize", 1, "cursor", Integer.parseInt(first.getCursor())));
        List<UserFocusBean.ListBean> second = ((UserFocusBean) view.await("onFocusLoaded")).getList();
        // isFollowing is 0 because b has not followed a yet.
        assertEquals(b.getUid() + " 0", second.get(0).getFollowed_id() + " " + second.get(0).getIsFollowing());
        assertEquals(1, second.size());

        // b finds a among its fans and follows back
        use(b);
        UserFansListPresenter fans = new UserFansListPresenter(view.as(UserFansListView.class));
        fans.loadFansList(json("pageSize", 20, "cursor", "0"));
        List<UserFansBean.ListBean> fansOfB = ((UserFansBean) view.await("onFansListLoaded")).getList();
        // a followed b, so a is among b's fans, with isFollowed 0 before b follows back.
        assertEquals(a.getUid() + " 0", fansOfB.get(0).getFollowing_id() + " " + fansOfB.get(0).getIsFollowed());
        fans.follow(json("followedUid", a.getUid()));
        view.await("onFollowed");

        new UserFansInfoPresenter(view.as(UserFansInfoView.class)).loadUserFansInfo(json("otherUid", a.getUid()));
        UserFansInfoBean.InfoBean infoOfA = ((UserFansInfoBean) view.await("showFansInfo")).getInfo();
        // The assert expects followingCount 1 and followedCount 2 for a, and isFollowed 1 now that
        // the acting user b follows a.
        assertEquals("1 fan, 2 follows, followed 1", infoOfA.getFollowingCount() + " fan, " + infoOfA.getFollowedCount()
                + " follows, followed " + infoOfA.getIsFollowed());
        new UserFansPresenter(view.as(UserFansView.class)).loadFollowing(json("otherUid", a.getUid()));
        List<UserFansBean.ListBean> followsOfA = ((UserFansBean) view.await("onFollowingLoaded")).getList();
        // a's follows come newest first: c, then b.
        assertEquals(c.getNickname() + "," + b.getNickname(), followsOfA.get(0).getFollowed_nickname() + "," + followsOfA.get(1).getFollowed_nickname());

        use(a);
        // a unfollows c, so only b is left, now with isFollowing 1 because b followed back.
        focus.unfollow(json("followedUid", c.getUid()));
        view.await("onUnfollowed");
        focus.loadFocusList(json("pageSize", 20, "cursor", 0));
        List<UserFocusBean.ListBean> now = ((UserFocusBean) view.await("onFocusLoaded")).getList();
        assertEquals(b.getUid() + " 1", now.get(0).getFollowed_id() + " " + now.get(0).getIsFollowing());
        assertEquals(1, now.size());
    }

    @Test
    public void closedRoomLeavesTheLiveListForReplaysAndRefusesJoins() throws Exception {
        // The host logs in last, so the rooms below are created by the host.
        LoginBean.UserInfoBean guest = login("13900000032"), host = login("13900000031");
        LiveChannelApi api = RetrofitManager.getInstance().createService(LiveChannelApi.class);
        // Without live_start_time the room is expected to be live at once.
        CreateLiveBean room = api.addChannel(json("live_type", "1", "live_scope", "1", "channel_type", "1", "room_name", "夜谈"))
                .blockingFirst().getData();
        // Seconds since the epoch, an hour ahead; that room is expected under gonna and in the
        // preview list, not among the live rooms.
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        String later = api.addChannel(json("live_type", "1", "live_scope", "1", "room_name", "明早", "live_start_time", inAnHour))
                .blockingFirst().getData().getChannel_id();
        use(guest);
        // The guest joins; the answer carries the same channel id.
        assertEquals(room.getChannel_id(), api.joinChannel(json("channel_id", room.getChannel_id(), "is_first", "2")).blockingFirst().getData().getChannel_id());

        View view = new View();
        HomePresenter home = new HomePresenter(view.as(HomeDataView.class));
        home.loadHomeData(json("pagesize", 20, "cursor", "0"));
        HomeDataBean data = (HomeDataBean) view.await("showHomeData");
        // people_total 2 counts the host and the joined guest.
        assertEquals("夜谈 2", data.getList().get(0).getRoom_name() + " " + data.getList().get(0).getPeople_total());
        assertEquals(later, data.getGonna().get(0).getChannel_id());
        new PreviewLivePresenter(view.as(PreviewLiveView.class)).loadPreviewLive(json("pagesize", 20, "cursor", "0"));
        // The preview answer gives the start time back as the same seconds value, in string form.
        assertEquals(String.valueOf(inAnHour), ((PreviewLiveBean) view.await("onPreviewLiveLoaded")).getList().get(0).getLive_start_time());

        use(host);
        // Only the host's session closes the room; code 0 means it closed.
        assertEquals(0, api.closeChannel(json("channel_id", room.getChannel_id())).blockingFirst().getError().getCode());
        use(guest);
        // Joining the closed room is refused with 30008.
        assertEquals(30008, api.joinChannel(json("channel_id", room.getChannel_id(), "is_first", "2")).blockingFirst().getError().getCode());
        new LivePlaybackPresenter(view.as(LivePlayBackView.class)).loadPlaybackInfo(json("pagesize", 20, "cursor", "0"));
        LivePlayBackBean.ListBean replay = ((LivePlayBackBean) view.await("showLivePlayBack")).getList().get(0);
        assertEquals(room.getChannel_id(), replay.getChannel_id());
        // A WAV file starts with the ASCII bytes RIFF, so the replay link must serve an audio
        // file.
        assertEquals("RIFF", new String(get(replay.getLink()), 0, 4, "US-ASCII"));
        home.loadHomeData(json("pagesize", 20, "cursor", "0"));
        // The closed room has left the live list, and the later room is not live yet, so the list
        // is empty.
        assertTrue(((HomeDataBean) view.await("showHomeData")).getList().isEmpty());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void interestsToggleForTheirUserOnly() throws Exception {
        login("13900000041");
        View view = new View();
        UserInterestPresenter presenter = new UserInterestPresenter(view.as(UserInterestView.class));
        presenter.loadInterests(json());
        // The third child of the second group, which starts unset for a new user.
        UserInterestBean.ChildBean child = ((List<UserInterestBean>) view.await("onInterestsLoaded")).get(1).getChild().get(2);
        assertFalse(child.isIsInterests());
        presenter.setInterest(json("status", "1", "interestsId", child.getId()));
        view.await("onInterestSaved");
        presenter.loadInterests(json());
        assertTrue(((List<UserInterestBean>) view.await("onInterestsLoaded")).get(1).getChild().get(2).isIsInterests());

        // The new login replaces the stored session, so the next load is for the second user, who
        // must still see that interest unset.
        login("13900000042");
        presenter.loadInterests(json());
        assertFalse(((List<UserInterestBean>) view.await("onInterestsLoaded")).get(1).getChild().get(2).isIsInterests());
    }

    @Test
    public void accountClosesOnlyAfterItsCodeIsVerified() throws Exception {
        LoginBean.UserInfoBean me = login("13900000051");
        UserApi main = RetrofitManager.getInstance().createService(UserApi.class);
        // The SMS calls go through a second client from AltRetrofitManager.
        UserApi sms = AltRetrofitManager.getInstance().createService(UserApi.class);
        // 10005 is the answer while no code has been verified for this account.
        assertEquals(10005, main.closeAccount(json("app_version", "2.0.2")).blockingFirst().getCode());
        // the bodies LogoutHelper sends to the user server
        assertEquals(0, sms.sendForeignSms("1", "1", json("tpl", "ziwu_login_reg", "appid", "3", "phone", me.getPhone(), "phonezone", "0086"))
                .blockingFirst().getError().getNo());
        String code = lastCode(me.getPhone());
        // The code with a digit appended can never match, and the answer is 10002.
        assertEquals(10002, sms.verifyForeignSms(json("phone", me.getPhone(), "code", code + "1", "phonezone", "0086", "appid", "3"))
                .blockingFirst().getError().getNo());
        assertEquals(0, sms.verifyForeignSms(json("phone", me.getPhone(), "code", code, "phonezone", "0086", "appid", "3"))
                .blockingFirst().getError().getNo());
        // After the code is verified, the same closure request answers 0.
        assertEquals(0, main.closeAccount(json("app_version", "2.0.2")).blockingFirst().getCode());

        View view = new View();
        // The closed account's stored token no longer loads the profile.
        new UserFocusAndFansPresenter(view.as(UserFocusAndFansView.class)).loadUserInfo(json());
        view.await("showError");
    }

    /** A file the answers point at, fetched as Glide or the player would. */
    static byte[] get(String url) throws Exception {
        // A new OkHttpClient has none of the app's interceptors, so the URL is fetched exactly as
        // given.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** A presenter view that keeps the callback the presenter makes. */
    static class View implements InvocationHandler {
        /**
         * The fields are volatile because invoke can run on another thread than the test thread
         * that reads them in await.
         */
        volatile String name;
        volatile Object arg;

        <V> V as(Class<V> type) {
            // One handler can back proxies of several interfaces; await sees whichever callback
            // came last.
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Object's own methods are answered without being recorded: equals by identity,
            // hashCode 0, toString "view".
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "view";
            }
            // Only the first argument is kept; a callback with no arguments records null.
            arg = args == null ? null : args[0];
            name = method.getName();
            return null;
        }

        /** Runs the main looper until the request on the io thread has called back; that must be callback. */
        Object await(String callback) throws InterruptedException {
            // At most 1000 rounds of running the main looper and sleeping 10 ms, about ten
            // seconds, before the assert below fails.
            for (int i = 0; i < 1000 && name == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The message includes the argument, so an unexpected showError shows its text.
            assertEquals("callback (" + arg + ")", callback, name);
            // Cleared so the next await waits for a new callback instead of returning this one
            // again.
            name = null;
            return arg;
        }
    }

    /** The JSON body the screens build from their params. */
    static RequestBody json(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        // The arguments alternate key and value, and values keep their Java type, so 20 becomes a
        // JSON number and "20" a string.
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    }

    /** Asks for a code the way AuthCodeActivity does (AES body) and reads it from the server's SMS outbox. */
    static String sendCode(String phone) throws Exception {
        View view = new View();
        // code is sent empty when a code is being asked for.
        String params = new JSONObject().put("phone", phone).put("phoneZone", "0086").put("code", "")
                .put("type", "android").put("appid", "3").toString();
        // The body is the AES-encrypted parameter string, sent with no media type.
        new ChannelOpPresenter(view.as(SmsCodeSentView.class)).sendCode(RequestBody.create(null, Crypto.encryptAes(params)));
        view.await("onCodeSent");
        return lastCode(phone);
    }


    /** Logs in with the code sent and keeps the session in the prefs, as AuthCodeActivity does. */
    static LoginBean.UserInfoBean login(String phone) throws Exception {
        String code = sendCode(phone);
        View view = new View();
        new LoginPresenter(view.as(LoginView.class)).login(json("phone", phone, "phoneZone", "0086", "code", code, "type", "android", "appid", "3"));
        LoginBean.UserInfoBean user = ((LoginBean) view.await("onLoginSuccess")).getUserInfo();
        assertEquals(phone, user.getPhone());
        // A token is needed for every later call that acts as this user.
        assertFalse(user.getToken().isEmpty());
        use(user);
        return user;
    }

    static void use(LoginBean.UserInfoBean user) {
        PrefsUtils.putString(PrefsUtils.KEY_TOKEN, user.getToken());
        PrefsUtils.putString(PrefsUtils.KEY_UID, user.getUid());
    }

    static void assertHas(String text, String part) {
        assertTrue(text + " has " + part, text.contains(part));
    }
}
