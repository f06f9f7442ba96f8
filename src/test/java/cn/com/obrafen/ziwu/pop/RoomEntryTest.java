/*
 * Runs the live-room flows end to end: going live from the middle tab, joining as audience,
 * invites, leaving and closing rooms. The app's user signs in and reaches MainActivity by way of
 * SplashActivity. Every other user is a Peer, with its own server account and RTM client, that can
 * go live, join, close a room and send peer messages. Assertions read three places: the screen
 * through Screen's windows and texts, the server's room records and outbox through server.state,
 * and the RTC engine's fields by reflection. Peers are kept in a static list and closed and logged
 * out after each test, so no room or login carries over.
 */
package cn.com.obrafen.ziwu.pop;

import static cn.com.obrafen.ziwu.host.Screen.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.rtc.ChannelStateManager;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.MainActivity;
import cn.com.obrafen.ziwu.activity.SplashActivity;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.RtmListeners;
import cn.com.obrafen.ziwu.host.Screen;

import io.agora.rtc.RtcEngine;
import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Going live from the middle tab, joining as audience, invites, and
 * leaving or closing a room. The app plays one user; a second user is a second RTM client (Peer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class RoomEntryTest extends AppTest {
    /**
     * Each Peer adds itself here when constructed; peersLeave empties it after every test.
     */
    private static final List<Peer> peers = new ArrayList<>();

    @After
    public void peersLeave() throws Exception {
        // A peer with a room went live or joined, and is closed, which closes the room on the
        // server and leaves its channel. room is set only by join, which goLive also ends with,
        // and join sets channel too, so close can use it. Every peer is logged out whether or not
        // it had a room.
        for (Peer peer : peers) {
            if (peer.room != null) {
                peer.close();
            }
            peer.rtm.logout(null);
        }
        peers.clear();
    }

    /** A second user: an account on the stand-in and an RTM client logged in with its profile. */
    static class Peer extends RtmListeners {
        String uid, token, nick, phone, room;
        RtmClient rtm;
        RtmChannel channel;
        /**
         * Filled by the RTM callbacks below as plain strings, "joined <uid>", "left <uid>", or a
         * received message's raw text, which tests check with contains.
         */
        final List<String> events = new ArrayList<>();

        /**
         * Creates the server account first, because the uid, token and nickname come from it. Then
         * it creates an RTM client with this object as listener and logs in with a token from
         * creatrtmtoken. Finally it publishes user attributes built by ChannelStateManager.
         */
        Peer(String phone) throws Exception {
            this.phone = phone;
            JSONObject user = account(phone);
            uid = user.getString("uid");
            token = user.getString("token");
            nick = user.getString("nickname");
            rtm = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "peer", this);
            rtm.login(call("live/channel/creatrtmtoken", "{}").getString("token"), uid, null);
            rtm.setLocalUserAttributes(ChannelStateManager.getInstance().buildUserAttributes(uid, nick, ""), null);
            peers.add(this);
        }

        /**
         * Every server call adds this peer's token and uid to the given body, so a call acts as
         * this user.
         */
        JSONObject call(String path, String body) throws Exception {
            return post(path, new JSONObject(body).put("token", token).put("uid", uid).toString());
        }

        /** Goes live as LiveTitlePop does: the room, its channel attributes, the channel. */
        Peer goLive(String name) throws Exception {
            // The room is created on the server first, for its channel_id. The channel attributes
            // are then written with this peer's uid in three places, which the app reads back as
            // creator, speakers and admins, as goLiveFromTheMiddleTab checks. The peer joins last.
            room = call("live/channel/addchannel", new JSONObject().put("room_name", name).toString()).getString("channel_id");
            rtm.addOrUpdateChannelAttributes(room, ChannelStateManager.getInstance().buildChannelAttributes(
                    name, room, "-1", "1", "1", uid, uid, uid, "-1", "-1"), new ChannelAttributeOptions(true), null);
            return join(room);
        }

        Peer join(String id) throws Exception {
            room = id;
            channel = rtm.createChannel(id, this);
            channel.join(null);
            return this;
        }

        void close() throws Exception {
            // The server closes the room before the RTM channel is left.
            call("live/channel/closechannel", new JSONObject().put("channel_id", room).toString());
            channel.leave(null);
        }

        /**
         * Builds a peer message with cmd, from, to, type and params. It is sent as UTF-8 raw bytes
         * to one user directly, not to the channel, so only that user's client receives it.
         */
        void send(String cmd, String to, JSONObject params) throws Exception {
            JSONObject m = new JSONObject().put("cmd", cmd).put("from", uid).put("to", to).put("type", "1").put("params", params);
            rtm.sendMessageToPeer(to, rtm.createMessage(m.toString().getBytes("UTF-8")), null, null);
        }

        @Override public void onMemberJoined(RtmChannelMember m) { events.add("joined " + m.getUserId()); }
        @Override public void onMemberLeft(RtmChannelMember m) { events.add("left " + m.getUserId()); }
        @Override public void onMessageReceived(RtmMessage message, String peerId) { events.add(new String(message.getRawMessage())); }
    }

    /** The app's user, with a profile, started from the launcher to the home tab. */
    private MainActivity start(String phone) throws Exception {
        // Sets the profile values the room views show. The English name is "u" plus the phone from
        // its eighth character on, so a phone ending 0001 gives "u0001", as the tests expect. The
        // avatar points at the server.
        signIn(phone);
        PrefsUtils.putString("english_userName", "u" + phone.substring(7));
        PrefsUtils.putString("avatar", server.url() + "avatar/none.jpg");
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        return startNext(MainActivity.class);
    }

    /** Answers the app's last permission request as the user does. */
    private static void answer(Activity activity, boolean grant) {
        // Builds one result per requested permission. When granting, each permission is also
        // granted in the application shadow, so later permission checks agree with the answer.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[ask.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions[i]);
            }
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // as the system does: dispatchRequestPermissionsResult also ends the pending request
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivered through Activity's hidden method by reflection with the same extras the system
        // uses. After that the activity can ask again, as micRefusedGivesAToastThenTheSettingsPop
        // does twice.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, ask.requestCode), ClassParameter.from(Intent.class, data));
        idle();
    }

    /** Goes live from the middle tab with the mic already allowed. Answers the room's id. */
    private String goLive(MainActivity main, int scope, String title) throws Exception {
        // Granting the mic first means selecting the middle tab offers the scope choices directly,
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.bottomTabLayout.getTabAt(1).select();
        idle();
        // scope is the id of the scope option to tap, such as R.id.ll_public_live.
        shown(scope).performClick();
        idle();
        ((TextView) shown(R.id.edit_live_title)).setText(title);
        Screen.click("保存");
        // The channel is joined asynchronously after 保存, so the id is read only once AppConfig
        // reports the user in a channel.
        await(AppConfig::isInChannel);
        return AppConfig.getCurrentChannelId();
    }

    /** The back key, on the top window. */
    private static void back() {
        // The last window is taken as the top one, so a showing pop gets the key before the
        // activity beneath it; down and up are both sent, as a real key press does.
        List<View> windows = Screen.windows();
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Waits for the text, then climbs from the TextView to the RecyclerView's direct child and
     * clicks that row. This needs the text to sit inside a RecyclerView.
     */
    private void tapRow(String text) throws Exception {
        await(() -> Screen.texts().contains(text));
        View view = shownText(text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View shownText(String text) {
        // Windows are searched in order and the first match is returned; failing lists the wanted
        // text.
        for (View root : Screen.windows()) {
            View found = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** The shown view with this id, in any window. */
    static View shown(int id) {
        // On failure the message also lists every text on screen, to show where the test was.
        for (View root : Screen.windows()) {
            View found = find(root, v -> v.getId() == id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " on " + Screen.texts());
    }

    /**
     * Same search as shown but answers false instead of failing, for checking that a bar or pop is
     * gone.
     */
    static boolean showing(int id) {
        for (View root : Screen.windows()) {
            if (find(root, v -> v.getId() == id) != null) {
                return true;
            }
        }
        return false;
    }

    /** The RTC engine's state, as the stand-in keeps it. */
    private static Object rtc(String field) {
        // Reads a field of RtcEngine's static instance by reflection. "channel" is the joined
        // channel id, null after leaving. "role" is compared with the client-role constants.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(RtcEngine.class, "instance"), field);
    }

    /** The stand-in's room, as JSON. */
    private static JSONObject room(String id) throws Exception {
        // The server's room object is turned to JSON by Gson, so tests read fields like name,
        // scope, members, invited and closedAt by key.
        Map<?, ?> rooms = ReflectionHelpers.getField(server.state, "rooms");
        return new JSONObject(new com.google.gson.Gson().toJson(rooms.get(id)));
    }

    private static boolean smsTo(String phone, String part) {
        // True when any text in the server's outbox went to this phone and contains the part.
        return server.state.outbox.stream().anyMatch(s -> s.phone.equals(phone) && s.text.contains(part));
    }

    @Test
    public void goLiveFromTheMiddleTab() throws Exception {
        // The fan follows the app's user before it goes live, so going live must text the fan.
        Peer fan = new Peer("13651000101");
        MainActivity main = start("13651000001");
        fan.call("useraction/follow/createFollow", "{\"followedUid\":\"" + PrefsUtils.getUid() + "\"}");

        main.bottomTabLayout.getTabAt(1).select();
        idle();
        // Without the mic permission the tab first asks for it; the request is answered as
        // granted, after which the scope choices show.
        Screen.click("去授权");
        idle();
        answer(main, true);
        assertTrue(Screen.texts().contains("私密直播"));
        shown(R.id.ll_privacy_live).performClick();
        idle();
        ((TextView) shown(R.id.edit_live_title)).setText("晚间聊天");
        Screen.click("保存");
        await(AppConfig::isInChannel);

        String id = AppConfig.getCurrentChannelId();
        JSONObject room = room(id);
        assertEquals("晚间聊天", room.getString("name"));
        // The private scope is recorded as "2" on the server and as scope=2 in the channel
        // attributes.
        assertEquals("2", room.getString("scope"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(id, rtc("channel"));
        // The creator joins RTC as broadcaster.
        assertEquals(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER, rtc("role"));
        assertTrue(smsTo(fan.phone, "开播了"));
        List<String> attributes = new ArrayList<>();
        // The list is read right after the call, so the callback must have run by the time
        // getChannelAttributes returns.
        fan.rtm.getChannelAttributes(id, new io.agora.rtm.ResultCallback<List<RtmChannelAttribute>>() {
            public void onSuccess(List<RtmChannelAttribute> list) {
                list.forEach(a -> attributes.add(a.getKey() + "=" + a.getValue()));
            }
            public void onFailure(io.agora.rtm.ErrorInfo e) { }
        });
        String me = PrefsUtils.getUid();
        assertTrue(attributes.containsAll(Arrays.asList("creator=" + me, "speakers=" + me, "admins=" + me, "scope=2")));

        // Opening the full room from the bar, the creator must be listed by the English name set
        // in start.
        shown(R.id.rl_shrinkage).performClick();
        idle();
        assertTrue(Screen.texts().containsAll(Arrays.asList("晚间聊天", "嘉宾", "u0001")));
    }

    @Test
    public void joinFromTheHomeListAsAudience() throws Exception {
        Peer host = new Peer("13651000102").goLive("清晨读书");
        MainActivity main = start("13651000002");
        String me = PrefsUtils.getUid();

        tapRow("清晨读书");
        await(AppConfig::isInChannel);
        assertTrue(showing(R.id.rl_shrinkage));
        // Joining as audience must show on the server, on the host's RTM channel and in the RTC
        // engine, with the audience role.
        assertTrue(room(host.room).getJSONArray("members").toString().contains(me));
        assertTrue(host.events.contains("joined " + me));
        assertEquals(host.room, rtc("channel"));
        assertEquals(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE, rtc("role"));

        shown(R.id.rl_shrinkage).performClick();
        idle();
        List<String> texts = Screen.texts();
        // The order of texts on screen must be 嘉宾, the host, 听众, then this user, so the host is
        // listed under 嘉宾 and this user under 听众.
        assertTrue(texts.toString(), texts.indexOf("嘉宾") < texts.indexOf(host.nick)
                && texts.indexOf(host.nick) < texts.indexOf("听众") && texts.indexOf("听众") < texts.indexOf("u0002"));
    }

    @Test
    public void closedRoomGivesItsMessageAndAnotherRoomIsJoinedAfterExit() throws Exception {
        Peer first = new Peer("13651000103").goLive("一号房");
        Peer closed = new Peer("13651000104").goLive("二号房");
        Peer second = new Peer("13651000105").goLive("三号房");
        start("13651000003");
        String me = PrefsUtils.getUid();
        // The room is closed only after the home list shows all three, so the list still offers it
        // and tapping it meets a closed room.
        await(() -> Screen.texts().containsAll(Arrays.asList("一号房", "二号房", "三号房")));
        closed.close();

        tapRow("二号房");
        await(() -> "房间已关闭".equals(ShadowToast.getTextOfLatestToast()));
        // After the closed-room toast the user must not be in any channel and no bar is shown.
        assertFalse(AppConfig.isInChannel());
        assertFalse(showing(R.id.rl_shrinkage));

        tapRow("一号房");
        await(AppConfig::isInChannel);
        // While in 一号房, tapping another room must first ask to exit. Confirming must leave the
        // first room on RTM and on the server before joining 三号房.
        tapRow("三号房");
        idle();
        assertTrue(Screen.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.pop_live_exit_message)));
        Screen.click("确定");
        await(() -> second.room.equals(AppConfig.getCurrentChannelId()));
        idle();
        assertTrue(first.events.contains("left " + me));
        assertFalse(room(first.room).getJSONArray("members").toString().contains(me));
        assertTrue(room(second.room).getJSONArray("members").toString().contains(me));
        assertEquals(second.room, rtc("channel"));
        assertTrue(showing(R.id.rl_shrinkage));
    }

    @Test
    public void audienceLeaves() throws Exception {
        Peer host = new Peer("13651000106").goLive("午后茶");
        start("13651000004");
        String me = PrefsUtils.getUid();
        tapRow("午后茶");
        await(AppConfig::isInChannel);

        shown(R.id.iv_live_exit).performClick();
        idle();
        Screen.click("确定");
        await(() -> !AppConfig.isInChannel());
        assertFalse(showing(R.id.rl_shrinkage));
        assertTrue(host.events.contains("left " + me));
        // closedAt stays 0: an audience member leaving does not close the host's room.
        assertEquals(0, room(host.room).getLong("closedAt"));
        assertEquals(null, rtc("channel"));
    }

    @Test
    public void creatorClosesTheRoomAndTheOtherSeesItEnd() throws Exception {
        Peer guest = new Peer("13651000107");
        MainActivity main = start("13651000005");
        String me = PrefsUtils.getUid();
        String id = goLive(main, R.id.ll_public_live, "夜话");
        // The guest joins on the server and on RTM so it can see the creator leave.
        guest.call("live/channel/joinchannel", new JSONObject().put("channel_id", id).toString());
        guest.join(id);

        shown(R.id.iv_live_exit).performClick();
        idle();
        Screen.click("确定");
        await(() -> !AppConfig.isInChannel());
        // A closedAt above zero means the creator's exit closed the room on the server.
        assertTrue(room(id).getLong("closedAt") > 0);
        assertTrue(guest.events.contains("left " + me));
        assertEquals(null, rtc("channel"));
    }

    @Test
    public void roomClosesForTheAudienceWhenNoSpeakerIsLeft() throws Exception {
        Peer host = new Peer("13651000108").goLive("散场");
        start("13651000006");
        tapRow("散场");
        await(AppConfig::isInChannel);
        shown(R.id.rl_shrinkage).performClick();
        idle();

        // When the host closes, the audience side must leave on its own. The bar and the speaker
        // list go, and the 房间关闭 toast is shown.
        host.close();
        await(() -> !AppConfig.isInChannel());
        idle();
        assertFalse(showing(R.id.rl_shrinkage));
        assertFalse(showing(R.id.rv_live_anchor));
        assertEquals("房间关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inARoomTheMiddleTabOffersToCloseItFirst() throws Exception {
        MainActivity main = start("13651000007");
        String id = goLive(main, R.id.ll_public_live, "第一场");

        // Selecting the middle tab while in a room must show the exit prompt instead of the scope
        // choices.
        main.bottomTabLayout.getTabAt(1).select();
        idle();
        assertTrue(Screen.texts().contains(main.getString(R.string.pop_live_exit_message)));
        Screen.click("确定");
        await(() -> !AppConfig.isInChannel());
        idle();
        assertTrue(room(id).getLong("closedAt") > 0);
        assertFalse(showing(R.id.rl_shrinkage));
        // After the room closes, the middle tab offers its three scopes.
        assertTrue(Screen.texts().containsAll(Arrays.asList("公开直播", "私密直播", "粉丝直播")));
    }

    @Test
    public void micRefusedGivesAToastThenTheSettingsPop() throws Exception {
        MainActivity main = start("13651000008");
        main.bottomTabLayout.getTabAt(1).select();
        idle();
        Screen.click("去授权");
        idle();
        // A first refusal with rationale true must only give the toast.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        answer(main, false);
        assertEquals("拒绝了权限,如果您要创建直播间请开启权限", ShadowToast.getTextOfLatestToast());

        main.bottomTabLayout.getTabAt(1).select();
        idle();
        Screen.click("去授权");
        idle();
        // A second refusal with rationale false means Android will not show the prompt again. The
        // settings pop must then show in place of the scope choices.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        answer(main, false);
        assertEquals("如果您要使用直播间功能,请在应用设置中开启麦克风权限", ((TextView) shown(R.id.tv_permission)).getText().toString());
        assertFalse(showing(R.id.ll_public_live));
        Screen.click("去设置");
        idle();
        // 去设置 must start the application details settings screen.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void inviteAFollowedUserIntoTheRoom() throws Exception {
        Peer friend = new Peer("13651000109");
        MainActivity main = start("13651000009");
        String id = goLive(main, R.id.ll_public_live, "邀请测试");
        shown(R.id.iv_live_invitation).performClick();
        // With no friends or fans the invite pop shows its empty message, and back must close it.
        await(() -> Screen.texts().contains("您还没有好友或者粉丝"));
        back();
        assertFalse(Screen.texts().contains("您还没有好友或者粉丝"));

        // The app's user follows the friend through the server with its stored token, so the next
        // invite list holds that friend.
        post("useraction/follow/createFollow", new JSONObject().put("followedUid", friend.uid)
                .put("token", PrefsUtils.getToken()).put("uid", PrefsUtils.getUid()).toString());
        shown(R.id.iv_live_invitation).performClick();
        tapRow(friend.nick);
        // Inviting must make the server text the friend, record the uid in the room's invited
        // list, and show the toast.
        await(() -> smsTo(friend.phone, "邀请你进入房间「邀请测试」"));
        assertTrue(room(id).getJSONArray("invited").toString().contains(friend.uid));
        assertEquals("邀请" + friend.nick + "进入房间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invitedUserGetsThePopAndJoins() throws Exception {
        Peer host = new Peer("13651000110").goLive("读诗会");
        start("13651000010");
        String me = PrefsUtils.getUid();
        // The server records the invite first; the host's client then delivers
        // invite_enter_channel as a peer message so the app's RTM client raises the invite pop.
        host.call("live/channel/joinchannelsms", new JSONObject().put("channel_id", host.room).put("to_uid", me).toString());
        // the server's push to the invited user, played by the host's client
        host.send("invite_enter_channel", me, new JSONObject().put("desc", host.nick + "邀请您加入读诗会").put("channel_id", host.room));
        idle();

        assertTrue(Screen.texts().contains(host.nick + "邀请您加入读诗会"));
        Screen.click("确定");
        await(AppConfig::isInChannel);
        idle();
        assertEquals(host.room, AppConfig.getCurrentChannelId());
        assertTrue(room(host.room).getJSONArray("members").toString().contains(me));
        assertTrue(showing(R.id.rl_shrinkage));
    }

    @Test
    public void anInviteWhileInARoomLeavesItForTheNewOne() throws Exception {
        Peer first = new Peer("13651000111").goLive("早场");
        Peer host = new Peer("13651000112").goLive("晚场");
        start("13651000012");
        String me = PrefsUtils.getUid();
        tapRow("早场");
        await(AppConfig::isInChannel);

        // Confirming an invite while in 早场 must leave it and join 晚场.
        host.send("invite_enter_channel", me, new JSONObject().put("desc", "来晚场").put("channel_id", host.room));
        idle();
        Screen.click("确定");
        await(() -> host.room.equals(AppConfig.getCurrentChannelId()));
        idle();
        assertTrue(first.events.contains("left " + me));
        assertTrue(host.events.contains("joined " + me));
        assertEquals(host.room, rtc("channel"));
        // Exactly one window may hold the shrinkage bar after switching, so the old room's bar is
        // not left behind.
        long bars = Screen.windows().stream().filter(w -> find(w, v -> v.getId() == R.id.rl_shrinkage) != null).count();
        assertEquals(1, bars);
    }
}
