/*
 * Shows a live audio room as a full-width popup that slides up from the bottom, with speakers in a
 * three-column grid and the audience in a second grid placed in that grid's footer. Each time it
 * is shown it asks RtmClientUtil for the channel attributes. A member-list event sorts members
 * into speakers, audience and pending speak requests, remembers the local user, refills both
 * adapters and then runs updateControls. updateControls sets the RTC role, the mute state and
 * which buttons are visible. Button clicks open child popups, which are created on first use and
 * reused afterwards, while string events close the panel, refresh it, show toasts or swap it for
 * the shrunk popup.
 */
package cn.com.obrafen.ziwu.pop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.config.AppConfig;
import app.util.EventBusUtils;
import app.util.PrefsUtils;
import app.util.RequestHelper;
import app.util.RequestResultHandler;
import app.util.ToastUtils;
import app.rtc.ActivityNavigator;
import app.rtc.ChannelStateManager;
import app.rtc.RtcEngineManager;
import app.rtc.RtmClientUtil;
import app.rtc.RtmMessageUtils;
import app.rtm.RtmCommand;
import app.rtm.RtmTips;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.OtherUserAttentionActivity;
import cn.com.obrafen.ziwu.adapter.LiveAnchorAdapter;
import cn.com.obrafen.ziwu.adapter.LiveUserAdapter;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * Expanded live room panel. It lists speakers and audience members and holds the room controls. It
 * is registered on EventBus from the constructor to onDestroy, and every List<UserAttributeBean>
 * event rebuilds its lists and buttons.
 */
public class LiveUnfoldPop extends BasePopupWindow {

