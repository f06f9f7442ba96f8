package cn.com.obrafen.ziwu.common.weight.jz.CustomMedia;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import app.video.MediaInterface;

import cn.com.obrafen.ziwu.common.R;
import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import d.i.a.a.k1;
import d.i.a.a.m0;
import d.i.a.a.m1;
import d.i.a.a.o0;
import d.i.a.a.p0;
import d.i.a.a.q2.f1;
import d.i.a.a.q2.m;
import d.i.a.a.q2.u0;
import d.i.a.a.s2.f_2;
import d.i.a.a.s2.h_2;
import d.i.a.a.s2.n;
import d.i.a.a.u2.v;
import d.i.a.a.u2.x;
import d.i.a.a.v2.s0;
import d.i.a.a.w2.w;
import d.i.a.a.x1;
import d.i.a.a.z1;

/**
 * Media backend for Jzvd that also receives player and video callbacks through m1.e_2 and w.
 */
public class JZMediaExo extends MediaInterface implements m1.e_2, w {

    public x1 simpleExoPlayer;
    public Runnable callback;
    public String TAG = "JZMediaExo";
    public long previousSeek = 0;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void start() {
        simpleExoPlayer.e(true);
    }

    @Override
    public void prepare() {
        final Context context = jzvd.getContext();
        // Drops any previous player first, so prepare can be called again for a new source.
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(context.getMainLooper());
        // Bound to the calling thread's looper, which must exist or construction throws. All view
        // callbacks below are posted through it.
        handler = new Handler();
        mMediaHandler.post(() -> {
            f_2.d_2 bandwidthMeter = new f_2.d_2();
            h_2 trackSelector = new h_2(context, bandwidthMeter);
            m0 loadControl = new m0.a_2()
                    .a(new d.i.a.a.u2.u(true,
                            65536))
                    .a(360000,
                            600000, 1000, 5000)
                    .a(false)
                    .a(-1)
                    .b();
            v bandwidthMeter1 = new v.b_2(context).a();
            o0 renderFactory = new o0(context);
            simpleExoPlayer = new x1.b_2(context, renderFactory).a(trackSelector).a(loadControl).a(bandwidthMeter1).a();
            x dataSourceFactor = new x(context, s0.c(context, context.getResources().getString(R.string.app_name)));
            // The source kind is picked by a substring test, so any URL containing .m3u8 anywhere,
            // query included, goes to HLS.
            String urls = jzvd.jzDataSource.c().toString();
            m videoSource;
            // .m3u8 地址使用 HLS 源
            if (urls.contains(".m3u8")) {
                videoSource = new HlsMediaSource.Factory(dataSourceFactor).a(Uri.parse(urls));
            } else
                videoSource = new u0.b_2(dataSourceFactor).a(Uri.parse(urls));
            simpleExoPlayer.a((w) this);
            String urlLink = "URL Link = " + urls;
            simpleExoPlayer.a((m1.e_2) this);
            if (Boolean.valueOf(jzvd.jzDataSource.e)) {
                simpleExoPlayer.a(1);
            } else {
                simpleExoPlayer.a(0);
            }
            simpleExoPlayer.c(videoSource);
            simpleExoPlayer.e(true);

            // Created but not posted here. onPlayerStateChanged posts it when state 2 is reported.
            callback = new BufferProgressTask();
            // If the view has no SurfaceTexture yet, no surface is attached at this point.
            if (jzvd.textureView != null) {
                SurfaceTexture surfaceTexture = jzvd.textureView.getSurfaceTexture();
                if (surfaceTexture != null) {
                    simpleExoPlayer.a(new Surface(surfaceTexture));
                }
            }

        });

    }

    @Override
    public void pause() {
        simpleExoPlayer.e(false);
    }

    @Override
    public boolean isPlaying() {
        return simpleExoPlayer.n();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        simpleExoPlayer.a(leftVolume);
        simpleExoPlayer.a(rightVolume);
    }

    @Override
    public long getCurrentPosition() {
        return simpleExoPlayer != null ? simpleExoPlayer.a0() : 0;
    }

    @Override
    public long getDuration() {
        return simpleExoPlayer != null ? simpleExoPlayer.U() : 0;
    }

    @Override
    public void seekTo(long time) {
        if (null == simpleExoPlayer) {
            return;
        }

        // A seek to the same time as the previous one is skipped. previousSeek starts at 0, so
        // seeking to 0 before any other seek does nothing.
        if (time != previousSeek) {
            if (time >= simpleExoPlayer.K()) {
                jzvd.onStatePreparingPlaying();
            }
            simpleExoPlayer.a(time);
            previousSeek = time;
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        // Does nothing until prepare's task has created a player.
        if (mMediaHandler != null && mMediaHandlerThread != null && simpleExoPlayer != null) {
            // Copied to locals so the posted task releases these instances even if prepare assigns
            // new ones before it runs.
            final HandlerThread tmpHandlerThread = mMediaHandlerThread;
            final x1 tmpMediaPlayer = simpleExoPlayer;
            // Clearing the saved texture makes the next onSurfaceTextureAvailable call prepare
            // again instead of reusing the old texture.
            MediaInterface.SAVED_SURFACE = null;
            mMediaHandler.post(() -> {
                tmpMediaPlayer.release();
                tmpHandlerThread.quit();
            });
            simpleExoPlayer = null;
        }
    }

    @Override
    public void setSpeed(float speed) {
        k1 playbackParameters = new k1(speed, 1);
        simpleExoPlayer.a(playbackParameters);
    }

    @Override
    public void setSurface(Surface surface) {
        if (simpleExoPlayer != null) {
            simpleExoPlayer.a(surface);
        }
    }

    public class BufferProgressTask implements Runnable {

        @Override
        public void run() {
            // Stops once the player is released. Otherwise it re-runs every 300 ms until the
            // reported percent reaches 100.
            if (simpleExoPlayer != null) {
                final int percent = simpleExoPlayer.r();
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
    public void onTimelineChanged(z1 timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(f1 trackGroups, n trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        String message = "onPlayerStateChanged" + playbackState + "/ready=" + String.valueOf(playWhenReady);
        handler.post(() -> {
            switch (playbackState) {
//                停止或失败
                case 1:
                    break;
//                在准备播放或等待数据的时候，是播放器处于该状态
                case 2:
                    jzvd.onStatePreparingPlaying();
                    handler.post(callback);
                    break;
//                可以播放。播放或暂停状态是通过 playWhenReady 来判断
                case 3:
                    // Ready while not playWhenReady leaves the view's state untouched.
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
    public void onPlaybackParametersChanged(k1 playbackParameters) {
    }

    @Override
    public void onPlayerError(p0 error) {
        String message = "onPlayerError" + error.toString();
        // Every player error is reported with the fixed codes 1000, 1000, whatever its cause.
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
        // The first texture is kept and starts preparing. A later one, e.g. from a re-created
        // view, is replaced by the saved texture so the player keeps drawing to the same surface.
        if (MediaInterface.SAVED_SURFACE == null) {
            MediaInterface.SAVED_SURFACE = surfaceTexture;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(MediaInterface.SAVED_SURFACE);
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false stops TextureView from releasing the texture, so SAVED_SURFACE stays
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
        // Width is scaled by the pixel aspect ratio and truncated, e.g. 1440 wide at 0.75 gives
        // 1080, with height unchanged.
        handler.post(() -> jzvd.onVideoSizeChanged((int) (width * pixelWidthHeightRatio), height));
    }
}
