/*
 * Binds to MusicService in onCreate with the article from its own intent, so onBind can start
 * playback at once, and drives a single play/pause button from the service's state. The button
 * does nothing until onServiceConnected stores the service. While resumed the screen registers
 * itself in CommonApplication.musicActivity, and onDestroy unbinds only if the bind succeeded.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import cn.com.obrafen.model.ArticleItem;

/**
 * 音频播放页: plays the audio of the article in extra "play_model" through MusicService, with
 * a play/pause button.
 */
public class MusicActivity extends Activity {
    private MusicService musicService;
    private TextView playButton;
    private boolean bound = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.MusicBinder) service).getService();
            // The label is set from the service as soon as it is known; preparation is
            // asynchronous, so it can still read as play here.
            updatePlayButton();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        TextView titleView = (TextView) findViewById(R.id.music_title);
        playButton = (TextView) findViewById(R.id.music_play);
        Object item = getIntent().getSerializableExtra("play_model");
        if (item instanceof ArticleItem) {
            titleView.setText(((ArticleItem) item).getTitle());
        }
        findViewById(R.id.music_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the service connects, or after it disconnects, do nothing.
                if (musicService == null) {
                    return;
                }
                if (musicService.isPlaying()) {
                    musicService.pause();
                } else {
                    musicService.resume();
                }
                updatePlayButton();
            }
        });
        Intent music = new Intent(this, MusicService.class);
        music.putExtra("play_model", (java.io.Serializable) item);
        // "play_from" is true only for an ArticleItem, the one case in which MusicService.onBind
        // calls play; any other or missing extra binds without playing.
        music.putExtra("play_from", item instanceof ArticleItem);
        // The result is kept so onDestroy unbinds only a connection that was actually made.
        bound = bindService(music, connection, Context.BIND_AUTO_CREATE);
    }

    private void updatePlayButton() {
        playButton.setText(musicService != null && musicService.isPlaying() ? R.string.music_pause
                : R.string.music_play);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonApplication.musicActivity = this;
        // Refreshes the label on return, since playback may have paused, ended or failed while the
        // screen was hidden.
        updatePlayButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the shared reference only if it still points here, so a newer MusicActivity
        // registered since is left in place.
        if (CommonApplication.musicActivity == this) {
            CommonApplication.musicActivity = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }
}
