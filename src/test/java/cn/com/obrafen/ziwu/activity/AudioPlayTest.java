/*
 * Plays a replay screen through MusicService and its notification under Robolectric. openReplay
 * creates a host, a replay and a viewer, walks from the home tab to the replay list and taps the
 * row. It builds MusicService by hand and registers it as the binder for its intent, so
 * AudioPlayActivity binds to that same instance. play runs the player into STATE_PLAYING while
 * holding ExoPlayer's playback looper, and tap clicks buttons of the notification inflated from
 * its RemoteViews. releasePlayer lets the held looper go and resets Jzvd's static state after each
 * test.
 */
package cn.com.obrafen.ziwu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.weight.jz.CustomMedia.JZMediaExo;
import cn.com.obrafen.ziwu.fragment.HomeTest;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.Screen;
import cn.com.obrafen.ziwu.livedata.LiveDataBus;
import cn.com.obrafen.ziwu.service.MusicService;
import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Playing a replay: AudioPlayActivity (JzvdStdMp3 on JZMediaExo) bound to MusicService, whose
 * play-control notification pauses, resumes and closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayTest extends AppTest {
    Application app;
    MusicService service;
    NotificationManager notifications;
    ShadowLooper playback;

    @Before
    public void freshPlayer() {
        // A new LiveDataBus each test, so nothing registered by an earlier test's screens stays on
        // the shared instance.
        LiveDataBus.sInstance = new LiveDataBus();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void releasePlayer() {
        // A playback looper still paused from play would keep the player's thread held after the
        // test.
        if (playback != null) {
            playback.unPause();
        }
        // Jzvd keeps the players, the Wi-Fi tip flag and the saved surface in statics that outlive
        // a test; reset, the next test shows the mobile-network prompt again.
        Jzvd.releaseAllVideos();
        Jzvd.WIFI_TIP_DIALOG_SHOWED = false;
        JZMediaInterface.SAVED_SURFACE = null;
    }

    /** From the home tab's replay screen, taps a replay; Android creates the bound service. */
    AudioPlayActivity openReplay(String name) throws Exception {
        JSONObject host = HomeTest.user();
        HomeTest.replay(host, name);
        HomeTest.viewerOf(host);
        HomeTest.launch();
        Screen.click(app.getString(R.string.home_playback));
        idle();
        LivePlayBackActivity replays = startNext(LivePlayBackActivity.class);
        // The list is filled after an asynchronous load, so the row is looked for only once data
        // has arrived.
        await(() -> replays.adapter.getData().size() > 0);
        HomeTest.row(replays.rvLivePlayBack, name).findViewById(R.id.iv_pic).performClick();

        // Robolectric does not create a service for bindService on its own; registering this
        // instance for the intent makes the activity's bind connect to it.
        service = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MusicService.class), service.onBind(bind));
        return startNext(AudioPlayActivity.class);
    }

    /**
     * Taps play, goes on over the mobile network, and runs the player until it plays. ExoPlayer
     * plays a WAV out at once under Robolectric, so its playback thread is held and stepped one
     * message at a time: it stays playing until the test lets it go on.
     */
    void play(AudioPlayActivity play) throws Exception {
        play.mJzvdStd.startButton.performClick();
        idle();
        // This answers the mobile-network prompt so playback goes on.
        Screen.click("Resume");
        idle();
        // Robolectric never gives the TextureView a surface
        play.mJzvdStd.mediaInterface.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        shadowOf(Looper.getMainLooper()).idle();
        playback = shadowOf(((JZMediaExo) play.mJzvdStd.mediaInterface).simpleExoPlayer.getPlaybackLooper());
        // From here the playback thread's messages run only when runOneTask is called.
        playback.pause();
        // At most 5000 rounds: with nothing queued on the playback looper, main-looper time moves
        // by 1 ms and the thread sleeps so timed messages come due; otherwise one playback message
        // runs and its main-thread callbacks are delivered.
        for (int i = 0; i < 5000 && play.mJzvdStd.state != Jzvd.STATE_PLAYING; i++) {
            if (playback.isIdle()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
                Thread.sleep(1);
            } else {
                playback.runOneTask();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(Jzvd.STATE_PLAYING, play.mJzvdStd.state);
    }

    /** The notification as the user sees it. */
    View notification() {
        // The notification's RemoteViews are inflated into a FrameLayout so its buttons and texts
        // can be found and clicked like views.
        return shadowOf(notifications).getNotification(MusicService.NOTIFICATION_ID).contentView.apply(app, new FrameLayout(app));
    }

    /** Taps a notification button and runs the looper without letting the audio play on. */
    void tap(AudioPlayActivity play, int button, int state) throws Exception {
        notification().findViewById(button).performClick();
        // Waits for the player to reach the expected state before the main looper is run.
        await(() -> play.mJzvdStd.state == state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int icon(ImageView view) {
        // The resource id the drawable was created from, compared with the expected icon ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void replayPlaysAndItsNotificationPausesResumesAndCloses() throws Exception {
        AudioPlayActivity play = openReplay("周末回放");
        assertTrue(Screen.texts().contains("周末回放"));
        // The activity must hold the same service instance registered in openReplay.
        assertSame(service, play.musicService);
        assertTrue(play.mJzvdStd.jzDataSource.getCurrentUrl().toString().endsWith(".wav"));

        play(play);
        assertEquals("周末回放", ((TextView) notification().findViewById(R.id.tv_notification_song_name)).getText().toString());

        // The notification's play button toggles: first pause, then play again, with the screen's
        // button icon following each time.
        tap(play, R.id.btn_notification_play, Jzvd.STATE_PAUSE);
        assertEquals(cn.jzvd.R.drawable.jz_play_normal, icon(play.mJzvdStd.startButton));
        tap(play, R.id.btn_notification_play, Jzvd.STATE_PLAYING);
        assertEquals(cn.jzvd.R.drawable.jz_pause_normal, icon(play.mJzvdStd.startButton));

        // Close pauses the player and removes the notification.
        tap(play, R.id.btn_notification_close, Jzvd.STATE_PAUSE);
        assertNull(shadowOf(notifications).getNotification(MusicService.NOTIFICATION_ID));
        assertEquals(cn.jzvd.R.drawable.jz_play_normal, icon(play.mJzvdStd.startButton));
    }

    @Test
    public void theScreensPlayButtonKeepsTheNotificationInStep() throws Exception {
        AudioPlayActivity play = openReplay("午间回放");
        play(play);

        // The screen's own button pauses, and the notification's play icon follows.
        play.mJzvdStd.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jzvd.STATE_PAUSE, play.mJzvdStd.state);
        assertEquals(R.drawable.play_black, icon(notification().findViewById(R.id.btn_notification_play)));

        play.mJzvdStd.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Jzvd.STATE_PLAYING, play.mJzvdStd.state);
        assertEquals(R.drawable.pause_black, icon(notification().findViewById(R.id.btn_notification_play)));
    }
}
