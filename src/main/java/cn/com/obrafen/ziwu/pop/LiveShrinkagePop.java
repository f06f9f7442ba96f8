/*
 * Compact strip shown while the live room is collapsed. It registers on EventBus when it is built
 * and unregisters in onDestroy. Member attribute lists split users into speakers and waiting
 * speakers, draw the speaker avatars, and set the record icon and red dot from the local user's
 * state. Taps open reusable child popups (invite, waiting list, exit, permission hint) or request
 * the record-audio permission to ask to speak, while a tap on the strip or the avatars replaces it
 * with a new LiveUnfoldPop. Room-closed and kicked-out events tear down this strip, the shared
 * unfold popup and any invite popup.
 */
package cn.com.obrafen.ziwu.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.rtm.RtmCommand;
import app.rtm.RtmTips;
import app.config.AppConfig;
import app.rtc.ChannelStateManager;
import app.rtc.RtmClientUtil;
import app.rtc.RtmMessageUtils;
import app.util.EventBusUtils;
import app.util.PrefsUtils;
import app.util.RequestHelper;
import app.util.RequestResultHandler;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.RTMMessageBean;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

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
 * 直播收起后显示的弹窗
 */
public class LiveShrinkagePop extends BasePopupWindow {
    @BindView(R.id.rl_shrinkage_user_avatar)
    public LinearLayout rlShrinkageUserAvatar;
    @BindView(R.id.iv_live_invitation)
    public ImageView ivLiveInvitation;
    @BindView(R.id.iv_live_on_wheat_record)
    public ImageView ivLiveOnWheatRecord;
    @BindView(R.id.iv_live_exit)
    public ImageView ivLiveExit;
    @BindView(R.id.rl_shrinkage)
    public RelativeLayout rlShrinkage;
    @BindView(R.id.iv_red_dot)
    public ImageView ivRedDot;

    public Activity activity;
    public View anchorView;
    public String channelId;
    public String channelName;
    public ExitLivePop exitPop;
    public InviteSpeakPop inviteSpeakPop;
    public UserAttributeBean localUser;
    /**
     * Set true when the local user is a speaker and admin, set false when the local user is not a
     * speaker, and left unchanged for a non-admin speaker; it decides whether the record icon
     * opens the waiting list or requests to speak.
     */
    public boolean onWheat;
    /**
     * Static, so each new strip overwrites the one shared reference that dismissAllPops tears
     * down; the unfold popup created on a tap is kept in a local variable, not stored here.
     */
    public static LiveUnfoldPop liveUnfoldPop;
    public PermissionPop permissionPop;
    public Unbinder unbinder;
    public final String fromSource;

    /**
     * Cleared and refilled in place by each attribute list; the same list object is passed to
     * WaitSpeakerPop's constructor and to updateList.
     */
    public final List<UserAttributeBean> waitSpeakerList;
    public final List<UserAttributeBean> speakerList;
    public WaitSpeakerPop waitSpeakerPop;
    public OtherUserJoinChannelPop otherUserJoinPop;


