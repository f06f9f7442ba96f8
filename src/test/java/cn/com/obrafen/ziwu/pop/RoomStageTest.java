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
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.LiveChannelHelper;
import app.config.AppConfig;
import app.rtc.RtcEngineManager;
import app.rtm.RtmTips;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.MainActivity;
import cn.com.obrafen.ziwu.activity.SplashActivity;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.RtmListeners;
import cn.com.obrafen.ziwu.host.Screen;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ChannelAttributeOptions;
import io.agora.rtm.RtmAttribute;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The room jobs on the stage: speaking (raise a hand, the wait list, invites to speak, mute),
 * managing the members and the room, and music. The app's user plays one side; a second RTM
 * client in the same in-process cloud plays the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomStageTest extends AppTest {

    /** The other user: its own RTM client, keeping the commands and attributes that reach it. */
    static class Guest {
        String uid, token, roomId;
        RtmClient client;
        RtmChannel channel;
        final List<String> peerCmds = new ArrayList<>(), channelCmds = new ArrayList<>(), left = new ArrayList<>();
        final Map<String, String> attrs = new HashMap<>();

        JSONObject session() throws Exception {
            return new JSONObject().put("token", token).put("uid", uid);
        }

        /** Sends a command in the app's message envelope to the app's user, as the other app would. */
        void send(String cmd, String to) throws Exception {
            client.sendMessageToPeer(to, message(cmd, to), new SendMessageOptions(), null);
        }

        /** Sends a command to the room's channel. */
        void broadcast(String cmd) throws Exception {
            channel.sendMessage(message(cmd, roomId), new SendMessageOptions(), null);
        }

        RtmMessage message(String cmd, String to) throws Exception {
            JSONObject m = new JSONObject().put("cmd", cmd).put("from", uid).put("to", to).put("type", "1")
                    .put("time", String.valueOf(System.currentTimeMillis())).put("params", new JSONObject().put("desc", cmd));
            return client.createMessage(m.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** Writes channel attributes as the other user's app does (ChannelStateManager). */
        void write(String... pairs) {
            List<RtmChannelAttribute> list = new ArrayList<>();
            for (int i = 0; i < pairs.length; i += 2) {
                list.add(new RtmChannelAttribute(pairs[i], pairs[i + 1]));
            }
            client.addOrUpdateChannelAttributes(roomId, list, new ChannelAttributeOptions(true), null);
        }

        /** Enters the room: on the server, then the RTM channel. */
        void join(String room) throws Exception {
            roomId = room;
            post("live/channel/joinchannel", session().put("channel_id", room).toString());
            channel = client.createChannel(room, new ChannelListener());
            channel.join(null);
        }

        /** Goes live as LiveTitlePop does: the room on the server, its attributes, the channel. */
        String goLive(String name) throws Exception {
            String room = post("live/channel/addchannel", session().put("room_name", name).put("live_scope", "1")
                    .put("live_type", "1").put("channel_type", "1").toString()).getString("channel_id");
            roomId = room;
            write("name", name, "id", room, "thumb", "-1", "scope", "1", "liveType", "1", "creator", uid,
                    "speakers", uid, "admins", uid, "wait_speakers", "-1", "mute_speakers", "-1");
            channel = client.createChannel(room, new ChannelListener());
            channel.join(null);
            return room;
        }

        class ChannelListener extends RtmListeners {
            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> list) {
                for (RtmChannelAttribute a : list) {
                    attrs.put(a.getKey(), a.getValue());
                }
            }

            @Override
            public void onMessageReceived(RtmMessage message, RtmChannelMember member) {
                channelCmds.add(cmd(message));
            }

            @Override
            public void onMemberLeft(RtmChannelMember member) {
                left.add(member.getUserId());
            }
        }
    }

    static String cmd(RtmMessage message) {
        try {
            return new JSONObject(new String(message.getRawMessage(), StandardCharsets.UTF_8)).getString("cmd");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A second user, signed in on the server and logged in to RTM with the attributes the app sets. */
    Guest guest(String phone, String nick) throws Exception {
        Guest g = new Guest();
        g.uid = signIn(phone);
        g.token = PrefsUtils.getToken();
        g.client = RtmClient.createInstance(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.agora_app_id),
                new RtmListeners() {
                    @Override
                    public void onMessageReceived(RtmMessage message, String peerId) {
                        g.peerCmds.add(cmd(message));
                    }
                });
        g.client.login(PrefsUtils.getRtmToken(), g.uid, null);
        g.client.setLocalUserAttributes(Arrays.asList(new RtmAttribute("id", g.uid), new RtmAttribute("nick", nick),
                new RtmAttribute("avatar", server.url() + "avatar/" + g.uid + ".png")), null);
        return g;
    }

    /**
     * The app's user, with a profile (English name and avatar), started from the launcher:
     * SplashActivity logs in to RTM and opens MainActivity. The microphone and storage are allowed.
     */
    MainActivity startApp(String phone, String nick) throws Exception {
        signIn(phone);
        PrefsUtils.putString("english_userName", nick);
        PrefsUtils.putString("avatar", server.url() + "avatar/" + PrefsUtils.getUid() + ".png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        return startNext(MainActivity.class);
    }

    /** Goes live as the go-live tab's pops do: public scope, a title, save. */
    static void goLive(MainActivity main, String title) throws Exception {
        CreateLiveByPermissionPop pop = new CreateLiveByPermissionPop(main, main.view_line);
        pop.showPopupWindow();
        idle();
        shown(R.id.ll_public_live).performClick();
        idle();
        ((TextView) shown(R.id.edit_live_title)).setText(title);
        Screen.click("保存");
        await(AppConfig::isInChannel);
        idle();
    }

    /** The app's user joins the room as a listener, as a tap on it in the home list does. */
    static void join(MainActivity main, String room) throws Exception {
        LiveChannelHelper.joinChannel(main, room, "Talk", main.view_line);
        await(AppConfig::isInChannel);
        idle();
    }

    /** The shown view with this id, in any window (activity or pop). */
    static View shown(int id) {
        return shown(v -> v.getId() == id);
    }

    /** The shown text view with this text. */
    static View shown(String text) {
        return shown(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static View shown(Predicate<View> which) {
        for (View root : Screen.windows()) {
            View view = find(root, which);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("not shown on " + Screen.texts());
    }

    /** The view with this id in the row that shows this name. */
    static View inRow(String name, int id) {
        return shown(v -> v.getId() == id && find((View) v.getParent(),
                t -> t instanceof TextView && name.contentEquals(((TextView) t).getText())) != null);
    }

    static boolean showing(int id) {
        try {
            shown(id);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** Long-presses the member with this name in the room's grids. */
    static void longPress(String name) {
        ViewParent item = shown(name).getParent();
        while (!(item.getParent() instanceof RecyclerView)) {
            item = item.getParent();
        }
        ((View) item).performLongClick();
        idle();
    }

    static void tap(int id) {
        shown(id).performClick();
        idle();
    }

    /** The client role the app's RTC engine holds. */
    static int rtcRole() throws Exception {
        Field role = RtcEngine.class.getDeclaredField("role");
        role.setAccessible(true);
        return role.getInt(RtcEngineManager.getInstance().engine);
    }

    /** What the room's handlers threw while the event bus delivered to them. */
    public static class Thrown {
        final List<Throwable> got = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            got.add(event.throwable);
        }
    }

    static boolean has(String list, String id) {
        return Arrays.asList(list.split(",")).contains(id);
    }

    /** The listener's side: raise a hand, taken on stage, mute, set back, invited to speak. */
    @Test
    public void aListenerAsksToSpeakIsInvitedAndMutes() throws Exception {
        Guest host = guest("13904000011", "Host");
        String room = host.goLive("Talk");
        MainActivity main = startApp("13904000012", "Listener");
        String me = PrefsUtils.getUid();
        join(main, room);
        tap(R.id.rl_shrinkage);
        assertTrue(Screen.texts().containsAll(Arrays.asList("Talk", "Host", "听众", "Listener")));
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, rtcRole());

        tap(R.id.iv_live_on_waitSpeaker);
        assertTrue(has(host.attrs.get("wait_speakers"), me));
        assertEquals(Arrays.asList("request_speak"), host.channelCmds);

        host.send("agree_request_speak", me);
        idle();
        assertEquals(RtmTips.AGREE_REQUEST_SPEAK_TIP, ShadowToast.getTextOfLatestToast());
        assertTrue(has(host.attrs.get("speakers"), me));
        assertFalse(has(host.attrs.get("wait_speakers"), me));
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, rtcRole());

        tap(R.id.iv_live_speaker);
        assertTrue(has(host.attrs.get("mute_speakers"), me));
        tap(R.id.iv_live_speaker);
        assertFalse(has(host.attrs.get("mute_speakers"), me));

        host.send("ban_speak", me);
        idle();
        assertFalse(has(host.attrs.get("speakers"), me));
        assertEquals(Constants.CLIENT_ROLE_AUDIENCE, rtcRole());

        host.send("invite_speak", me);
        idle();
        assertTrue(Screen.texts().contains("管理员邀请您上麦"));
        Screen.click("同意");
        idle();
        assertTrue(has(host.attrs.get("speakers"), me));
        assertEquals(Arrays.asList("agree_invite_speak"), host.peerCmds);
        assertEquals(Constants.CLIENT_ROLE_BROADCASTER, rtcRole());
    }

    /** The admin's side: the wait list, agree and refuse. */
    @Test
    public void theAdminAgreesAndRefusesOnTheWaitList() throws Exception {
        Guest a = guest("13904000021", "Ann");
        Guest b = guest("13904000022", "Bob");
        MainActivity main = startApp("13904000023", "Host");
        goLive(main, "Talk");
        String room = AppConfig.getCurrentChannelId();
        a.join(room);
        b.join(room);
        idle();
        tap(R.id.rl_shrinkage);
        assertFalse(showing(R.id.iv_red_dot));

        // both raise a hand, as their apps do
        a.write("wait_speakers", "-1," + a.uid + "," + b.uid);
        a.broadcast("request_speak");
        idle();
        assertTrue(showing(R.id.iv_red_dot));
        tap(R.id.iv_live_on_waitSpeaker);
        assertTrue(Screen.texts().containsAll(Arrays.asList("Ann", "Bob", "同意", "拒绝")));
        inRow("Ann", R.id.tv_item_agree).performClick();
        inRow("Bob", R.id.tv_item_refuse).performClick();
        idle();
        assertEquals(Arrays.asList("agree_request_speak"), a.peerCmds);
        assertEquals(Arrays.asList("reject_request_speak"), b.peerCmds);
    }

    /** Admins made and removed, a speaker muted and removed, the room renamed. */
    @Test
    public void theCreatorManagesTheMembersAndRenamesTheRoom() throws Exception {
        Guest guest = guest("13904000002", "Guest");
        MainActivity main = startApp("13904000001", "Host");
        goLive(main, "Morning talk");
        String room = AppConfig.getCurrentChannelId();
        guest.join(room);
        idle();
        tap(R.id.rl_shrinkage);

        longPress("Guest");
        Screen.click("设置管理员");
        idle();
        assertTrue(has(guest.attrs.get("admins"), guest.uid));
        longPress("Guest");
        Screen.click("取消管理员");
        idle();
        assertFalse(has(guest.attrs.get("admins"), guest.uid));

        longPress("Guest");
        Screen.click("邀请发言");
        idle();
        assertEquals(Arrays.asList("invite_speak"), guest.peerCmds);
        // the guest's app takes the stage
        guest.write("speakers", guest.attrs.get("speakers") + "," + guest.uid);
        idle();
        longPress("Guest");
        Screen.click("静默发言");
        idle();
        longPress("Guest");
        Screen.click("抱离房间");
        idle();
        assertEquals(Arrays.asList("invite_speak", "mute_speak", "aborted"), guest.peerCmds);

        tap(R.id.iv_live_on_wheat_record);
        Screen.click("修改房间名");
        idle();
        ((TextView) shown(R.id.edit_name)).setText("Evening talk");
        Screen.click("确定");
        await(() -> "修改房间名成功".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        assertEquals("Evening talk", guest.attrs.get("name"));
        assertEquals("Evening talk", ((TextView) shown(R.id.tv_live_name)).getText().toString());
        assertTrue(post("live/channel/livelistchannel", guest.session().toString()).toString().contains("Evening talk"));
    }

    /**
     * The removed user's side: the bar closes and the app leaves the channel; no room pop, the
     * panel shrunk back into the bar included, stays on the event bus.
     */
    @Test
    public void aRemovedListenersBarCloses() throws Exception {
        Guest host = guest("13904000031", "Host");
        String room = host.goLive("Talk");
        MainActivity main = startApp("13904000032", "Listener");
        join(main, room);
        tap(R.id.rl_shrinkage);
        tap(R.id.iv_live_shrink);
        assertTrue(showing(R.id.rl_shrinkage));

        host.send("aborted", PrefsUtils.getUid());
        idle();
        assertFalse(showing(R.id.rl_shrinkage));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ArrayList.class));
        assertEquals(RtmTips.KICKED_OUT_TIP, ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.isInChannel());
        assertEquals(Arrays.asList(PrefsUtils.getUid()), host.left);
    }

    /** A file picked, mixed into the room, its volume changed, stopped. */
    @Test
    public void theCreatorPlaysMusicInTheRoom() throws Exception {
        MainActivity main = startApp("13904000041", "Host");
        goLive(main, "Music");
        tap(R.id.rl_shrinkage);
        tap(R.id.iv_live_on_wheat_record);
        assertFalse(Screen.texts().contains("停止播放"));
        Screen.click("本地音乐");
        idle();

        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File song = File.createTempFile("song", ".wav");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        idle();
        assertTrue(PrefsUtils.getBoolean("musicPlaying", false));

        tap(R.id.iv_live_on_wheat_record);
        Screen.click("音量调节");
        idle();
        assertEquals("100", ((TextView) shown(R.id.tv_music_volume_num)).getText().toString());
        ((SeekBar) shown(R.id.seek_bar_music)).setProgress(40);
        assertEquals(40, RtcEngineManager.getInstance().getMusicPublishVolume());

        tap(R.id.iv_live_on_wheat_record);
        Screen.click("停止播放");
        idle();
        assertFalse(PrefsUtils.getBoolean("musicPlaying", false));
    }

    /**
     * The bar knows the room as it opens: the speakers' avatars, and a hand raised on it is sent.
     * Members' attributes come one by one, and a list without the user fails no handler.
     */
    @Test
    public void theBarLoadsTheRoomWhenItOpens() throws Exception {
        Guest host = guest("13904000051", "Host");
        String room = host.goLive("Talk");
        MainActivity main = startApp("13904000052", "Listener");
        Thrown thrown = new Thrown();
        EventBus.getDefault().register(thrown);
        join(main, room);
        assertEquals(1, ((ViewGroup) shown(R.id.rl_shrinkage_user_avatar)).getChildCount());

        tap(R.id.iv_live_on_wheat_record);
        assertTrue(has(host.attrs.get("wait_speakers"), PrefsUtils.getUid()));
        assertEquals(Arrays.asList("request_speak"), host.channelCmds);
        tap(R.id.rl_shrinkage);
        assertEquals(new ArrayList<>(), thrown.got);
    }

    /** What the admin answers reaches the listener: a refused hand, a declined invite, a mute. */
    @Test
    public void theAdminsRefusalAndMuteReachTheListener() throws Exception {
        Guest host = guest("13904000061", "Host");
        String room = host.goLive("Talk");
        MainActivity main = startApp("13904000062", "Listener");
        String me = PrefsUtils.getUid();
        join(main, room);
        tap(R.id.rl_shrinkage);
        tap(R.id.iv_live_on_waitSpeaker);
        host.send("reject_request_speak", me);
        idle();
        assertEquals(RtmTips.REJECT_REQUEST_SPEAK_TIP, ShadowToast.getTextOfLatestToast());
        assertFalse(has(host.attrs.get("wait_speakers"), me));

        host.send("invite_speak", me);
        idle();
        Screen.click("拒绝");
        idle();
        assertEquals(Arrays.asList("reject_invite_speak"), host.peerCmds);
        assertFalse(has(host.attrs.get("speakers"), me));
        assertFalse(showing(R.id.iv_live_speaker));

        host.send("invite_speak", me);
        idle();
        Screen.click("同意");
        idle();
        host.send("mute_speak", me);
        idle();
        assertEquals(RtmTips.MUTE_SPEAK_TIP, ShadowToast.getTextOfLatestToast());
        assertTrue(has(host.attrs.get("mute_speakers"), me));
        // unmuted by the listener's own tap
        tap(R.id.iv_live_speaker);
        assertFalse(has(host.attrs.get("mute_speakers"), me));
    }

    /** The member menu is for admins only, and never on the creator. */
    @Test
    public void onlyAnAdminGetsTheMemberMenuAndNotOnTheCreator() throws Exception {
        Guest host = guest("13904000071", "Host");
        Guest other = guest("13904000072", "Other");
        String room = host.goLive("Talk");
        MainActivity main = startApp("13904000073", "Listener");
        join(main, room);
        other.join(room);
        idle();
        tap(R.id.rl_shrinkage);
        longPress("Other");
        assertFalse(Screen.texts().contains("抱离房间"));

        host.write("admins", host.uid + "," + PrefsUtils.getUid());
        idle();
        longPress("Host");
        assertFalse(Screen.texts().contains("抱离房间"));
        longPress("Other");
        Screen.click("抱离房间");
        idle();
        assertEquals(Arrays.asList("aborted"), other.peerCmds);
    }

    /** A refused microphone sends no request: a toast, or the settings pop when refused for good. */
    @Test
    public void aRefusedMicrophoneRaisesNoHand() throws Exception {
        Guest host = guest("13904000081", "Host");
        String room = host.goLive("Talk");
        MainActivity main = startApp("13904000082", "Listener");
        join(main, room);
        tap(R.id.rl_shrinkage);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        tap(R.id.iv_live_on_waitSpeaker);
        refuse(main);
        assertEquals("拒绝了权限,申请上麦失败", ShadowToast.getTextOfLatestToast());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        tap(R.id.iv_live_on_waitSpeaker);
        refuse(main);
        assertTrue(Screen.texts().contains("如果您要申请上麦,请在应用设置中开启麦克风权限"));
        assertTrue(host.channelCmds.isEmpty());
        assertTrue(host.attrs.isEmpty());
    }

    static void refuse(MainActivity main) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** A cancelled pick or a file that can't be opened plays nothing. */
    @Test
    public void aCancelledPickOrABadFilePlaysNothing() throws Exception {
        MainActivity main = startApp("13904000091", "Host");
        goLive(main, "Music");
        tap(R.id.rl_shrinkage);
        tap(R.id.iv_live_on_wheat_record);
        Screen.click("本地音乐");
        idle();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(PrefsUtils.getBoolean("musicPlaying", false));

        tap(R.id.iv_live_on_wheat_record);
        Screen.click("本地音乐");
        idle();
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///no/such/song.mp3")));
        idle();
        assertFalse(PrefsUtils.getBoolean("musicPlaying", false));
        tap(R.id.iv_live_on_wheat_record);
        assertFalse(Screen.texts().contains("停止播放"));
    }
}
