/*
 * Plays the video from getVideoUri with MediaPlayer, while the 360 player built in createPlayer
 * gets its picture from a first frame that loadFrame pulls on a background thread. onCreate wires
 * the play/pause button and a 0–100 volume bar, then prepares the player asynchronously. The
 * prepared flag is set only in onPrepared, and it gates both button taps and onPause.
 * updatePlayPause reads the button icon from the player's live state after each change. onDestroy
 * releases the player and drops frame callbacks still queued.
 */
package cn.com.obrafen.vrvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.util.HashMap;

import cn.com.obrafen.R2;

/**
 * 360 video screen: plays the video of the intent's data Uri, shows its first frame on the 360
 * surfaces, and has a play/pause button and a volume bar in the menu.
 */
public class VRVideoPlayerActivity extends MD360PlayerActivity {
    private MediaPlayer mediaPlayer;
    /**
     * Becomes true only in onPrepared and false again on release; while it is false, mediaPlayer
     * may be null or still preparing, so taps and onPause do not touch it.
     */
    private boolean prepared = false;
    /**
     * Main-thread handler that hands the decoded frame back from the worker thread, so the
     * listener is called on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 在后台线程取视频的第一帧
     */
    private void loadFrame(final Uri uri, final cn.vr.player.texture.BitmapTexture.Callback listener) {
        // A null Uri means no frame is delivered and the listener is never called.
        if (uri == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    String scheme = uri.getScheme();
                    // Network Uris go through the String overload with an empty header map; every
                    // other scheme is resolved through the application context.
                    if ("http".equals(scheme) || "https".equals(scheme)) {
                        retriever.setDataSource(uri.toString(), new HashMap<String, String>());
                    } else {
                        retriever.setDataSource(getApplicationContext(), uri);
                    }
                    // Time 0 µs asks for the frame at the start; any failure above leaves frame
                    // null.
                    frame = retriever.getFrameAtTime(0);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Runs on success and failure alike so the retriever's resources are
                        // freed; a failure here is only logged.
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final Bitmap bitmap = frame;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When decoding failed, nothing reaches the listener, so the surfaces get
                        // no bitmap.
                        if (bitmap != null) {
                            listener.onBitmapReady(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected cn.vr.player.VrPlayer createPlayer() {
        return cn.vr.player.VrPlayer.with(this)
                .displayMode(3)
                .interactiveMode(1)
                .bitmapProvider(new cn.vr.player.VrPlayer.BitmapProvider() {
                    @Override
                    public void onProvideBitmap(cn.vr.player.texture.BitmapTexture.Callback listener) {
                        // Each request from the player starts a new worker thread that decodes the
                        // frame again.
                        loadFrame(getVideoUri(), listener);
                    }
                })
                .build(R2.id.surface_view1, R2.id.surface_view2);
    }

    private void updatePlayPause() {
        // Shows pause only while the player is actually playing; a null player shows play.
        m_playPauseButton.setImageResource(mediaPlayer != null && mediaPlayer.isPlaying()
                ? R2.drawable.vr_pause : R2.drawable.vr_play);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the video is ready do nothing.
                if (!prepared) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                updatePlayPause();
            }
        });
        // The range is 0–100 and starts full; the value is set before the listener is attached, so
        // no volume call happens for it.
        m_volumeSeekBar.setMax(100);
        m_volumeSeekBar.setProgress(100);
        m_volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mediaPlayer != null) {
                    // Progress maps linearly to gain on both channels, e.g. 40 becomes 0.4; before
                    // a player exists, changes stay only on the bar.
                    float volume = progress / 100f;
                    mediaPlayer.setVolume(volume, volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Runs before any player exists, so the button starts with the play icon.
        updatePlayPause();

        Uri uri = getVideoUri();
        // Without a Uri no player is created: mediaPlayer stays null and prepared stays false, so
        // taps and onPause do nothing.
        if (uri == null) {
            hideProgress();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                hideProgress();
                // Playback starts by itself as soon as preparation ends, and then the icon
                // switches to pause.
                mp.start();
                updatePlayPause();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video isPlaying is false, so the icon goes back to play; a
                // later tap calls start() again.
                updatePlayPause();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                hideProgress();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(this, uri);
            // Preparation is asynchronous, and onPrepared or onError later hides the progress
            // indicator; a setDataSource failure hides it here instead.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            hideProgress();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Checking prepared first keeps isPlaying from being called on a null player; nothing here
        // resumes playback when the screen comes back.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops frame callbacks still queued on the main thread at destroy time.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }
}
