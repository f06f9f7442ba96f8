/*
 * Tests the home tab and the screens it opens by seeding a private test server with rooms through
 * direct HTTP calls. It then launches the app through SplashActivity into MainActivity and checks
 * the lists, the taps and the activities requested. user makes a host account straight on the
 * server, viewerOf signs the app's user in and follows hosts, and open and replay create live,
 * upcoming or closed rooms. row, scrollToEnd and started read the RecyclerViews and start requests
 * as a user would meet them, and await polls the main looper until background requests answer.
 */
package cn.com.obrafen.ziwu.fragment;

import static cn.com.obrafen.ziwu.host.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.AudioPlayActivity;
import cn.com.obrafen.ziwu.activity.LivePlayBackActivity;
import cn.com.obrafen.ziwu.activity.MainActivity;
import cn.com.obrafen.ziwu.activity.OtherUserAttentionActivity;
import cn.com.obrafen.ziwu.activity.PreviewLiveActivity;
import cn.com.obrafen.ziwu.activity.SplashActivity;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.Screen;

import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.ApiServer;

/**
 * The home tab and the lists it opens: live rooms with the banner and the upcoming header, paging,
 * the replay list when nothing is live, the upcoming and replay screens. Each test's rooms are fans
 * rooms of its own hosts, so a test sees only what it made.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    /**
     * Keeps the server AppTest shares between classes while this class runs on its own, so
     * sharedServer can put it back.
     */
    static ApiServer shared;
    /**
     * Counter appended to phone numbers so each account made in this class is new; user and
     * viewerOf both advance it.
     */
    static int phones;

    /** Other classes' public rooms would be live for every user: this class has a stand-in of its own. */
    @BeforeClass
    public static void ownServer() throws Exception {
        shared = server;
        // Port 0 lets the server take a free port; the static field and the app's server property
        // are swapped together so both post and the app reach this server.
        server = new ApiServer(0, Paths.get(ApiServer.DEFAULT_DATA)).start();
        System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void sharedServer() {
        // Stops this class's server and restores the shared one and the property, so classes run
        // later reach the server AppTest started.
        server.stop();
        server = shared;
        System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
    }

    /** A second user, straight on the stand-in: its token and uid. */
    public static JSONObject user() throws Exception {
        // Prefix plus a four-digit counter, e.g. the third call gives 13508000003; from 10000 on,
        // the number grows a digit.
        String phone = "1350800" + String.format("%04d", ++phones);
        JSONObject u = account(phone);
        return new JSONObject().put("token", u.getString("token")).put("uid", u.getString("uid"));
    }

    /** The app's user, logged in, following these hosts. */
    public static JSONObject viewerOf(JSONObject... hosts) throws Exception {
        // A different prefix from user keeps the viewer's phone apart from the hosts'; signIn
        // stores the token that the next line reads back from the prefs.
        String uid = signIn("1350809" + String.format("%04d", ++phones));
        JSONObject viewer = new JSONObject().put("token", PrefsUtils.getString("token")).put("uid", uid);
        for (JSONObject host : hosts) {
            // Each follow is sent as the viewer, on a copy of its session with followedUid added.
            post("useraction/follow/createFollow", as(viewer).put("followedUid", host.getString("uid")).toString());
        }
        return viewer;
    }

    static JSONObject as(JSONObject session) throws Exception {
        // Copies the session through its JSON text, so callers can add fields without changing the
        // token and uid object they pass in.
        return new JSONObject(session.toString());
    }

    /** A fans room; a start time later than now makes it an upcoming live. */
    public static String open(JSONObject host, String name, long startSeconds) throws Exception {
        // Returns the channel_id from the server's answer, which replay needs to close the room; a
        // start of 0 makes the room live at once.
        return post("live/channel/addchannel", as(host).put("room_name", name).put("live_scope", "3")
                .put("live_start_time", startSeconds).toString()).getString("channel_id");
    }

    /** A room the host opened and closed: a replay. */
    public static void replay(JSONObject host, String name) throws Exception {
        // Opens a room that starts now, then closes it by its channel_id.
        post("live/channel/closechannel", as(host).put("channel_id", open(host, name, 0)).toString());
    }

    static long tomorrow() {
        // Current time in seconds plus 86400, one day later; e.g. a clock at 1,000,000 ms gives
        // 87,400.
        return System.currentTimeMillis() / 1000 + 86400;
    }

    public static MainActivity launch() {
        // The splash reads the token that signIn stored and asks for MainActivity, which startNext
        // then builds; with no signed-in user it would ask for login and startNext would fail.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        return startNext(MainActivity.class);
    }

    static HomeFragment home() throws Exception {
        HomeFragment home = (HomeFragment) launch().getSupportFragmentManager().findFragmentById(R.id.home_container);
        // liveList stays null until the home list request has answered, so the test waits for it
        // before reading the list.
        await(() -> home.liveList != null);
        idle();
        return home;
    }

    /** The list row (or header) showing this text, scrolled into view as a user would. */
    public static View row(RecyclerView list, String text) {
        // Walks every adapter position and scrolls to each, since a row off screen has no bound
        // holder; the first row whose views show the text is returned.
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            // Runs the layout queued by the scroll before asking for the holder.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder != null && find(holder.itemView, text) != null) {
                return holder.itemView;
            }
        }
        // Reached only when no bound row showed the text.
        throw new AssertionError("no row shows " + text);
    }

    /** Scrolls to the end, where the list asks for its next page, and waits for it. */
    public static void scrollToEnd(RecyclerView list) throws Exception {
        // Any change of the count ends the wait, so a list that appends a page passes here and the
        // caller checks the size.
        int before = list.getAdapter().getItemCount();
        list.scrollToPosition(before - 1);
        // If the list never asks for another page, the count never changes and await fails after
        // 1500 tries.
        await(() -> list.getAdapter().getItemCount() != before);
        idle();
    }

    /** What the last tap asked Android to start (earlier requests are dropped). */
    public static Intent started(Class<?> expected) {
        Intent intent = null;
        // Drains the queue of start requests and keeps the last, so a request from an earlier tap
        // can't satisfy this check.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        assertNotNull("no activity was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The users in a room, as the stand-in lists it to this user. */
    static JSONArray listeners(JSONObject user, String room) {
        try {
            // Only the first page, from cursor 0, is searched for the room, and its user_list is
            // returned.
            JSONArray list = post("live/channel/livelistchannel", as(user).put("cursor", "0").toString()).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("room_name").equals(room)) {
                    return list.getJSONObject(i).getJSONArray("user_list");
                }
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped so callers can use this inside the BooleanSupplier
            // that await takes.
            throw new RuntimeException(e);
        }
        // A room missing from that first page counts as not live.
        throw new AssertionError(room + " is not live");
    }

    @Test
    public void homeTabShowsLiveRoomsBannerAndUpcomingAndTapJoinsAsAudience() throws Exception {
        // One host makes a replay, an upcoming live for tomorrow and a live room, and the viewer
        // follows it so the home shows all three.
        JSONObject host = user();
        replay(host, "昨天的回放");
        open(host, "明天的直播", tomorrow());
        open(host, "晚间聊天室", 0);
        JSONObject viewer = viewerOf(host);
        HomeFragment home = home();

        assertTrue(Screen.texts().containsAll(java.util.Arrays.asList("昨天的回放", "直播预告", "明天的直播")));
        View room = row(home.rvHomeData, "晚间聊天室");
        // The live room's row shows one user online before the tap.
        assertNotNull(find(room, "1人在线"));

        room.performClick();
        // Joining runs on background threads, so the server is polled until the room lists exactly
        // one user, which must then be the viewer.
        await(() -> listeners(viewer, "晚间聊天室").length() == 1);
        assertEquals(viewer.getString("uid"), listeners(viewer, "晚间聊天室").getJSONObject(0).get("uid").toString());

        // the upcoming host's avatar opens the host's page
        row(home.rvHomeData, "明天的直播");
        home.headerView.findViewById(R.id.iv_item_avatar).performClick();
        assertEquals(host.getString("uid"), started(OtherUserAttentionActivity.class).getStringExtra("id"));
    }

    @Test
    public void tapWhileInALiveAsksToLeaveItFirst() throws Exception {
        JSONObject host = user();
        open(host, "另一个房间", 0);
        JSONObject viewer = viewerOf(host);
        HomeFragment home = home();
        // Marks the app as already in a channel, as if the user were in another live.
        AppConfig.setInChannel(true);

        row(home.rvHomeData, "另一个房间").performClick();
        idle();
        assertTrue(Screen.texts().contains(home.getString(R.string.pop_live_exit_message)));
        // The exit pop shows and the room's user list stays empty, so the tap did not join.
        assertEquals(0, listeners(viewer, "另一个房间").length());
    }

    @Test
    public void loadMoreAppendsTheNextPageByCursorAndPullToRefreshStartsOver() throws Exception {
        JSONObject host = user();
        replay(host, "回放");
        open(host, "明天的直播", tomorrow());
        // 21 live rooms are one more than the 20 rows of the first page, so the second page brings
        // exactly one.
        for (int i = 1; i <= 21; i++) {
            open(host, "房间" + i, 0);
        }
        viewerOf(host);
        HomeFragment home = home();
        assertEquals(20, home.dataAdapter.getData().size());

        scrollToEnd(home.rvHomeData);
        java.util.Set<String> names = new java.util.HashSet<>();
        home.dataAdapter.getData().forEach(room -> names.add(room.getRoom_name()));
        // The set counts distinct names, so 21 means every room arrived across the two pages.
        assertEquals(21, names.size());
        // the banner and the upcoming header stay
        assertEquals(View.VISIBLE, home.bannerView.getVisibility());
        assertEquals(View.VISIBLE, home.headerView.getVisibility());

        open(host, "新开的房间", 0);
        // A refresh reloads from the first page: the newest room leads and the list is back to 20,
        // the appended page dropped.
        home.homeRefresh.autoRefresh();
        await(() -> home.dataAdapter.getData().get(0).getRoom_name().equals("新开的房间"));
        assertEquals(20, home.dataAdapter.getData().size());
    }

    @Test
    public void withNothingLiveTheReplaysShowAndOpenThePlayerAndTheHost() throws Exception {
        JSONObject host = user();
        open(host, "明天的直播", tomorrow());
        // With no live room, the list switches to the replay adapter, holding 20 of the 21 replays
        // at first and all 21 after the next page.
        for (int i = 1; i <= 21; i++) {
            replay(host, "回放" + i);
        }
        viewerOf(host);
        HomeFragment home = home();
        await(() -> home.playBackAdapter.getData().size() == 20);
        assertTrue(home.rvHomeData.getAdapter() == home.playBackAdapter);
        assertTrue(Screen.texts().contains("明天的直播"));

        scrollToEnd(home.rvHomeData);
        assertEquals(21, home.playBackAdapter.getData().size());
        // Index 20 is the only row of the second page.
        String last = home.playBackAdapter.getData().get(20).getRoom_name();
        View row = row(home.rvHomeData, last);
        row.findViewById(R.id.iv_pic).performClick();
        Intent play = started(AudioPlayActivity.class);
        assertEquals(last, play.getStringExtra("title"));
        // The link must start with this class's server address, which changes with each run.
        assertTrue(play.getStringExtra("link").startsWith(server.url() + "playback/audio/"));

        row.findViewById(R.id.iv_avatar).performClick();
        assertEquals(host.getString("uid"), started(OtherUserAttentionActivity.class).getStringExtra("id"));
    }

    @Test
    public void anEmptyHomeReloadsWhenItsPictureIsTapped() throws Exception {
        JSONObject host = user();
        viewerOf(host);
        HomeFragment home = home();
        // A followed host with no rooms leaves the home empty, with the picture and its text.
        await(() -> Screen.texts().contains("暂时没有直播, 点击图片刷新"));

        open(host, "刚开的房间", 0);
        // Once a room is open, tapping the picture reloads and the list switches back to the live
        // adapter.
        home.noDataImage.performClick();
        await(() -> home.rvHomeData.getAdapter() == home.dataAdapter);
        row(home.rvHomeData, "刚开的房间");
    }

    @Test
    public void lookMoreOpensTheUpcomingLivesPagedByCursor() throws Exception {
        JSONObject host = user(), later = user();
        // Twenty upcoming lives of one host plus a later one from a second host: the preview
        // screen's first page holds 20, and the next page brings the last.
        for (int i = 1; i <= 20; i++) {
            open(host, "预告" + i, tomorrow() + i);
        }
        open(later, "最晚的预告", tomorrow() + 100);
        viewerOf(host, later);
        HomeFragment home = home();
        // nothing live and no replays: the header shows, the empty picture below it
        await(home.playBackAdapter::hasEmptyView);
        row(home.rvHomeData, "查看更多").findViewById(R.id.rl_look_more).performClick();
        row(home.rvHomeData, "暂时没有直播, 点击图片刷新");
        // The look-more tap requested PreviewLiveActivity, which is built here.
        PreviewLiveActivity preview = startNext(PreviewLiveActivity.class);
        await(() -> preview.adapter.getData().size() == 20);
        assertTrue(Screen.texts().contains("预告1"));

        scrollToEnd(preview.rvPreviewLive);
        assertEquals(21, preview.adapter.getData().size());
        row(preview.rvPreviewLive, "最晚的预告").findViewById(R.id.iv_live_item_avatar).performClick();
        assertEquals(later.getString("uid"), started(OtherUserAttentionActivity.class).getStringExtra("id"));
    }

    @Test
    public void replaysScreenPagesAndOpensTheTappedReplay() throws Exception {
        JSONObject host = user();
        for (int i = 1; i <= 21; i++) {
            replay(host, "节目" + i);
        }
        open(host, "正在直播", 0);
        viewerOf(host);
        home();
        // Taps the text of the home_playback string to open the replay screen.
        Screen.click(RuntimeEnvironment.getApplication().getString(R.string.home_playback));
        idle();
        LivePlayBackActivity replays = startNext(LivePlayBackActivity.class);
        await(() -> replays.adapter.getData().size() == 20);

        scrollToEnd(replays.rvLivePlayBack);
        assertEquals(21, replays.adapter.getData().size());
        String last = replays.adapter.getData().get(20).getRoom_name();
        row(replays.rvLivePlayBack, last).findViewById(R.id.iv_pic).performClick();
        assertEquals(last, started(AudioPlayActivity.class).getStringExtra("title"));
    }

    @Test
    public void tabsSwitchScreensAndIcons() throws Exception {
        // Signs a user in with no hosts, since launch needs a stored token to reach MainActivity.
        viewerOf();
        MainActivity main = launch();
        // Tab 2 puts UserFragment in the container and swaps the black and white icons of tabs 2
        // and 0.
        main.bottomTabLayout.getTabAt(2).view.performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof UserFragment);
        assertEquals(R.mipmap.user_info_black, icon(main, 2));
        assertEquals(R.mipmap.home_white, icon(main, 0));

        // go live shows no screen of its own: it asks for the microphone first
        main.bottomTabLayout.getTabAt(1).view.performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof UserFragment);
        assertTrue(Screen.texts().contains("如果您要使用直播间功能,请在应用设置中开启麦克风权限"));
        assertEquals(R.mipmap.user_info_white, icon(main, 2));

        main.bottomTabLayout.getTabAt(0).view.performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof HomeFragment);
        assertEquals(R.mipmap.home_black, icon(main, 0));
        assertEquals(R.mipmap.user_info_white, icon(main, 2));
    }

    /** Rebuilt by the system (a configuration change or a new process), the screen shows the home again. */
    @Test
    public void aRebuiltMainScreenShowsTheHome() throws Exception {
        viewerOf();
        // A second MainActivity is built from the launched one's intent and recreated; its new
        // HomeFragment must load the live list again.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch().getIntent()).setup();
        idle();
        main.recreate();
        idle();
        HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.home_container);
        await(() -> home.liveList != null);
    }

    static int icon(MainActivity main, int tab) {
        // Reads, through Robolectric's shadow, the drawable resource the tab's icon was created
        // from.
        return shadowOf(main.bottomTabLayout.getTabAt(tab).getIcon()).getCreatedFromResId();
    }

    static void back(MainActivity main) {
        // Sends only a key-down of back, straight to the activity.
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeavesTheApp() throws Exception {
        viewerOf();
        MainActivity main = launch();
        back(main);
        // The first back only shows the toast; after more than two seconds the next back counts as
        // a first one again, so the activity stays.
        assertEquals("再按一次退出程序", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads the wall clock
        back(main);
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        // The third back, within two seconds of the second, calls System.exit; this manager
        // records the status and throws, so the test JVM keeps running, and its empty
        // checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            back(main);
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so the recording manager never outlives this test.
            System.setSecurityManager(before);
        }
        // Status 0 and finishing must both come from that single back press.
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
    }
}
