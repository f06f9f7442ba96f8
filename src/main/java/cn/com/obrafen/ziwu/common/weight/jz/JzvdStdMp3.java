/*
 * Extends the standard Jzvd view with its own layout and keeps the poster image visible while
 * playing or paused. A click on the poster toggles the controls in those states. The fullscreen
 * orientation follows the video's shape, and reset restores the default orientations.
 */
package cn.com.obrafen.ziwu.common.weight.jz;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;

import cn.com.obrafen.ziwu.common.R;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 显示封面图片
 */
public class JzvdStdMp3 extends JzvdStd {
    /**
     * Set only by the one-argument constructor, so it is null when the view is inflated from XML.
     */
    public Context mContext;

    public JzvdStdMp3(Context context) {
        super(context);
        mContext = context;
    }

    public JzvdStdMp3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard_mp3;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Toggles the controls only while playing or paused; in other states only the base click
        // handling runs.
        if (i == cn.jzvd.R.id.poster) {
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                onClickUiToggle();
            }
        }
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // Keeps the back button visible on the normal-size screen as well.
        this.backButton.setVisibility(VISIBLE);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // A zero size is ignored. For example, 720x1280 selects portrait, while 1280x720 or a
        // square frame selects landscape.
        if (width > 0 && height > 0) {
            if (height > width) {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else {
                Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // These orientation fields are static and shared by every Jzvd view, so reset puts back
        // the defaults for all of them.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The base method's poster visibility is overridden, so the poster stays shown in each
        // playing and pause state.
        posterImageView.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        posterImageView.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        posterImageView.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        posterImageView.setVisibility(VISIBLE);
    }


    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
    }
}
