/*
 * Builds a centered, dimmed popup with two seek bars that set the music and recording volumes
 * through RtcEngineManager, each with a number label beside it. The microphone bar is set once, at
 * construction, from microPhoneVolume. The music block is rebuilt on every showing: it is hidden
 * unless the musicPlaying preference is true, and otherwise loaded from the engine's current music
 * volume. Because the bar listeners are attached before any setProgress call, loading a value also
 * sends it back to the engine and updates the label.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rtc.RtcEngineManager;
import app.util.PrefsUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import razerdp.basepopup.BasePopupWindow;

/**
 * 音量控制面板
 */
public class VolumeControlPop extends BasePopupWindow {

    @BindView(R.id.tv_music_volume)
    public TextView tvMusicVolume;
    @BindView(R.id.seek_bar_music)
    public AppCompatSeekBar seekBarMusic;
    @BindView(R.id.tv_microPhone_volume)
    public TextView tvMicroPhoneVolume;
    @BindView(R.id.seek_bar_microPhone)
    public AppCompatSeekBar seekBarMicroPhone;
    @BindView(R.id.tv_music_volume_num)
    public TextView tvMusicVolumeNum;
    @BindView(R.id.tv_microPhone_volume_num)
    public TextView tvMicroPhoneVolumeNum;

    // 麦克风默认音量
    public int microPhoneVolume = 100;
    /**
     * Kept for the toast shown when the music volume cannot be read.
     */
    public Context context;

    public VolumeControlPop(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#8f000000"));
        this.context = context;
        View view = createPopupById(R.layout.pop_volume_control_layout);
        // Binding must follow inflation and come before any use of the bar and label fields below,
        // which stay null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        setContentView(view);
        setWidth(-1);// MATCH_PARENT
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
        // Runs each time the popup is about to show, so the music block reflects the current
        // preference and engine volume rather than values left from the last showing.
        setOnPopupWindowShowListener(new OnPopupWindowShowListener() {
            @Override
            public void onShowing() {
                // 不在播放背景音乐，则不显示背景音乐音量控制块
                if (PrefsUtils.getBoolean("musicPlaying", false)) {
                    tvMusicVolume.setVisibility(View.VISIBLE);
                    seekBarMusic.setVisibility(View.VISIBLE);
                    tvMusicVolumeNum.setVisibility(View.VISIBLE);
                    // 获取音乐音量
                    int musicPublishVolume = RtcEngineManager.getInstance().getMusicPublishVolume();
                    // A negative value counts as a failure: the bar and number keep their
                    // old values and only a toast appears.
                    if (musicPublishVolume >= 0) {
                        tvMusicVolumeNum.setText(musicPublishVolume + "");
                        // When the value changes, setting progress fires onProgressChanged, which
                        // calls adjustMusicVolume with the same number; for example, a read of 60
                        // leaves the bar, the label and the engine all at 60.
                        seekBarMusic.setProgress(musicPublishVolume);
                    } else {
                        ToastUtils.show(context, "获取音乐音量失败");
                    }
                } else {
                    // GONE rather than INVISIBLE, so the hidden music controls take no layout
                    // space.
                    tvMusicVolume.setVisibility(View.GONE);
                    seekBarMusic.setVisibility(View.GONE);
                    tvMusicVolumeNum.setVisibility(View.GONE);
                }
            }
        });
        // 背景音乐音量控制
        seekBarMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // fromUser is not checked, so both user drags and setProgress calls send every
            // progress change to the engine and the label.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 调节背景音乐音量
                RtcEngineManager.getInstance().adjustMusicVolume(progress);
                tvMusicVolumeNum.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 麦克风音量控制
        seekBarMicroPhone.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change goes straight to adjustRecordingVolume and to the
                // microphone label.
                RtcEngineManager.getInstance().adjustRecordingVolume(progress);
                tvMicroPhoneVolumeNum.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Runs after the listener is attached, so if the bar's value differs, this also sends
        // microPhoneVolume (100 by default) to adjustRecordingVolume. The label is also set
        // directly, in case the value was unchanged and no callback fired.
        seekBarMicroPhone.setProgress(microPhoneVolume);
        tvMicroPhoneVolumeNum.setText(microPhoneVolume + "");
    }
}
