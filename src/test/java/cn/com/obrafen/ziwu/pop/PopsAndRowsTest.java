/*
 * Checks the app's popup windows and RecyclerView adapters on top of a freshly signed-in
 * MainActivity. Every pop is shown over an anchor view, checked and dismissed in turn. Each
 * adapter gets one bean that Gson parses from single-quoted JSON. It is laid out in a fixed-size
 * list, and the visible texts of its row are compared. The follow and interest tests then change a
 * bean or tap a tag, redraw or click, and read the row again. The last test checks that
 * LiveDataBus's sticky observer skips the value already held while a normal one gets it.
 */
package cn.com.obrafen.ziwu.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rtc.RtcEngineManager;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.MainActivity;
import cn.com.obrafen.ziwu.adapter.HomeBannerAdapter;
import cn.com.obrafen.ziwu.adapter.HomeDataAdapter;
import cn.com.obrafen.ziwu.adapter.HomeDataHeaderAdapter;
import cn.com.obrafen.ziwu.adapter.LiveAnchorAdapter;
import cn.com.obrafen.ziwu.adapter.LivePlayBackAdapter;
import cn.com.obrafen.ziwu.adapter.LiveUserAdapter;
import cn.com.obrafen.ziwu.adapter.OtherUserFansOrFocusAdapter;
import cn.com.obrafen.ziwu.adapter.OtherUserJoinChannelAdapter;
import cn.com.obrafen.ziwu.adapter.PreviewLiveAdapter;
import cn.com.obrafen.ziwu.adapter.UserFansAdapter;
import cn.com.obrafen.ziwu.adapter.UserFocusAdapter;
import cn.com.obrafen.ziwu.adapter.UserInterestLevel1Adapter;
import cn.com.obrafen.ziwu.adapter.WaitSpeakerAdapter;
import cn.com.obrafen.ziwu.bean.HomeDataBean;
import cn.com.obrafen.ziwu.bean.LivePlayBackBean;
import cn.com.obrafen.ziwu.bean.OtherUserJoinChannelBean;
import cn.com.obrafen.ziwu.bean.PreviewLiveBean;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;
import cn.com.obrafen.ziwu.bean.UserFansBean;
import cn.com.obrafen.ziwu.bean.UserFocusBean;
import cn.com.obrafen.ziwu.bean.UserInterestBean;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.livedata.LiveDataBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import razerdp.basepopup.BasePopupWindow;

