/*
 * Connects a Jzvd player view to ExoPlayer. prepare releases any earlier player, then posts to the
 * main looper a block that builds a SimpleExoPlayer, picks an HLS or progressive source from the
 * URL, registers this object as listener and starts playback. ExoPlayer callbacks reach jzvd
 * through `handler`. The first available SurfaceTexture is kept in the static SAVED_SURFACE and
 * triggers prepare. While the player buffers, BufferProgressTask reports the buffered percentage
 * every 300 ms.
 */
package cn.com.obrafen.ziwu.common.weight.jz.CustomMedia;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;

import cn.com.obrafen.ziwu.common.R;
import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * Media backend for Jzvd that also receives player and video callbacks through Player.EventListener and VideoListener.
 */
public class JZMediaExo extends JZMediaInterface implements Player.EventListener, VideoListener {

    /**
     * Stays null until the block posted by prepare runs, and again after release. start, pause,
     * isPlaying, setVolume and setSpeed assume it is set.
     */
    public SimpleExoPlayer simpleExoPlayer;
    /**
     * Set to a BufferProgressTask in prepare; it reposts itself through `handler` until buffering
     * reaches 100%.
     */
    public Runnable callback;
    public String TAG = "JZMediaExo";
    /**
     * Target of the last accepted seek. seekTo drops a request equal to it, so calling
     * seekTo(5000) twice seeks only once.
     */
    public long previousSeek = 0;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void start() {
        simpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void prepare() {
        final Context context = jzvd.getContext();
        // Releases an earlier player first; release acts only when handler, thread and player are
        // all non-null.
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        // The handler runs on the main looper, so the player is built and used on the main thread.
        // `handler` binds to the calling thread's looper, and all jzvd callbacks are posted to it.
        mMediaHandler = new Handler(context.getMainLooper());
        handler = new Handler();
        mMediaHandler.post(() -> {
            AdaptiveTrackSelection.Factory bandwidthMeter = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, bandwidthMeter);
            // Buffer settings: at least 360 s and at most 600 s buffered; playback starts after 1
            // s, or after 5 s following a rebuffer. The allocator uses 64 KiB segments. A target
            // of -1 lets the load control size the byte target from the tracks.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setAllocator(new DefaultAllocator(true,
                            65536))
                    .setBufferDurationsMs(360000,
                            600000, 1000, 5000)
                    .setPrioritizeTimeOverSizeThresholds(false)
                    .setTargetBufferBytes(-1)
                    .build();
            DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter.Builder(context).build();
            DefaultRenderersFactory renderFactory = new DefaultRenderersFactory(context);
            simpleExoPlayer = new SimpleExoPlayer.Builder(context, renderFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter1).build();
            DefaultDataSourceFactory dataSourceFactor = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getResources().getString(R.string.app_name)));
            String urls = jzvd.jzDataSource.getCurrentUrl().toString();
            MediaSource videoSource;
            // .m3u8 地址使用 HLS 源
            if (urls.contains(".m3u8")) {
                videoSource = new HlsMediaSource.Factory(dataSourceFactor).createMediaSource(Uri.parse(urls));
            } else
                videoSource = new ProgressiveMediaSource.Factory(dataSourceFactor).createMediaSource(Uri.parse(urls));
            simpleExoPlayer.addVideoListener((VideoListener) this);
            String urlLink = "URL Link = " + urls;
            simpleExoPlayer.addListener((Player.EventListener) this);
            // Repeat mode 1 is Player.REPEAT_MODE_ONE and 0 is REPEAT_MODE_OFF, so a looping
            // source replays its single item.
            if (Boolean.valueOf(jzvd.jzDataSource.looping)) {
                simpleExoPlayer.setRepeatMode(1);
            } else {
                simpleExoPlayer.setRepeatMode(0);
            }
            // Play-when-ready is set right after prepare, so playback begins once the player is
            // ready without waiting for start().
            simpleExoPlayer.prepare(videoSource);
            simpleExoPlayer.setPlayWhenReady(true);

            // The task is first posted when the player reports the buffering state.
            callback = new BufferProgressTask();
            // Attaches the video output at once if the texture already exists; otherwise it
            // arrives later through setSurface.
            if (jzvd.textureView != null) {
                SurfaceTexture surfaceTexture = jzvd.textureView.getSurfaceTexture();
                if (surfaceTexture != null) {
                    simpleExoPlayer.setVideoSurface(new Surface(surfaceTexture));
                }
            }

        });

    }

    @Override
    public void pause() {
        simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return simpleExoPlayer.getPlayWhenReady();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        simpleExoPlayer.setVolume(leftVolume);
        simpleExoPlayer.setVolume(rightVolume);
    }

    @Override
    public long getCurrentPosition() {
        return simpleExoPlayer != null ? simpleExoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return simpleExoPlayer != null ? simpleExoPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(long time) {
        if (null == simpleExoPlayer) {
            return;
        }

        // When the target lies beyond the buffered position, the preparing UI is shown. For
        // example, with 20000 ms buffered, seekTo(30000) shows it and seekTo(10000) does not.
        if (time != previousSeek) {
            if (time >= simpleExoPlayer.getBufferedPosition()) {
                jzvd.onStatePreparingPlaying();
            }
            simpleExoPlayer.seekTo(time);
            previousSeek = time;
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        // Copies into finals so the posted block releases this player and thread, even though the
        // field is nulled at once and a later prepare may reassign it. Clearing SAVED_SURFACE
        // makes the next texture-available callback prepare again.
        if (mMediaHandler != null && mMediaHandlerThread != null && simpleExoPlayer != null) {
            final HandlerThread tmpHandlerThread = mMediaHandlerThread;
            final SimpleExoPlayer tmpMediaPlayer = simpleExoPlayer;
            JZMediaInterface.SAVED_SURFACE = null;
            mMediaHandler.post(() -> {
                tmpMediaPlayer.release();
                tmpHandlerThread.quit();
            });
            simpleExoPlayer = null;
        }
    }

    @Override
    public void setSpeed(float speed) {
        // The pitch stays at 1, so only the tempo changes.
        PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1);
        simpleExoPlayer.setPlaybackParameters(playbackParameters);
    }

    @Override
    public void setSurface(Surface surface) {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.setVideoSurface(surface);
        }
    }

    /**
     * Polls the buffered percentage and pushes it to jzvd.
     */
    public class BufferProgressTask implements Runnable {

        @Override
        public void run() {
            // Once the player is released, the task stops reposting itself.
            if (simpleExoPlayer != null) {
                // The value runs from 0 to 100. For example, 40 is shown and the task runs again
                // in 300 ms; 100 is shown and the pending callback is removed.
                final int percent = simpleExoPlayer.getBufferedPercentage();
                handler.post(() -> jzvd.setBufferProgress(percent));
                if (percent < 100) {
                    handler.postDelayed(callback, 300);
                } else {
                    handler.removeCallbacks(callback);
                }
            }
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        String message = "onPlayerStateChanged" + playbackState + "/ready=" + String.valueOf(playWhenReady);
        // The states are Player.STATE_IDLE (1), BUFFERING (2), READY (3) and ENDED (4). Each UI
        // change is posted to `handler`.
        handler.post(() -> {
            switch (playbackState) {
//                停止或失败
                case 1:
                    break;
//                在准备播放或等待数据的时候，是播放器处于该状态
                case 2:
                    jzvd.onStatePreparingPlaying();
                    // Restarts buffer polling each time buffering begins.
                    handler.post(callback);
                    break;
//                可以播放。播放或暂停状态是通过 playWhenReady 来判断
                case 3:
                    // Ready with playWhenReady false means paused, and no UI call is made.
                    if (playWhenReady) {
                        //真正的播放
                        jzvd.onStatePlaying();
                    }
                    break;
//                播放结束
                case 4:
                    jzvd.onCompletion();
                    break;
            }
        });
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        String message = "onPlayerError" + error.toString();
        // Every playback exception is reported to jzvd with the same fixed codes.
        handler.post(() -> jzvd.onError(1000, 1000));
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {
        handler.post(() -> jzvd.onSeekComplete());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture is saved and starts playback. When a texture is already saved, the
        // view gets the saved one back and no new player is prepared.
        if (JZMediaInterface.SAVED_SURFACE == null) {
            JZMediaInterface.SAVED_SURFACE = surfaceTexture;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(JZMediaInterface.SAVED_SURFACE);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the texture, so SAVED_SURFACE stays
        // usable.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
        // Width is scaled by the pixel aspect ratio; for example, 720 with a ratio of 1.333
        // becomes 960.
        handler.post(() -> jzvd.onVideoSizeChanged((int) (width * pixelWidthHeightRatio), height));
    }
}
