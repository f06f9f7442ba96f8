/*
 * Plays the video whose address arrives in the intent extra "vpath" in a VideoView with a media
 * controller. onCreate wires the views, shows a progress indicator until the player is prepared,
 * then starts playback. The close button and the Back key both stop playback before finishing.
 * onPause saves the current position and onResume seeks back to it, so playback continues where it
 * left off.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class OnlineVideoActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener {
    private String    videoPath     = "";
    /**
     * Boxed so that null means no position has been saved yet; onPause sets it and onResume reads
     * it.
     */
    private Integer   seekPosition;
    private VideoView videoView;
    private TextView  loadingText;
    private MediaController mediaController;

    /**
     * A null or empty path is ignored, so the view keeps whatever source it already had.
     */
    public void setVideoPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
        }
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        loadingText.setText(percent + "%");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_video);
        videoView = (VideoView) findViewById(R.id.surface_view);
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                finish();
            }
        });
        loadingText = (TextView) findViewById(R.id.online_video_loading);
        // The default value is overwritten here, and a missing extra yields null.
        videoPath = getIntent().getStringExtra("vpath");
        mediaController = new MediaController(this);
        mediaController.show(5000); // 显示工具条，5秒后消失
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // The indicator stays visible until onPrepared hides it together with the loading text.
        showProgress(true);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                showProgress(false);
                loadingText.setVisibility(View.GONE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                return false;
            }
        });
        videoView.setVideoURI(Uri.parse(videoPath));
        // VideoView defers this start until preparation finishes, so calling it right after
        // setting the URI is fine.
        videoView.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes Back, so the default handling does not also run after
                // playback is stopped.
                result = true;
                videoView.stopPlayback();
                finish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        // The position is read after pausing so it matches the frame left on screen; for example,
        // 42000 ms is later passed to seekTo.
        seekPosition = videoView.getCurrentPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume after onCreate, because nothing has been saved yet.
        if (null != seekPosition) {
            videoView.seekTo(seekPosition);
        }
    }

    /**
     * Reloads the path taken from the intent, without the empty check that setVideoPath applies.
     */
    public void openVideo(View v) {
        videoView.setVideoPath(videoPath);
    }

}