/**
 * The program's pops and live-list adapters with their resources: each pop shows over a started
 * activity, each adapter binds a bean (as Gson reads it from the server) to its row; and the rules
 * of those parts that a job rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class PopsAndRowsTest extends AppTest {
    /**
     * Incremented on each sign-in, so every test signs in with a new number and so a new account.
     * It is static because JUnit creates a new test instance per test and an instance field would
     * restart each time.
     */
    private static long phones = 13866020000L;
    private MainActivity main;

    /**
     * Runs before every test. It signs in with the next number and builds MainActivity through its
     * full lifecycle. It idles so the activity's start-up work has finished before the test uses
     * main.
     */
    @Before
    public void home() throws Exception {
        signIn(String.valueOf(phones++));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static <T> T bean(Class<T> type, String json) {
        // Tests write JSON with single quotes to avoid escaping in Java strings; every single
        // quote becomes a double quote before parsing, so no test value may contain an apostrophe.
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    /** A list showing the adapter's rows, laid out. */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(main);
        // With no item animator, a change notified by notifyItemChanged is rebound in place
        // instead of going through an animation, so the next layout shows the new text.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        return lay(list);
    }

    private static RecyclerView lay(RecyclerView list) {
        // RecyclerView only creates row views during measure and layout, so the list is given a
        // fixed 1080 by 4000 pixel size and laid out at once; without this getChildAt(0) would be
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Depth-first walk that collects, in tree order, the text of each TextView whose own
     * visibility is VISIBLE. Only the view itself is checked, so a visible TextView inside a GONE
     * parent is still collected.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * The raw adapter type lets one helper take adapters of any bean type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> row(BaseQuickAdapter adapter, Object bean) {
        // The single bean is copied into an ArrayList, so the adapter holds a list that can be
        // changed, not the fixed List.of result.
        adapter.setList(new ArrayList<>(List.of(bean)));
        // The returned texts come from the first row only, which is the one bean just set.
        return texts(list(adapter).getChildAt(0));
    }

    @Test
    public void everyPopInflatesAndShows() {
        // Every pop is anchored to this one view of the main screen.
        View anchor = main.view_line;
        // the room's pops are opened in a room, with its engine
        RtcEngineManager.getInstance().init(main, "1");
        // Kept in its own variable because LiveUnfoldPop takes it as a constructor argument.
        LiveShrinkagePop shrinkage = new LiveShrinkagePop(main, anchor, "1", "room", null, "1");
        List<BasePopupWindow> pops = List.of(new CreateLiveByPermissionPop(main, anchor), new ExitLivePop(main, "exit"),
                new InviteAddressPop(main), new InviteJoinChannelPop(main, "msg", "1", "room", anchor, true),
                new InviteSpeakPop(main, "2", "1"), new LiveSettingPop(main, "1", "room"), shrinkage,
                new LiveTitlePop(main, "1", anchor), new LiveUnfoldPop(main, shrinkage, anchor, "1", "room", "1"),
                new LogoutPop(main), new OtherUserJoinChannelPop(main, "1"), new PermissionPop(main), new PrivacyAgainPop(main),
                new PrivacyPop(main), new UpdateChannelNamePop(main, "1", "room"), new UpdateUserInfoPopup(main, "nick", "job"),
                new UserSettingPop(main, "1", "2", true, true), new VolumeControlPop(main),
                new WaitSpeakerPop(main, new ArrayList<>(), "1"));
        // Each pop is shown, checked and dismissed before the next is built up on screen, so only
        // one shows at a time. The simple class name is the assertion message, so a failure names
        // the pop that did not show.
        for (BasePopupWindow pop : pops) {
            pop.showPopupWindow(anchor);
            idle();
            assertTrue(pop.getClass().getSimpleName(), pop.isShowing());
            pop.dismiss(false);
            idle();
        }
    }

    @Test
    public void everyLiveAdapterBindsItsRow() {
        // Shared create_user fragment spliced into several beans; its uid is a string, while
        // anchor_list below uses numbers.
        String user = "'create_user':{'uid':'7','nick_name':'Nick','avatar':''}";
        // HomeBannerAdapter takes its list in the constructor rather than through setList, so it
        // is laid out directly instead of through row.
        HomeDataBean.CarouselBean carousel = bean(HomeDataBean.CarouselBean.class, "{'room_name':'Replay'," + user + "}");
        assertTrue(texts(list(new HomeBannerAdapter(main, new ArrayList<>(List.of(carousel)))).getChildAt(0))
                .containsAll(List.of("Nick", "Replay")));

        // A live_type 1 room with people_total 3 and two anchors. The row must show the title and
        // the online-count text built from 3, and hold one avatar child per anchor in
        // ll_live_avatar, so 2.
        View live = list(withList(new HomeDataAdapter(R.layout.home_rv_item_layout, null), bean(HomeDataBean.ListBean.class,
                "{'room_name':'Live','live_type':'1','people_total':3,'anchor_list':[{'uid':7,'avatar':''},{'uid':8,'avatar':''}]}"))).getChildAt(0);
        assertTrue(texts(live).containsAll(List.of("Live", "3人在线")));
        assertEquals(2, ((ViewGroup) live.findViewById(R.id.ll_live_avatar)).getChildCount());

        assertTrue(row(new HomeDataHeaderAdapter(R.layout.home_rv_header_item_layout, null),
                bean(HomeDataBean.GonnaBean.class, "{'room_name':'Soon','live_start_time':'1700000000'," + user + "}")).contains("Soon"));
        assertTrue(row(new LivePlayBackAdapter(R.layout.live_play_back_item_layout),
                bean(LivePlayBackBean.ListBean.class, "{'room_name':'Replay'," + user + "}")).containsAll(List.of("Replay", "Nick")));
        assertTrue(row(new PreviewLiveAdapter(R.layout.preview_live_item_layout), bean(PreviewLiveBean.ListBean.class,
                "{'room_name':'Soon','date':'5月1日','desc':'about','live_start_time':'1700000000'," + user + "}"))
                .containsAll(List.of("Soon", "5月1日", "about", "Nick")));
        assertTrue(row(new OtherUserJoinChannelAdapter(R.layout.pop_other_user_joinchannel_item_layout),
                bean(OtherUserJoinChannelBean.OfflineListBean.class, "{'uid':'7','nickname':'Friend'}")).contains("Friend"));
        // The same fans bean under the two modes: "fans" shows following_nickname (Fan), "focus"
        // shows followed_nickname (Idol).
        assertTrue(row(new OtherUserFansOrFocusAdapter(R.layout.other_user_focus_item_layout, "fans"),
                bean(UserFansBean.ListBean.class, "{'following_nickname':'Fan','followed_nickname':'Idol'}")).contains("Fan"));
        assertTrue(row(new OtherUserFansOrFocusAdapter(R.layout.other_user_focus_item_layout, "focus"),
                bean(UserFansBean.ListBean.class, "{'following_nickname':'Fan','followed_nickname':'Idol'}")).contains("Idol"));

        // One bean with muteSpeaker set drives three adapters, and the last two share the same
        // layout.
        UserAttributeBean member = new UserAttributeBean();
        member.setNick("Guest");
        member.setMuteSpeaker(true);
        assertTrue(row(new WaitSpeakerAdapter(R.layout.wait_speaker_pop_item_layout), member).contains("Guest"));
        LiveAnchorAdapter anchors = new LiveAnchorAdapter(R.layout.live_people_item_layout);
        assertTrue(row(anchors, member).contains("Guest"));
        LiveUserAdapter users = new LiveUserAdapter(R.layout.live_people_item_layout);
        assertTrue(row(users, member).contains("Guest"));
        // For the same muted member, the speak icon is GONE in LiveUserAdapter but VISIBLE in
        // LiveAnchorAdapter, so the two adapters bind that icon differently.
        assertEquals(View.GONE, users.getViewByPosition(0, R.id.iv_live_item_speak).getVisibility());
        assertEquals(View.VISIBLE, anchors.getViewByPosition(0, R.id.iv_live_item_speak).getVisibility());
    }

    /**
     * Sets a one-bean list and returns the adapter, so it can be passed inline to list; typed so
     * the bean must match the adapter.
     */
    private static <T> BaseQuickAdapter<T, ?> withList(BaseQuickAdapter<T, ?> adapter, T bean) {
        adapter.setList(new ArrayList<>(List.of(bean)));
        return adapter;
    }

    @Test
    public void followButtonsFollowTheFollowState() {
        // my fans: one I don't follow back offers 回粉; once followed back the row redraws to 互粉
        UserFansBean.ListBean fan = bean(UserFansBean.ListBean.class, "{'following_nickname':'Fan','isFollowed':0}");
        UserFansAdapter fans = new UserFansAdapter(R.layout.user_fans_item_layout, null);
        assertTrue(row(fans, fan).contains("回粉"));
        // After the bean changes, the row is redrawn with the adapter's attention payload. The
        // list is laid out again so that pending partial bind runs before the text is read.
        // Without lay the TextView would still show the old text.
        fan.setIsFollowed(1);
        fans.notifyItemChanged(0, UserFansAdapter.PAYLOAD_ATTENTION);
        lay((RecyclerView) fans.getRecyclerView());
        assertEquals("互粉", ((TextView) fans.getViewByPosition(0, R.id.tv_item_attention)).getText().toString());

        // my follows: as read from the server each is followed; unfollowing offers 关注 or 回粉
        UserFocusBean.ListBean idol = bean(UserFocusBean.ListBean.class, "{'followed_nickname':'Idol','isFollowing':1}");
        // isAttention is true straight after parsing isFollowing 1, with no setter called.
        assertTrue(idol.isAttention());
        UserFocusAdapter focus = new UserFocusAdapter(R.layout.user_focus_item_layout, null);
        assertTrue(row(focus, idol).containsAll(List.of("Idol", "取消互粉")));
        idol.setAttention(false);
        // Same pattern as the fans row: change the bean, notify with a payload, lay out, then read
        // the button text.
        focus.notifyItemChanged(0, 901);
        lay((RecyclerView) focus.getRecyclerView());
        assertEquals("回粉", ((TextView) focus.getViewByPosition(0, R.id.tv_item_attention)).getText().toString());
    }

    @Test
    public void interestTagsShowTheChoiceAndReportTaps() {
        UserInterestBean group = bean(UserInterestBean.class,
                "{'name':'Music','child':[{'id':'1','name':'Jazz','isInterests':true},{'id':'2','name':'Rock','isInterests':false}]}");
        // The test records the name of the tapped child, taken from the position and child list
        // that the listener is given.
        UserInterestLevel1Adapter adapter = new UserInterestLevel1Adapter(null, R.layout.user_interest_level1_layout, null);
        List<Object> tapped = new ArrayList<>();
        adapter.setChildClickListener((position, children) -> tapped.add(children.get(position).getName()));
        assertTrue(row(adapter, group).containsAll(List.of("Music", "Jazz", "Rock")));

        // The level-2 tags are children of rv_user_interest_level2 in their list order. Jazz, with
        // isInterests true, must use the white text colour and Rock the black one. Tapping the
        // second tag must report only Rock.
        ViewGroup tags = (ViewGroup) adapter.getViewByPosition(0, R.id.rv_user_interest_level2);
        assertEquals(main.getColor(R.color.white_FFF), ((TextView) tags.getChildAt(0)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.black_000), ((TextView) tags.getChildAt(1)).getCurrentTextColor());
        tags.getChildAt(1).performClick();
        assertEquals(List.of("Rock"), tapped);
    }

    @Test
    public void aStickyObserverSkipsTheValueHeldAndANormalOneGetsIt() {
        // getOrCreateLiveData must hand back the same instance for the same key, so the value set
        // on control is the one any later observer of that key meets.
        LiveDataBus.BusMutableLiveData<String> control = LiveDataBus.getInstance().getOrCreateLiveData("sticky_test", String.class);
        assertSame(control, LiveDataBus.getInstance().getOrCreateLiveData("sticky_test", String.class));
        control.setValue("pause");

        // observed while the screen is created, as AudioPlayActivity does
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).create();
        List<String> got = new ArrayList<>();
        // observeSticky with true must not deliver the held "pause" when the activity starts and
        // resumes, only values set afterwards, so got holds just "play".
        control.observeSticky(screen.get(), true, got::add);
        screen.start().resume();
        assertEquals(List.of(), got);
        control.setValue("play");
        assertEquals(List.of("play"), got);

        // A second activity observes the same key with false after "play" is held.
        ActivityController<ComponentActivity> other = Robolectric.buildActivity(ComponentActivity.class).create();
        List<String> replayed = new ArrayList<>();
        control.observeSticky(other.get(), false, replayed::add);
        other.start();
        // With false, the held value is delivered once its activity starts.
        assertEquals(List.of("play"), replayed);
    }
}
