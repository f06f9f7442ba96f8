/*
 * Drives the live-room layer end to end under Robolectric. Each test signs in one or more Peer
 * users, each with its own RtmClient. It then signs in the app's own user and starts MainActivity,
 * so what the app sends over RTM and RTC can be checked from the other side. Peers must be created
 * before app(String), because each sign-in replaces the token and uid that PrefsUtils hands out,
 * and the app uses the last one. Posts to the app's EventBus are collected by Events, and the
 * engine's state is read by reflection from RtcEngine fields.
 */
package app.live.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.api.LiveChannelApi;
import app.api.LiveChannelHelper;
import app.config.AppConfig;
import app.network.RetrofitManager;
import app.rtc.ChannelStateManager;
import app.rtc.RtcDefaults;
import app.rtc.RtcEngineManager;
import app.rtc.RtmClientUtil;
import app.rtc.RtmMessageUtils;
import app.rtm.RtmCommand;
import app.rtm.RtmTips;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.activity.MainActivity;
import cn.com.obrafen.ziwu.bean.CreateLiveBean;
import cn.com.obrafen.ziwu.bean.RTMMessageBean;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.RtmListeners;
import cn.com.obrafen.ziwu.host.Screen;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The live-room layer (RtmClientUtil, ChannelStateManager, RtcEngineManager, LiveChannelHelper,
 * LiveChannelOps) against the stand-in server and the Agora stand-ins, with a second user played
 * by the test through its own RtmClient in the same RTM cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLayerTest extends AppTest {
    /**
     * Each sign-in takes the current value and increments it, so the first user gets 13866010000,
     * the next 13866010001, and no two users in the tests sharing this class get the same phone.
     */
    private static long phones = 13866010000L;

    private final Events events = new Events();
    private MainActivity main;
    private String me;

    @Before
    public void listen() {
        // Registered before any user or room is set up, so the posts made during setup are
        // captured too.
        EventBus.getDefault().register(events);
    }

    /** What the app posts on the EventBus. */
    public static class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(String s) {
            got.add(s);
        }

        @Subscribe
        public void on(RTMMessageBean bean) {
            got.add(bean);
        }
    }

    /** Another user on another phone: its own RTM client, channel and what reached them. */
    static class Peer extends RtmListeners {
        String uid, token, phone;
        RtmClient rtm;
        RtmChannel channel;
        final List<String> seen = new ArrayList<>();
        final List<RTMMessageBean> messages = new ArrayList<>();
        final Map<String, String> attributes = new HashMap<>();

        /**
         * Passing this as the channel listener routes member joins, leaves and attribute updates
         * into seen and attributes. The map is cleared and refilled from the current channel
         * attributes, so keys from an earlier channel do not remain.
         */
        void join(String channelId) {
            channel = rtm.createChannel(channelId, this);
            channel.join(ok());
            attributes.clear();
            for (RtmChannelAttribute a : RoomLayerTest.<List<RtmChannelAttribute>>answer(c -> rtm.getChannelAttributes(channelId, c))) {
                attributes.put(a.getKey(), a.getValue());
            }
        }

        /**
         * Keeps the order the channel returns, and the tests compare against List.of in join
         * order, e.g. host then app user.
         */
        List<String> members() {
            List<String> ids = new ArrayList<>();
            for (RtmChannelMember m : RoomLayerTest.<List<RtmChannelMember>>answer(channel::getMembers)) ids.add(m.getUserId());
            return ids;
        }

        /**
         * Peer-to-peer messages and channel messages are both parsed with the app's own
         * RtmMessageUtils into one list, so messages.get(0) is the first of either kind.
         */
        public void onMessageReceived(RtmMessage m, String peerId) { messages.add(RtmMessageUtils.parseMessage(m)); }
        public void onMessageReceived(RtmMessage m, RtmChannelMember from) { messages.add(RtmMessageUtils.parseMessage(m)); }
        public void onMemberJoined(RtmChannelMember m) { seen.add("joined " + m.getUserId()); }
        public void onMemberLeft(RtmChannelMember m) { seen.add("left " + m.getUserId()); }
        /**
         * Replaces the whole map rather than merging, so a key dropped from the channel disappears
         * here too.
         */
        public void onAttributesUpdated(List<RtmChannelAttribute> list) {
            attributes.clear();
            for (RtmChannelAttribute a : list) attributes.put(a.getKey(), a.getValue());
        }
    }

    /**
     * Turns a callback call into a return value. This works only when the call invokes onSuccess
     * before returning; otherwise out[0] is still null and null is returned. A failure throws
     * AssertionError inside the callback, which fails the test.
     */
    @SuppressWarnings("unchecked")
    static <T> T answer(Consumer<ResultCallback<T>> call) {
        Object[] out = {null};
        call.accept(new ResultCallback<T>() {
            public void onSuccess(T t) { out[0] = t; }
            public void onFailure(ErrorInfo e) { throw new AssertionError(e.toString()); }
        });
        return (T) out[0];
    }

    /**
     * For calls with no result: success does nothing, and a failure fails the test with the error
     * text.
     */
    static ResultCallback<Void> ok() {
        return new ResultCallback<Void>() {
            public void onSuccess(Void v) { }
            public void onFailure(ErrorInfo e) { throw new AssertionError(e.toString()); }
        };
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A second user, signed in and logged in to RTM with its user attributes. Before app(). */
    private Peer peer() throws Exception {
        // The phone is read before the counter moves on, and the token is read right after signIn,
        // while it still belongs to this peer.
        Peer p = new Peer();
        p.phone = String.valueOf(phones++);
        p.uid = signIn(p.phone);
        p.token = PrefsUtils.getToken();
        p.rtm = RtmClient.createInstance(app(), "peer", p);
        p.rtm.login(PrefsUtils.getRtmToken(), p.uid, ok());
        // Attributes are built by the app's own ChannelStateManager, so the app parses them like
        // any other user's; uid 7 gets the nick "peer7" and avatar "a.png".
        p.rtm.setLocalUserAttributes(ChannelStateManager.getInstance().buildUserAttributes(p.uid, "peer" + p.uid, "a.png"), ok());
        return p;
    }

    /** The app's user, logged in to RTM as AuthCodeActivity does, on the home screen. */
    private void app(String enName) throws Exception {
        // The last sign-in, so PrefsUtils now holds this user's uid and tokens, which the app's
        // later calls read.
        me = signIn(String.valueOf(phones++));
        PrefsUtils.putString("english_userName", enName);
        RtmClientUtil.getInstance().createClient(app());
        List<RtmAttribute> attrs = ChannelStateManager.getInstance().buildUserAttributes(me, enName, "me.png");
        RtmClientUtil.getInstance().login(PrefsUtils.getRtmToken(), me, attrs, false);
        // setup() drives the activity through its creation and resume before the test goes on.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** The peer opens a room as LiveTitlePop does for its user: server, RTM attributes, join. */
    private String peerOpensRoom(Peer host, String name) throws Exception {
        // The server creates the room and returns its channel_id; the peer then writes the channel
        // attributes itself.
        JSONObject room = post("live/channel/addchannel", new JSONObject().put("token", host.token).put("uid", host.uid)
                .put("room_name", name).put("live_scope", "1").toString());
        String id = room.getString("channel_id");
        // ChannelAttributeOptions(true) asks RTM to notify channel members. The host uid fills
        // three places, and the tests read it back from "creator" and "speakers".
        host.rtm.addOrUpdateChannelAttributes(id, ChannelStateManager.getInstance().buildChannelAttributes(name, id, "-1", "1", "1",
                host.uid, host.uid, host.uid, "-1", "-1"), new ChannelAttributeOptions(true), ok());
        host.join(id);
        return id;
    }

    /** The app's user opens a room as speaker, with the layer calls LiveTitlePop makes on the reply. */
    private String appOpensRoom(String name) {
        // The body is built by string concatenation, so the name is inserted as is into the JSON
        // text.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"room_name\":\"" + name + "\",\"live_scope\":\"1\",\"live_type\":\"1\",\"channel_type\":\"1\"}");
        // blockingFirst waits for the create reply, so the channel id and RTC token exist before
        // any engine call.
        CreateLiveBean bean = RetrofitManager.getInstance().createService(LiveChannelApi.class).addChannel(body).blockingFirst().getData();
        RtcEngineManager.getInstance().init(main, bean.getChannel_id());
        RtcEngineManager.getInstance().setChannelProfile();
        RtcDefaults.applyDefaults();
        RtcEngineManager.getInstance().setRole("speaker");
        // The RTC uid is the stored uid parsed as an int, so a non-numeric uid makes parseInt
        // throw here.
        RtcEngineManager.getInstance().joinChannel(bean.getToken(), bean.getChannel_id(), Integer.parseInt(PrefsUtils.getUid()));
        // Attributes are written before the app creates and joins the RTM channel, so a peer
        // joining afterwards reads them in Peer.join.
        RtmClientUtil.getInstance().addOrUpdateChannelAttributes(bean.getChannel_id(), ChannelStateManager.getInstance().buildChannelAttributes(
                bean.getRoom_name(), bean.getChannel_id(), "-1", "1", "1", me, me, me, "-1", "-1"), new ChannelAttributeOptions(true));
        RtmClientUtil.getInstance().createChannel(bean.getChannel_id());
        RtmClientUtil.getInstance().joinChannel(bean.getChannel_id());
        return bean.getChannel_id();
    }

    /** The app joins the peer's room as the home list does. */
    private void appJoins(String id) throws Exception {
        LiveChannelOps.joinChannelAsSpectator(main, id, "room", main.view_line);
        // The join completes asynchronously; the wait ends once AppConfig reports this id as the
        // current channel.
        await(() -> id.equals(AppConfig.getCurrentChannelId()));
    }

    /** What the app told the RTC engine (the stand-in keeps it). */
    private static Object rtc(String field) throws Exception {
        // The field is private, so it is made accessible and read from the engine held by
        // RtcEngineManager; e.g. "channel" reads null after the app leaves.
        Field f = RtcEngine.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(RtcEngineManager.getInstance().engine);
    }

    private static UserAttributeBean user(String uid) {
        for (UserAttributeBean u : ChannelStateManager.getInstance().users) {
            if (u.getId().equals(uid)) return u;
        }
        // Fails with the size for context, e.g. "42 not in 2 users", when fetchChannelAttributes
        // has not listed the uid.
        throw new AssertionError(uid + " not in " + ChannelStateManager.getInstance().users.size() + " users");
    }

    private static boolean inReplays(String id) throws Exception {
        // Asks the server for the replay list with the app user's token and uid, then scans it for
        // a matching channel_id.
        JSONArray list = post("playback/backlist/index", new JSONObject().put("token", PrefsUtils.getToken())
                .put("uid", PrefsUtils.getUid()).toString()).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("channel_id").equals(id)) return true;
        }
        return false;
    }

    @Test
    public void openingARoomLogsInAndJoinsAsSpeakerSeenByASecondClient() throws Exception {
        Peer guest = peer();
        app("Ann");
        // logged in: the other client reads the user's attributes
        Map<String, String> attrs = new HashMap<>();
        // The app user's attributes, read from the other client, carry "id" and "nick" as
        // buildUserAttributes wrote them.
        for (RtmAttribute a : RoomLayerTest.<List<RtmAttribute>>answer(c -> guest.rtm.getUserAttributes(me, c))) {
            attrs.put(a.getKey(), a.getValue());
        }
        assertEquals(me, attrs.get("id"));
        assertEquals("Ann", attrs.get("nick"));

        String id = appOpensRoom("Ann's room");
        assertTrue(AppConfig.isInChannel());
        assertEquals(id, rtc("channel"));
        // setRole("speaker") must map to the broadcaster role in the engine.
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, rtc("role"));

        guest.join(id);
        // The app joined first, so the order is app user, then guest. speakers holds a single id
        // with no comma.
        assertEquals(List.of(me, guest.uid), guest.members());
        assertEquals("Ann's room", guest.attributes.get("name"));
        assertEquals(me, guest.attributes.get("creator"));
        assertEquals(me, guest.attributes.get("speakers"));

        // the host hears of the guest, refreshes the room and sees both in their places
        assertTrue(events.got.contains("RefreshChannel"));
        // Rebuilds ChannelStateManager.users from the attributes, which user(...) needs below.
        RtmClientUtil.getInstance().fetchChannelAttributes(id);
        assertTrue(user(me).isLocalUser() && user(me).isCreator() && user(me).isSpeaker() && user(me).isAdmin());
        assertFalse(user(guest.uid).isSpeaker());
        assertTrue(PrefsUtils.getBoolean("localUserIsAdmin", false));

        // the guest raises a hand in the channel: the host's app posts the notice
        guest.channel.sendMessage(message(guest, RtmCommand.REQUEST_SPEAK, id), null, ok());
        assertTrue(events.got.contains(RtmTips.REQUEST_SPEAK_TIP));
    }

    @Test
    public void joiningAsAudienceThenAnInviteToSpeakGoesBothWays() throws Exception {
        Peer host = peer();
        app("Bob");
        String id = peerOpensRoom(host, "host room");

        appJoins(id);
        // Exactly one entry, so the host saw the app user join and nothing else.
        assertEquals(List.of("joined " + me), host.seen);
        assertEquals(List.of(host.uid, me), host.members());
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, rtc("role"));
        assertEquals(id, rtc("channel"));
        RtmClientUtil.getInstance().fetchChannelAttributes(id);
        assertTrue(user(host.uid).isCreator() && user(host.uid).isSpeaker());
        assertTrue(user(me).isLocalUser() && !user(me).isSpeaker());

        // the host invites the user to speak: the app posts the command for its pops
        send(host, RtmCommand.INVITE_SPEAK);
        // Takes the first RTMMessageBean posted; get() throws and fails the test if the app posted
        // none.
        RTMMessageBean invite = (RTMMessageBean) events.got.stream().filter(e -> e instanceof RTMMessageBean).findFirst().get();
        assertEquals(RtmCommand.INVITE_SPEAK, invite.getCmd());
        assertEquals(host.uid, invite.getFrom());

        // the user agrees as InviteSpeakPop does: on the speakers list, and the host is told
        ChannelStateManager.getInstance().unmuteLocalSpeaker();
        RtmMessageUtils.sendMessage(RtmCommand.AGREE_INVITE_SPEAK, invite.getFrom(), RtmTips.AGREE_INVITE_SPEAK_TIP, false);
        // Speakers are comma-joined in order, e.g. "hostUid,appUid". The peer never rewrites
        // attributes after creating the room, so the app made this change.
        assertEquals(host.uid + "," + me, host.attributes.get("speakers"));
        RTMMessageBean agree = host.messages.get(0);
        assertEquals(RtmCommand.AGREE_INVITE_SPEAK, agree.getCmd());
        assertEquals(me, agree.getFrom());
    }

    @Test
    public void leavingKeepsTheRoomAndClosingEndsIt() throws Exception {
        Peer host = peer();
        Peer guest = peer();
        app("Cat");
        String theirs = peerOpensRoom(host, "theirs");
        appJoins(theirs);

        // an audience member leaves (ExitLivePop "exit"): out of RTM and RTC, the room goes on
        LiveChannelHelper.closeChannel(theirs);
        await(() -> !AppConfig.isInChannel());
        assertTrue(host.seen.contains("left " + me));
        assertEquals(null, rtc("channel"));
        assertTrue(events.got.contains("closePop"));
        assertFalse(inReplays(theirs));

        // the host closes its own room to open another (ExitLivePop "create"): it ends as a
        // replay, the guest sees the host go, and the pop for a new room shows
        String mine = appOpensRoom("mine");
        guest.join(mine);
        // This room was opened by the app user, so closing it ends the room on the server, where
        // it then appears among the replays.
        LiveChannelHelper.showCreateLivePop(mine, main.view_line, main);
        await(() -> !AppConfig.isInChannel());
        assertTrue(guest.seen.contains("left " + me));
        assertTrue(inReplays(mine));
        // Lets the pop for a new room show before its text is searched for on screen.
        idle();
        assertTrue(Screen.texts().contains(main.getString(R.string.pop_live_fans)));
    }

    @Test
    public void enteringAnotherRoomLeavesTheFirst() throws Exception {
        Peer first = peer();
        Peer second = peer();
        app("Ivy");
        String one = peerOpensRoom(first, "one");
        String two = peerOpensRoom(second, "two");
        appJoins(one);

        // The current channel is passed as the one to leave. The checks show the first host saw
        // the app user go and the second room lists host then app user.
        LiveChannelHelper.enterChannel(AppConfig.getCurrentChannelId(), two, "two", main, main.view_line);
        await(() -> two.equals(AppConfig.getCurrentChannelId()));
        assertTrue(first.seen.contains("left " + me));
        assertEquals(List.of(second.uid, me), second.members());
        assertEquals(two, rtc("channel"));
    }

    @Test
    public void theHostsCommandsChangeTheListenersState() throws Exception {
        Peer host = peer();
        app("Dan");
        String id = peerOpensRoom(host, "rules");
        appJoins(id);
        // Loads roles into ChannelStateManager before the host's commands arrive.
        RtmClientUtil.getInstance().fetchChannelAttributes(id);

        // a raised hand (LiveShrinkagePop) that the host agrees to (WaitSpeakerPop)
        ChannelStateManager.getInstance().addWaitSpeaker(me);
        // true sends to the channel, here with the channel id as the target. The waiting list was
        // updated by addWaitSpeaker just before.
        RtmMessageUtils.sendMessage(RtmCommand.REQUEST_SPEAK, id, RtmTips.REQUEST_SPEAK_TIP, true);
        assertTrue(host.attributes.get("wait_speakers").contains(me));
        assertEquals(RtmCommand.REQUEST_SPEAK, host.messages.get(0).getCmd());
        // The peer does not touch attributes, so the move from wait_speakers to speakers below is
        // done by the app on receiving this command.
        send(host, RtmCommand.AGREE_REQUEST_SPEAK);
        assertEquals(host.uid + "," + me, host.attributes.get("speakers"));
        assertFalse(host.attributes.get("wait_speakers").contains(me));
        assertTrue(events.got.contains(RtmTips.AGREE_REQUEST_SPEAK_TIP));
        // The test switches the engine role itself, so that the ban below can be seen to set it
        // back to audience.
        RtcEngineManager.getInstance().setRole("speaker");

        send(host, RtmCommand.MUTE_SPEAK);
        assertTrue(host.attributes.get("mute_speakers").contains(me));
        assertTrue(events.got.contains(RtmTips.MUTE_SPEAK_TIP));

        send(host, RtmCommand.BAN_SPEAK);
        assertEquals(host.uid, host.attributes.get("speakers"));
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, rtc("role"));
        assertTrue(events.got.contains(RtmTips.BAN_SPEAK_TIP));

        // The kick is checked with no await, so the app leaves RTM and RTC before this send call
        // returns.
        send(host, RtmCommand.ABORTED);
        assertTrue(events.got.contains(RtmTips.KICKED_OUT_TIP));
        assertTrue(host.seen.contains("left " + me));
        assertFalse(AppConfig.isInChannel());
        assertEquals(null, rtc("channel"));
    }

    /** A command in the app's envelope (RtmMessageUtils), from a peer. */
    private static RtmMessage message(Peer from, String cmd, String to) {
        // Builds the app's JSON envelope by concatenation, e.g. cmd "X" from "7" to "9" gives
        // {"cmd":"X","from":"7","to":"9","params":{"desc":""}}.
        return from.rtm.createMessage(("{\"cmd\":\"" + cmd + "\",\"from\":\"" + from.uid + "\",\"to\":\"" + to
                + "\",\"params\":{\"desc\":\"\"}}").getBytes());
    }

    private void send(Peer from, String cmd) {
        // A direct message from the peer to the app user, with the app user's uid as "to".
        from.rtm.sendMessageToPeer(me, message(from, cmd, me), null, ok());
    }

    @Test
    public void aListenerLeftWithoutSpeakersLeavesTheRoom() throws Exception {
        Peer host = peer();
        app("Eve");
        String id = peerOpensRoom(host, "empty stage");
        appJoins(id);

        // The only speaker leaves. After a fetch of the attributes, the app is expected to leave
        // on its own and post "closePop".
        host.channel.leave(ok());
        RtmClientUtil.getInstance().fetchChannelAttributes(id);
        await(() -> !AppConfig.isInChannel());
        assertTrue(events.got.contains("closePop"));
    }

    @Test
    public void aClosedRoomIsNotJoined() throws Exception {
        Peer host = peer();
        app("Fay");
        String id = peerOpensRoom(host, "gone");
        // Closed on the server only; the RTM channel and the host's membership stay as they were.
        post("live/channel/closechannel", new JSONObject().put("token", host.token).put("uid", host.uid).put("channel_id", id).toString());

        LiveChannelOps.joinChannelAsSpectator(main, id, "gone", main.view_line);
        // The join attempt shows the expected toast instead of joining, and the host remains the
        // channel's only member.
        await(() -> "房间已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.isInChannel());
        assertEquals(List.of(host.uid), host.members());
    }

    @Test
    public void renamingTheRoomReachesTheServerAndTheMembers() throws Exception {
        Peer guest = peer();
        Peer friend = peer();
        app("Gus");
        String id = appOpensRoom("old name");
        guest.join(id);
        RtmClientUtil.getInstance().fetchChannelAttributes(id);

        cn.com.obrafen.ziwu.pop.UpdateChannelNamePop pop = new cn.com.obrafen.ziwu.pop.UpdateChannelNamePop(main, id, "old name");
        pop.showPopupWindow();
        LiveChannelHelper.updateChannelName(main, id, "new name", pop);
        // The guest's map changes only through onAttributesUpdated, so this waits for the new name
        // to arrive over RTM.
        await(() -> "new name".equals(guest.attributes.get("name")));
        assertEquals("修改房间名成功", ShadowToast.getTextOfLatestToast());

        // a room the user is not in refuses the new name, and the pop stays for another try
        String other = peerOpensRoom(friend, "other room");
        cn.com.obrafen.ziwu.pop.UpdateChannelNamePop refused = new cn.com.obrafen.ziwu.pop.UpdateChannelNamePop(main, other, "other room");
        refused.showPopupWindow();
        LiveChannelHelper.updateChannelName(main, other, "taken", refused);
        // Waits until the latest toast is something other than the success text, then checks it is
        // the refusal, with the pop still showing.
        await(() -> !"修改房间名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("不在这个房间", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isShowing());

        // an invite by SMS names the room as it is called now
        LiveChannelOps.inviteUser(main, id, friend.uid);
        // The server's SMS outbox must hold a message to the friend's phone naming the room by its
        // current name in 「」 brackets.
        await(() -> server.state.outbox.stream().anyMatch(sms -> sms.phone.equals(friend.phone) && sms.text.contains("「new name」")));
    }

    @Test
    public void musicStateFollowsTheMixingCallbacks() throws Exception {
        app("Hal");
        String id = appOpensRoom("music");
        File song = File.createTempFile("song", ".mp3");
        // Three bytes are enough for a file that exists; the ".missing" path below names one that
        // does not.
        Files.write(song.toPath(), new byte[]{1, 2, 3});

        RtcEngineManager.getInstance().startMusic(song.getPath());
        // The defaults are the opposite of the expected values, so a missing preference fails:
        // getBoolean("musicPlaying", true) passes only when false is stored.
        assertTrue(PrefsUtils.getBoolean("musicPlaying", false));
        RtcEngineManager.getInstance().stopMusic();
        assertFalse(PrefsUtils.getBoolean("musicPlaying", true));
        RtcEngineManager.getInstance().startMusic(song.getPath() + ".missing");
        assertFalse(PrefsUtils.getBoolean("musicPlaying", true));

        RtcEngineManager.getInstance().startMusic(song.getPath());
        // Closing the room while music plays must also clear the playing flag.
        LiveChannelHelper.closeChannel(id);
        await(() -> !AppConfig.isInChannel());
        assertFalse(PrefsUtils.getBoolean("musicPlaying", true));
    }
}