    /**
     * 创建一个自定义的弹出框
     */
    public LiveShrinkagePop(@NonNull @NotNull final Activity context, View anchorView, String channelId, String channelName, LiveUnfoldPop liveUnfoldPop, String fromSource) {
        super(context);
        this.activity = context;
        this.anchorView = anchorView;
        this.channelId = channelId;
        this.channelName = channelName;
        LiveShrinkagePop.liveUnfoldPop = liveUnfoldPop;
        this.fromSource = fromSource;
        final View contentView = createPopupById(R.layout.pop_live_shrinkage);
        //设置自定义布局
        setContentView(contentView);
        //去除背景
        setBackground(0);
        setKeyboardAdaptive(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setBackPressEnable(false);
        setOutSideDismiss(false);
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
        setPopupGravity(Gravity.TOP);
        // 用户列表集合
        waitSpeakerList = new ArrayList<>();
        speakerList = new ArrayList<>();
        //butterknife
        ButterKnife.bind(this, contentView);
        // Registered on EventBus from construction to onDestroy. The three onEventMessage overloads
        // are chosen by event type: String, RTMMessageBean or List.
        EventBusUtils.registerSafe(this);
        // 拉取频道属性, 显示主播头像和上麦状态
        try {
            // Registration above comes first, so any List event this fetch leads to can reach this
            // strip; if the fetch throws, the exception is printed and construction continues.
            RtmClientUtil.getInstance().fetchChannelAttributes(channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @OnClick({R.id.iv_live_invitation, R.id.iv_live_on_wheat_record, R.id.iv_live_exit, R.id.rl_shrinkage, R.id.rl_shrinkage_user_avatar})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_live_invitation) {
            //判断邀请是否创建
            if (otherUserJoinPop == null) {
                otherUserJoinPop = new OtherUserJoinChannelPop(activity, channelId);
                otherUserJoinPop.showPopupWindow();
                // The offline list is requested again on every tap, not only when the popup is
                // first created.
                otherUserJoinPop.requestOfflineList();
            }
            otherUserJoinPop.showPopupWindow();
            otherUserJoinPop.requestOfflineList();
        } else if (id == R.id.iv_live_on_wheat_record) {
            //判断上麦状态
            if (onWheat) {
                //判断等待上麦弹窗是否创建
                if (waitSpeakerPop == null) {
                    waitSpeakerPop = new WaitSpeakerPop(activity, waitSpeakerList, channelId);
                    waitSpeakerPop.updateList(waitSpeakerList);
                    waitSpeakerPop.showPopupWindow();
                }

                waitSpeakerPop.showPopupWindow();
                // The waiting list is pushed again after showing, so a reused popup reflects the
                // latest attribute event.
                waitSpeakerPop.updateList(waitSpeakerList);
            } else {
                //判断麦克风权限
                requestPermissions(AppConfig.PERMISSION_RECORD_AUDIO);

            }

        } else if (id == R.id.iv_live_exit) {
            //判断pop是否存在
            if (exitPop == null) {
                exitPop = new ExitLivePop(activity, "exit");
                exitPop.showPopupWindow();

            }
            // Reset to "exit" on every tap, so a reused confirmation always shows the exit action.
            exitPop.setAction("exit");
            exitPop.showPopupWindow();
        } else if (view.getId() == R.id.rl_shrinkage || view.getId() == R.id.rl_shrinkage_user_avatar) {
            //展开动画布局
            dismiss();
            // A new unfold popup is built on each tap and given this strip, the anchor view and
            // fromSource, then shown against the anchor.
            LiveUnfoldPop liveUnfoldPop = new LiveUnfoldPop(activity, LiveShrinkagePop.this, anchorView, channelId, channelName, fromSource);
            liveUnfoldPop.showPopupWindow(anchorView);

        }

    }

    /**
     * 销毁所有popupWindow
     */
    private void dismissAllPops() {
        //销毁缩放动画pop
        // This popup is torn down even when hidden, the shared unfold popup only when showing;
        // the invite popup is torn down whenever it exists.
        if (isShowing()) {
            dismiss();
        }
        // onDestroy unregisters this strip from EventBus, so no further events reach it after
        // teardown.
        onDestroy();
        //判断展开pop是否显示
        if (liveUnfoldPop != null && liveUnfoldPop.isShowing()) {
            liveUnfoldPop.dismiss();
            liveUnfoldPop.onDestroy();
        }
        //判断邀请上麦pop是否存在
        if (inviteSpeakPop != null) {
            inviteSpeakPop.dismiss();
            inviteSpeakPop.onDestroy();
        }

    }

    /**
     * EventBus处理不同消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String msg) {
        // Both "closePop" and the kicked-out tip tear down every popup before the toast appears;
        // the agree and reject request tips only show a toast.
        if (msg.equals("closePop")) {
            dismissAllPops();
            ToastUtils.showToast(activity, "房间关闭");

        } else if (msg.equals(RtmTips.KICKED_OUT_TIP)) {
            dismissAllPops();
            ToastUtils.showToast(activity,RtmTips.KICKED_OUT_TIP);
        }else if (msg.equals(RtmTips.AGREE_REQUEST_SPEAK_TIP)) {
            ToastUtils.showToast(activity,RtmTips.AGREE_REQUEST_SPEAK_TIP);

        }else if (msg.equals(RtmTips.REJECT_REQUEST_SPEAK_TIP)) {
            ToastUtils.showToast(activity,RtmTips.REJECT_REQUEST_SPEAK_TIP);
        }



    }

    /**
     * EventBus处理不同消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RTMMessageBean msg) {
        // Only INVITE_SPEAK is handled. Later invites reuse the existing popup, which keeps the
        // inviter id from the message that created it.
        if (msg.getCmd().equals(RtmCommand.INVITE_SPEAK)) {
            if (inviteSpeakPop == null) {
                inviteSpeakPop = new InviteSpeakPop(activity, msg.getFrom(), channelId);
                if (!inviteSpeakPop.isShowing()) {
                    inviteSpeakPop.showPopupWindow();

                }
            }

            // Skipped while the popup is already on screen, so a repeated invite does not show it
            // a second time.
            if (!inviteSpeakPop.isShowing()) {
                inviteSpeakPop.showPopupWindow();

            }
        }


    }

    /**
     * 显示主播头像
     */
    private void showUserAvatars(List<UserAttributeBean> speakerList) {
        //判断集合是否为空
        if (speakerList.size() > 0) {
            // The row is rebuilt on each call: old avatars are removed, then one ImageView per
            // speaker is added in list order.
            rlShrinkageUserAvatar.setVisibility(View.VISIBLE);
            rlShrinkageUserAvatar.removeAllViews();
            for (int i = 0; i < speakerList.size(); i++) {
                String imageUrl = speakerList.get(i).getAvatar();
                ImageView imageView;

                // The first speaker uses live_shrinkage_head2 and the rest use
                // live_shrinkage_head; for example, three speakers give head2, head, head.
                if (i != 0) {
                    imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.live_shrinkage_head, rlShrinkageUserAvatar, false);
                } else {
                    imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.live_shrinkage_head2, rlShrinkageUserAvatar, false);
                }
                Glide.with(getContext()).load(imageUrl)
                        //加载中显示的图片
                        .placeholder(R.mipmap.default_avatar)
                        //加载失败显示的图片
                        .error(R.mipmap.default_avatar)
                        //设置为圆形
                        .transform(new CircleCrop())
                        .into(imageView);
                //添加视图
                rlShrinkageUserAvatar.addView(imageView);
            }

        } else {
            rlShrinkageUserAvatar.setVisibility(View.GONE);
        }

    }

