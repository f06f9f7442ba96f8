/*
 * Owns one MediaPlayer at a time: play releases any previous player through stop, takes the first
 * audio URL of the article, prepares it asynchronously, and the player starts itself in
 * onPrepared. The prepared flag gates isPlaying, pause and resume, so calls before preparation
 * finishes or after playback ends do nothing. Clients reach the service through MusicBinder, and
 * it registers itself in CommonApplication.musicService for its lifetime.
 */
package cn.com.obrafen;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import cn.com.obrafen.model.ArticleItem;

/**
 * 音频播放服务: plays the first audio of an article with MediaPlayer. A bind intent with
 * "play_model" (the ArticleItem) and "play_from" true starts it at once.
 */
public class MusicService extends Service {
    private static final String TAG = "MusicService";
    private final MusicBinder binder = new MusicBinder();
    private MediaPlayer mediaPlayer;
    private ArticleItem currentItem;
    /**
     * True only between onPrepared and completion, an error or stop.
     */
    private boolean prepared = false;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CommonApplication.musicService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only a bind intent carrying "play_from" true starts playback; other binds just get the
        // binder back.
        if (intent != null && intent.getBooleanExtra("play_from", false)) {
            Object item = intent.getSerializableExtra("play_model");
            if (item instanceof ArticleItem) {
                play((ArticleItem) item);
            }
        }
        return binder;
    }

    /**
     * 播放文章音频; an article without audio stops what is playing.
     */
    public void play(ArticleItem item) {
        // Releases the previous player first, so two audios cannot overlap and an item without
        // playable audio leaves silence.
        stop();
        // Set before the URL check, so getCurrentItem reports the article even when it has no
        // audio and nothing plays.
        currentItem = item;
        String url = null;
        if (item != null && item.getAudioList() != null
                && !item.getAudioList().isEmpty()) {
            url = item.getAudioList().get(0).getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clearing the flag makes resume do nothing once the audio has ended.
                prepared = false;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "play error " + what + "/" + extra);
                stop();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.w(TAG, "cannot play " + url, e);
            stop();
        }
    }

    public boolean isPlaying() {
        // Reads false while the player is still preparing, because prepared is set only in
        // onPrepared.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        // Starts again only a prepared player that is not playing; after completion prepared is
        // false, so finished audio is not restarted.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public ArticleItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onDestroy() {
        stop();
        // Clears the shared reference only if it still points at this instance.
        if (CommonApplication.musicService == this) {
            CommonApplication.musicService = null;
        }
        super.onDestroy();
    }
}
