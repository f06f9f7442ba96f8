/*
 * A VideoView that measures to the size its parent offers instead of the video's aspect ratio, and
 * keeps each prepared instance in a static weak set. Once prepared, a view records its
 * MediaPlayer, joins the set and applies the volume from ViewFactory.mute. updateAllVolumes
 * reapplies that volume across the set, and stopPlayback drops the player and removes the view
 * from it.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import cn.com.obrafen.views.util.ViewFactory;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 铺满父布局给出大小的视频view，不按视频比例留边。准备完成后按ViewFactory.mute设置音量。
 */
public class FullScreenVideoView extends VideoView {
    // 已准备好的视频view，静音切换时一起更新
    private static Set<FullScreenVideoView> preparedViews = Collections
            .newSetFromMap(new WeakHashMap<FullScreenVideoView, Boolean>());
    private MediaPlayer mediaPlayer;

    public FullScreenVideoView(Context context) {
        super(context);
        init();
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                preparedViews.add(FullScreenVideoView.this);
                updateVolume();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the wanted size, getDefaultSize returns the spec size for AT_MOST and EXACTLY,
        // so the view fills the given space, and 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        mediaPlayer = null;
        preparedViews.remove(this);
    }

    private void updateVolume() {
        if (mediaPlayer == null) {
            return;
        }
        // Both channels get the same level: 0 when muted, full volume 1 otherwise.
        float volume = ViewFactory.mute ? 0f : 1f;
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (IllegalStateException e) {
            // 播放器已释放
            mediaPlayer = null;
        }
    }

    /**
     * 按ViewFactory.mute更新所有已准备好的视频的音量
     */
    public static void updateAllVolumes() {
        // Loops over an array copy, so the live weak set is not iterated while views are added,
        // removed or collected.
        for (FullScreenVideoView view : preparedViews.toArray(new FullScreenVideoView[0])) {
            view.updateVolume();
        }
    }
}