    @BindView(R.id.iv_live_shrink)
    ImageView ivLiveShrink;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.iv_live_on_wheat_record)
    ImageView ivLiveOnWheatRecord;
    @BindView(R.id.tv_live_name)
    TextView tvLiveName;
    @BindView(R.id.tv_live_anchor)
    TextView tvLiveAnchor;
    @BindView(R.id.rv_live_anchor)
    RecyclerView rvLiveAnchor;
    @BindView(R.id.iv_live_invitation)
    ImageView ivLiveInvitation;
    @BindView(R.id.iv_live_exit)
    ImageView ivLiveExit;
    @BindView(R.id.iv_live_on_waitSpeaker)
    ImageView ivLiveOnWaitSpeaker;
    @BindView(R.id.iv_live_speaker)
    ImageView ivLiveSpeaker;
    private Unbinder unbinder;
    /**
     * Can be null when passed in; the shrink button creates it on first use, and the "narrow"
     * event shows it only if it already exists.
     */
    private LiveShrinkagePop shrinkagePop;
    private Activity activity;
    private View anchorView;
    private String channelId;
    private String roomName;
    /**
     * Picks the record-button icon in the constructor: "1", "2" and "3" map to three drawables,
     * and any other value or an empty one keeps the layout's default.
     */
    private final String liveType;
    private UserSettingPop userSettingPop;

    /**
     * Grid of speakers; its footer holds the whole audience grid, so both lists scroll together in
     * one RecyclerView.
     */
    private LiveAnchorAdapter anchorAdapter;
    private final LiveUserAdapter userAdapter;
    /**
     * Inflated once in the constructor and reused across every list refresh, together with the
     * audience grid and the count label inside it.
     */
    private final View footerView;
    private final RecyclerView footerUserRecycler;
    private final TextView footerUserCount;
    /**
     * Written only by updateControls, and true only when the local user is both a speaker and an
     * admin. It decides whether the wait-speaker button opens the request list or sends a speak
     * request, and it gates the red dot.
     */
    private boolean isSpeakerAdmin;
    /**
     * Rebuilt on every member-list event. It is handed to WaitSpeakerPop when that popup is
     * created, and handed again through updateList each time the popup opens.
     */
    private final List<UserAttributeBean> waitSpeakers;
    private WaitSpeakerPop waitSpeakerPop;
    private final List<UserAttributeBean> audiences;
    private final List<UserAttributeBean> speakers;
    //被禁言后的静音功能
    private boolean isMuted;
    @BindView(R.id.iv_red_dot)
    ImageView ivRedDot;
    private LiveSettingPop liveSettingPop;
    private ExitLivePop exitLivePop;
    private PermissionPop permissionPop;
    private InviteSpeakPop inviteSpeakPop;
    private OtherUserJoinChannelPop otherUserJoinChannelPop;
    /**
     * Stays null until a member-list event contains an entry flagged as the local user, and
     * updateControls never runs before that. It is not reset between events, so a list without the
     * local user keeps the previous one.
     */
    private UserAttributeBean localUser;

    public LiveUnfoldPop(@NonNull @NotNull Activity context, LiveShrinkagePop shrinkagePop,
                         View anchorView, String channelId, String roomName, String liveType) {
        super(context);
        this.activity = context;
        this.shrinkagePop = shrinkagePop;
        this.anchorView = anchorView;
        this.channelId = channelId;
        this.roomName = roomName;
        this.liveType = liveType;
        // The layout must be inflated and bound before any bound field is touched; the
        // ButterKnife.bind call below fills tvLiveName and the other fields used right after it.
        View popLayout = createPopupById(R.layout.pop_live_unfold);
        setBackground(0);
        setContentView(popLayout);
        setKeyboardAdaptive(false);
        // -1 is MATCH_PARENT, so the panel spans the full screen width.
        setWidth(-1);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
        setPopupGravity(Gravity.TOP);
        unbinder = ButterKnife.bind(this, popLayout);
        tvLiveName.setText(roomName);
        tvLiveAnchor.setText("嘉宾");
        //数据类表
        audiences = new ArrayList<>();
        speakers = new ArrayList<>();
        waitSpeakers = new ArrayList<>();
        //footer布局
        footerView = LayoutInflater.from(this.activity).inflate(R.layout.live_people_footer_layout, (ViewGroup) rvLiveAnchor.getParent(), false);
        footerUserRecycler = footerView.findViewById(R.id.rv_live_user);
        footerUserCount = footerView.findViewById(R.id.tv_live_user);
        rvLiveAnchor.setLayoutManager(new GridLayoutManager(context, 3));
        anchorAdapter = new LiveAnchorAdapter(R.layout.live_people_item_layout);
        anchorAdapter.addFooterView(footerView);
        footerUserRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        userAdapter = new LiveUserAdapter(R.layout.live_people_item_layout);
        // Registered before the first show, so a member list posted while the panel is hidden
        // still updates it.
        EventBusUtils.registerSafe(this);
        // Re-fetches channel attributes on every show, so the lists are refreshed whenever the
        // panel reopens.
        setOnPopupWindowShowListener(new OnPopupWindowShowListener() {
            @Override
            public void onShowing() {
                refreshChannel();
            }
        });
        //只有创建者可以重新选择直播类型
        if (!TextUtils.isEmpty(liveType)) {
            if (liveType.equals("1")) {
                ivLiveOnWheatRecord.setImageDrawable(this.activity.getDrawable(R.drawable.public_live));
            } else if (liveType.equals("2")) {
                ivLiveOnWheatRecord.setImageDrawable(this.activity.getDrawable(R.drawable.privacy_live));
            } else if (liveType.equals("3")) {
                ivLiveOnWheatRecord.setImageDrawable(this.activity.getDrawable(R.drawable.fans_live));
            }
        }
        // Both grids share the same two listeners, which read the tapped member from whichever
        // adapter calls them.
        anchorAdapter.setOnItemLongClickListener(onItemLongClickListener);
        userAdapter.setOnItemLongClickListener(onItemLongClickListener);
        anchorAdapter.setOnItemClickListener(onItemClickListener);
        userAdapter.setOnItemClickListener(onItemClickListener);
    }


    @OnClick({R.id.iv_live_shrink, R.id.iv_live_on_wheat_record, R.id.iv_live_on_waitSpeaker, R.id.iv_live_speaker, R.id.iv_live_invitation,
            R.id.iv_live_exit})
    public void onClick(View view) {
        //直播间一键缩小
        if (view.getId() == R.id.iv_live_shrink) {
            // The expanded panel is hidden first and the shrunk one is shown at anchorView; the
            // shrunk one is created with a reference to this panel.
            dismiss();
            if (shrinkagePop == null) {
                shrinkagePop = new LiveShrinkagePop(activity, anchorView, channelId, roomName, this,liveType);
                shrinkagePop.showPopupWindow(anchorView);
            }
            shrinkagePop.showPopupWindow(anchorView);
        } else if (view.getId() == R.id.iv_live_exit) {
            if (exitLivePop == null) {
                exitLivePop = new ExitLivePop(activity, "exit");
                exitLivePop.showPopupWindow();
            }
            // The action is set again on every click, so the exit popup always opens in "exit"
            // mode even if it was reused elsewhere.
            exitLivePop.setAction("exit");
            exitLivePop.showPopupWindow();
        } else if (view.getId() == R.id.iv_live_on_wheat_record) {
            if (liveSettingPop == null) {
                liveSettingPop = new LiveSettingPop(activity, channelId, roomName);
                liveSettingPop.showPopupWindow();
            }
            liveSettingPop.showPopupWindow();
        } else if (view.getId() == R.id.iv_live_on_waitSpeaker) {
            // Admin speakers review pending speak requests, and everyone else asks to speak, which
            // first needs microphone permission.
            if (isSpeakerAdmin) {
                //管理员处理上麦申请
                if (waitSpeakerPop == null) {
                    waitSpeakerPop = new WaitSpeakerPop(activity, waitSpeakers, channelId);
                    waitSpeakerPop.updateList(waitSpeakers);
                    waitSpeakerPop.showPopupWindow();
                }
                waitSpeakerPop.showPopupWindow();
                waitSpeakerPop.updateList(waitSpeakers);
            } else {
                //普通用户进行申请上麦
                requestSpeakPermission(AppConfig.PERMISSION_RECORD_AUDIO);
            }
        } else if (view.getId() == R.id.iv_live_speaker) {
            // Toggles the local microphone in the RTC engine and the mute record in
            // ChannelStateManager together, then swaps the icon; isMuted tracks which of the two
            // states is current.
            if (!isMuted) {
                RtcEngineManager.getInstance().muteLocalAudio(true);
                ChannelStateManager.getInstance().addLocalMuteSpeaker();
                ivLiveSpeaker.setImageDrawable(activity.getDrawable(R.drawable.ban_speak));
                isMuted = true;
            } else {
                RtcEngineManager.getInstance().muteLocalAudio(false);
                ChannelStateManager.getInstance().removeLocalMuteSpeaker();
                ivLiveSpeaker.setImageDrawable(activity.getDrawable(R.drawable.speak));
                isMuted = false;
            }
        }
        //邀请其它用户进入频道
        else if (view.getId() == R.id.iv_live_invitation) {
            if (otherUserJoinChannelPop == null) {
                otherUserJoinChannelPop = new OtherUserJoinChannelPop(activity, channelId);
                otherUserJoinChannelPop.showPopupWindow();
                // The offline list is requested after each show, so the invite list reloads every
                // time it opens.
                otherUserJoinChannelPop.requestOfflineList();
            }
            otherUserJoinChannelPop.showPopupWindow();
            otherUserJoinChannelPop.requestOfflineList();
        }
    }

    /**
     * Delivered on the main thread, so the view updates below are safe to make from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String type) {
        //关闭Unfold窗口
        if (type.equals("closePop")) {
            dismissAll();
        }
        //刷新频道
        else if (type.equals("RefreshChannel")) {
            refreshChannel();
        }
        //同意上麦申请
        else if (type.equals(RtmTips.AGREE_REQUEST_SPEAK_TIP)) {
            ToastUtils.show(activity, RtmTips.AGREE_REQUEST_SPEAK_TIP);
        }
        //拒绝上麦申请
        else if (type.equals(RtmTips.REJECT_REQUEST_SPEAK_TIP)) {
            ToastUtils.show(activity, RtmTips.REJECT_REQUEST_SPEAK_TIP);
        }
        //移出房间
        else if (type.equals(RtmTips.KICKED_OUT_TIP)) {
            dismissAll();
            ToastUtils.show(activity, RtmTips.KICKED_OUT_TIP);
        }
        //禁麦
        else if (type.equals(RtmTips.MUTE_SPEAK_TIP)) {
            ToastUtils.show(activity, RtmTips.MUTE_SPEAK_TIP);
        }
        //被设置为听众
        else if (type.equals(RtmTips.BAN_SPEAK_TIP)) {
            ToastUtils.show(activity, RtmTips.BAN_SPEAK_TIP);
        } else if (type.equals("narrow")) {
            // "narrow" swaps this panel for the shrunk one, but only while AppConfig still holds a
            // current channel id and the shrunk popup already exists.
            if (isShowing()) {
                dismiss();
            }
            if (!TextUtils.isEmpty(AppConfig.getCurrentChannelId())) {
                if (shrinkagePop != null) {
                    shrinkagePop.showPopupWindow(anchorView);
                }
            }
        }
    }


    //人员列表管理功能监听（禁言/上麦）
    private final OnItemLongClickListener onItemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(@NonNull @NotNull BaseQuickAdapter adapter, @NonNull @NotNull View view, int position) {
            // Only users whose "localUserIsAdmin" preference is set get the user-setting menu. A
            // long press on the local user or the creator returns false so it is not consumed, and
            // any other long press returns true, even when nothing is shown for a non-admin.
            List list = adapter.getData();
            boolean isAdmin = PrefsUtils.getBoolean("localUserIsAdmin", false);
            if (isAdmin) {
                if (((UserAttributeBean) list.get(position)).isLocalUser()) {
                    return false;
                }
                if (((UserAttributeBean) list.get(position)).isCreator()) {
                    return false;
                }
                if (userSettingPop == null) {
                    // One UserSettingPop is reused for all members. It is constructed with the
                    // first target's state, and updateUserState retargets it to the pressed member
                    // before each show.
                    userSettingPop = new UserSettingPop(activity, channelId,
                            ((UserAttributeBean) list.get(position)).getId(),
                            ((UserAttributeBean) list.get(position)).isSpeaker(),
                            ((UserAttributeBean) list.get(position)).isMuteSpeaker());
                    userSettingPop.updateUserState(((UserAttributeBean) list.get(position)).isSpeaker(),
                            ((UserAttributeBean) list.get(position)).isMuteSpeaker(),
                            ((UserAttributeBean) list.get(position)).isAdmin(),
                            ((UserAttributeBean) list.get(position)).getId());
                    userSettingPop.showPopupWindow();
                }
                userSettingPop.updateUserState(((UserAttributeBean) list.get(position)).isSpeaker(),
                        ((UserAttributeBean) list.get(position)).isMuteSpeaker(),
                        ((UserAttributeBean) list.get(position)).isAdmin(),
                        ((UserAttributeBean) list.get(position)).getId());
                userSettingPop.showPopupWindow();
            }
            return true;
        }
    };

    //跳转到个人主页
    private final OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
            // Opens the tapped member's profile page, passing the member id in the bundle under
            // "id".
            List<?> list = adapter.getData();
            Bundle bundle = new Bundle();
            bundle.putString("id", ((UserAttributeBean) list.get(position)).getId());
            ActivityNavigator.launchWithExtras(activity, OtherUserAttentionActivity.class, bundle);
        }
    };

    public void refreshChannel() {
        try {
            // Runs on every show and on the "RefreshChannel" event. Any exception is printed and
            // ignored, so the lists simply keep their last contents.
            RtmClientUtil.getInstance().fetchChannelAttributes(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This panel is destroyed even when hidden, the shrunk one only if it is currently showing.
     * dismiss runs before onDestroy.
     */
    private void dismissAll() {
        if (isShowing()) {
            dismiss();
        }
        // onDestroy unregisters this panel from EventBus, so no further events reach it after this
        // call.
        onDestroy();
        if (shrinkagePop != null && shrinkagePop.isShowing()) {
            shrinkagePop.dismiss();
            shrinkagePop.onDestroy();
        }
    }


    /**
     * Requires localUser to be non-null. For a speaker who is an admin and not muted, this sets
     * the role "speaker", unmutes audio, shows the speaker button and shows the request-list icon.
     * A non-speaker gets the role "spectator", muted audio, a hidden speaker button and the
     * request-to-speak icon.
     */
    private void updateControls(){
        tvLiveName.setText(localUser.getLive_room_name());
        if (localUser.isSpeaker()) {
            //将用户切换为Broadcaster角色
            RtcEngineManager.getInstance().setRole("speaker");
            ivLiveSpeaker.setVisibility(View.VISIBLE);
            //管理员显示上麦申请记录按钮
            if (localUser.isAdmin()) {
                isSpeakerAdmin = true;
                //显示上麦记录按钮,可查看是否有新用户申请上麦
                ivLiveOnWaitSpeaker.setVisibility(View.VISIBLE);
                ivLiveOnWaitSpeaker.setImageDrawable(activity.getDrawable(R.drawable.on_wheat_record));
            } else {
                isSpeakerAdmin = false;
                ivLiveOnWaitSpeaker.setVisibility(View.GONE);
            }
            //新加入的用户不是静音状态,否则是静音状态
            if (!localUser.isMuteSpeaker()) {
                RtcEngineManager.getInstance().muteLocalAudio(false);
                ivLiveSpeaker.setImageDrawable(activity.getDrawable(R.drawable.speak));
                isMuted = false;
            } else {
                RtcEngineManager.getInstance().muteLocalAudio(true);
                isMuted = true;
                ivLiveSpeaker.setImageDrawable(activity.getDrawable(R.drawable.ban_speak));
            }
        } else {
            RtcEngineManager.getInstance().setRole("spectator");
            RtcEngineManager.getInstance().muteLocalAudio(true);
            ivLiveSpeaker.setVisibility(View.GONE);
            ivLiveOnWaitSpeaker.setVisibility(View.VISIBLE);
            ivLiveOnWaitSpeaker.setImageDrawable(activity.getDrawable(R.drawable.on_wheat));
            isSpeakerAdmin = false;
        }
        //只有create才能修改和显示房间属性
        if (localUser.isCreator()) {
            ivLiveOnWheatRecord.setVisibility(View.VISIBLE);
        } else {
            ivLiveOnWheatRecord.setVisibility(View.GONE);
        }
        //显示当前麦位列表是否有新用户申请上麦
        if (isSpeakerAdmin && waitSpeakers.size() > 0) {
            ivRedDot.setVisibility(View.VISIBLE);
        } else {
            ivRedDot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(List<UserAttributeBean> userAttributeBeanList) {
        // The three lists are cleared and rebuilt from scratch on each event. Every member goes to
        // exactly one of speakers or audiences, and also to waitSpeakers when waiting. For
        // example, one speaker plus three listeners of whom two are waiting gives lists of sizes
        // 1, 3 and 2.
        speakers.clear();
        audiences.clear();
        waitSpeakers.clear();
        for (int i = 0; i < userAttributeBeanList.size(); i++) {
            UserAttributeBean userAttributeBean = userAttributeBeanList.get(i);
            //记录本地用户
            if (userAttributeBean.isLocalUser()) {
                localUser = userAttributeBean;
            }
            //添加主播嘉宾
            if (userAttributeBean.isSpeaker()) {
                speakers.add(userAttributeBean);
            }
            //听众
            else {
                audiences.add(userAttributeBean);
            }
            //申请上麦用户
            if (userAttributeBean.isWaitSpeaker()) {
                waitSpeakers.add(userAttributeBean);
            }
        }

        //听众添加
        if (audiences.size() > 0) {
            // The footer label is set only when there are listeners; with an empty audience it
            // keeps whatever text it had.
            footerUserCount.setText("听众");
        }
        userAdapter.setList(audiences);
        //嘉宾添加
        anchorAdapter.setList(speakers);
        // Adapters are reattached on every event after their lists are replaced.
        footerUserRecycler.setAdapter(userAdapter);
        rvLiveAnchor.setAdapter(anchorAdapter);
        //更新功能按钮
        if (localUser != null) {
            updateControls();
        }
    }

    //检查权限
    private void requestSpeakPermission(String... permission) {
        // The activity must be a FragmentActivity, because RxPermissions is built from the cast.
        RequestHelper.subscribe(new RxPermissions((FragmentActivity) activity), new RequestResultHandler() {
            @Override
            public void onGranted(Permission result) {
                // Only a grant of record-audio permission marks the local uid as waiting in
                // ChannelStateManager and then sends the REQUEST_SPEAK message to the channel.
                if (result.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
                    //是否加入waitSpeaker
                    ChannelStateManager.getInstance().addWaitSpeaker(PrefsUtils.getUid());
                    RtmMessageUtils.sendMessage(RtmCommand.REQUEST_SPEAK, channelId, RtmTips.REQUEST_SPEAK_TIP, true);
                }
            }

            @Override
            public void onDeniedForever(Permission result) {
                // The PermissionPop is created on first use and then reused; its text is set
                // through showPermissionRationale each time it is shown.
                if (permissionPop == null) {
                    permissionPop = new PermissionPop(activity);
                    permissionPop.showPopupWindow();
                    showPermissionRationale(result);
                }
                permissionPop.showPopupWindow();
                showPermissionRationale(result);
            }

            @Override
            public void onDenied(Permission result) {
                // A plain denial only shows a toast, and no speak request is sent.
                ToastUtils.show(activity, "拒绝了权限"+","+"申请上麦失败");
            }

        }, permission);
    }


    private void showPermissionRationale(Permission result) {
        // Only the record-audio permission has rationale text; for any other permission the popup
        // keeps its current text.
        if (result.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
            permissionPop.setPermissionText("如果您要申请上麦"+","+"请在应用设置中开启麦克风权限");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens before the base popup is torn down, so no event reaches a
        // destroyed panel.
        EventBusUtils.unregisterSafe(this);
        super.onDestroy();
    }
}
