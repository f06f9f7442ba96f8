/*
 * Bottom-sheet menu of live-room settings in which every entry closes the sheet. The volume and
 * rename entries open their own popups, which are kept in fields and reused on later taps. The
 * local-music entry posts the "intentFileManager" event on EventBus, and the stop-play entry stops
 * music through RtcEngineManager. Before each showing, the stop-play entry and its divider are
 * shown or hidden according to the persisted musicPlaying flag.
 */
package cn.com.obrafen.ziwu.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.rtc.RtcEngineManager;
import app.util.EventBusUtils;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 直播设置弹窗
 */
public class LiveSettingPop extends BasePopupWindow {
    @BindView(R.id.tv_volume)
    public TextView tvVolume;
    @BindView(R.id.tv_local_music)
    public TextView tvLocalMusic;
    @BindView(R.id.tv_update_room_name)
    public TextView tvUpdateRoomName;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.view_line)
    public View viewLine;
    @BindView(R.id.tv_stop_play)
    public TextView tvStopPlay;

    public VolumeControlPop volumeControlPop;
    public UpdateChannelNamePop updateRoomNamePop;
    public int requestCode = 101;
    //房间id
    public final String channelId;
    //房间名字
    public String channelName;

    public Activity activity;

    public LiveSettingPop(final Activity activity, String channelId, String channelName) {
        super(activity);
        this.activity = activity;
        this.channelId = channelId;
        this.channelName = channelName;
        final View contentView = createPopupById(R.layout.pop_live_setting_layout);
        // Views are bound here in the constructor so that the show listener below can use
        // tvStopPlay and viewLine.
        ButterKnife.bind(this,contentView);
        setContentView(contentView);
        setOutSideDismiss(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutSideTouchable(true);
        setOutSideDismiss(true);
        setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
        setPopupGravity(Gravity.BOTTOM);
        /*
         * 在弹窗展示前处理相关逻辑
         */
        setOnPopupWindowShowListener(new OnPopupWindowShowListener() {
            @Override
            public void onShowing() {
                // Read on every showing with a false default, so when no flag is stored the stop
                // entry and the divider stay hidden.
                if (PrefsUtils.getBoolean("musicPlaying",false)){
                    tvStopPlay.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                }else {
                    tvStopPlay.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_volume, R.id.tv_local_music, R.id.tv_update_room_name, R.id.tv_stop_play})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_volume) {
            // The volume popup is created on the first tap and reused afterwards, so it keeps its
            // own state between openings.
            if (volumeControlPop == null) {
                volumeControlPop = new VolumeControlPop(activity);
                volumeControlPop.showPopupWindow();
            }
            volumeControlPop.showPopupWindow();
            // This sheet closes after the volume popup appears, leaving only the volume popup on
            // screen.
            dismiss();

        } else if (id == R.id.tv_local_music) {
            // Only an event name is posted; what happens next depends on whichever EventBus
            // subscriber handles "intentFileManager".
            EventBusUtils.post("intentFileManager");
            dismiss();
        } else if (id == R.id.tv_update_room_name) {
            if (updateRoomNamePop == null) {
                updateRoomNamePop = new UpdateChannelNamePop(activity, channelId, channelName);
                updateRoomNamePop.setEditName(channelName);
                updateRoomNamePop.showPopupWindow();
            }
            // The field is reset to channelName on every tap, so text from an earlier opening is
            // replaced before the popup shows.
            updateRoomNamePop.setEditName(channelName);
            updateRoomNamePop.showPopupWindow();
            dismiss();
            /*
             * 停止播放音乐
             *
             */
        } else if (id == R.id.tv_stop_play) {
            // Only stops playback; the musicPlaying flag is not touched here, and the next showing
            // reads it again.
            RtcEngineManager.getInstance().stopMusic();
            dismiss();
        }
    }
}