    /**
     * 对收到的消息进行解析
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(List<UserAttributeBean> msg) {

        // Each event replaces the earlier state. Example: [A speaker, B waiting, C local speaker]
        // gives speakerList [A, C], waitSpeakerList [B] and localUser C. A user with both flags
        // set lands in both lists.
        if (msg != null) {
            //先清空
            waitSpeakerList.clear();
            speakerList.clear();
            //遍历
            for (int i = 0; i < msg.size(); i++) {
                UserAttributeBean userAttributeBean = msg.get(i);
                //判断申请上麦者
                if (userAttributeBean.isWaitSpeaker()) {
                    waitSpeakerList.add(userAttributeBean);
                }
                //判断主播
                if (userAttributeBean.isSpeaker()) {
                    speakerList.add(userAttributeBean);
                }
                //判断本机
                if (userAttributeBean.isLocalUser()) {
                    // localUser is never reset per event, so it keeps the last local user seen
                    // even when a later list lacks one.
                    localUser = userAttributeBean;
                }
            }
            // localUser is dereferenced there, so the icon waits for a list that holds the local
            // user; members' attributes arrive one by one.
            if (localUser != null) {
                updateWheatIcon(localUser, waitSpeakerList);
            }

            showUserAvatars(speakerList);


        }


    }

    /**
     * 判断身份是否上麦
     */
    private void updateWheatIcon(UserAttributeBean localUser, List<UserAttributeBean> waitSpeakerList) {
        if (localUser.isSpeaker()) {
            if (localUser.isAdmin()) {
                onWheat = true;
                ivLiveOnWheatRecord.setVisibility(View.VISIBLE);
                ivLiveOnWheatRecord.setImageDrawable(activity.getDrawable(R.drawable.on_wheat_record));
            }
        } else {
            ivLiveOnWheatRecord.setVisibility(View.VISIBLE);
            ivLiveOnWheatRecord.setImageDrawable(activity.getDrawable(R.drawable.on_wheat));
            onWheat = false;
        }
        // The red dot shows only when onWheat is true and someone is waiting. For example, an
        // admin speaker with two people waiting sees it, while a non-speaker never does.
        if (onWheat && waitSpeakerList.size() > 0) {
            ivRedDot.setVisibility(View.VISIBLE);
        } else {
            ivRedDot.setVisibility(View.GONE);
        }
    }

    private void requestPermissions(String... permissions) {
        // Like the invite popup, this needs the activity to be a FragmentActivity, or the cast
        // throws ClassCastException.
        RequestHelper.subscribe(new RxPermissions((FragmentActivity) activity), new RequestResultHandler() {
            @Override
            public void onGranted(Permission result) {
                if (result.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
                    // On grant, the local uid is added to the waiting speakers and REQUEST_SPEAK
                    // is sent to channelId with the last argument true, while the invite replies
                    // pass false.
                    ChannelStateManager.getInstance().addWaitSpeaker(PrefsUtils.getUid());
                    RtmMessageUtils.sendMessage(RtmCommand.REQUEST_SPEAK,channelId, RtmTips.REQUEST_SPEAK_TIP,true);
                }


            }


            @Override
            public void onDeniedForever(Permission result) {
                // The hint popup is created on the first permanent denial and reused afterwards;
                // showRationale writes its text.
                if (permissionPop == null) {
                    permissionPop = new PermissionPop(activity);
                    permissionPop.showPopupWindow();
                    showRationale(result);
                }
                permissionPop.showPopupWindow();
                showRationale(result);
            }

            @Override
            public void onDenied(Permission result) {
                ToastUtils.showToast(activity, "拒绝了权限,申请上麦失败");
            }
        }, permissions);
    }

    private void showRationale(Permission result) {
        if (result.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
            permissionPop.setPermissionText("如果您要申请上麦,请在应用设置中开启麦克风权限");
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering here, before the base teardown, stops further String, RTMMessageBean and
        // List events from reaching this strip.
        EventBusUtils.unregisterSafe(this);
        super.onDestroy();
    }
}
