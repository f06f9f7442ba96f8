/*
 * Plays an audio link in a JzvdStd player while bound to MusicService, which is updated on each
 * start-button tap. The link, cover and title extras feed the player. A LiveDataBus channel keeps
 * the start-button icon in step with playback commands sent from elsewhere, and OrientationSensor
 * callbacks move the player in and out of fullscreen. The sensor is enabled in onResume and
 * disabled in onPause. In onDestroy its listener is cleared, all videos are released and the
 * service is unbound.
 */
package cn.com.obrafen.ziwu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.LogUtils;
import app.util.OrientationSensor;
import app.util.StatusBarUtil;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.weight.jz.CustomMedia.JZMediaExo;
import cn.com.obrafen.ziwu.livedata.LiveDataBus;
import cn.com.obrafen.ziwu.service.MusicService;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;

/**
 * 音频播放页面
 */
public class AudioPlayActivity extends AppCompatActivity implements OrientationSensor.OrientationCallback {

    @BindView(R.id.jz_video)
    public JzvdStd mJzvdStd;

    //用于控制Service和Activity之间的连接
    public MusicService.MusicBinder mMusicBinder;
    /**
     * musicService stays null until onServiceConnected runs, because bindService connects
     * asynchronously.
     */
    public MusicService musicService;

    public LiveDataBus.BusMutableLiveData<String> activityControlData;
    public LiveDataBus.BusMutableLiveData<String> notificationControlData;


    //ServiceConnection服务连接对象

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            mMusicBinder = (MusicService.MusicBinder) service;
            musicService = mMusicBinder.getService();

            LogUtils.logObject("Service与Activity已连接");

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared; musicService keeps its last reference.
            mMusicBinder = null;
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);
        ButterKnife.bind(this);

        StatusBarUtil.setStatusBarColor(this, getColor(R.color.black_000));

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("link");
        String avatar = bundle.getString("cover");
        String title = bundle.getString("title");

        Intent intent = new Intent(this, MusicService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);//绑定服务和Activity

        mJzvdStd.setUp(url, title, Jzvd.SCREEN_NORMAL, JZMediaExo.class);

        Glide.with(this).load(avatar).into(mJzvdStd.posterImageView);

        // The player's own back button behaves like onBackPressed: Jzvd gets the press first, and
        // the activity finishes only if Jzvd does not consume it.
        mJzvdStd.backButton.setOnClickListener(v -> {
            if (Jzvd.backPress()) {
                return;
            }
            finish();
        });


        //开启重力感应
        OrientationSensor.getInstance(getApplicationContext()).setRotationListener(this);

        // 播放/暂停
        mJzvdStd.startButton.setOnClickListener(v -> {
            // The player handles the tap first, so updateNotification sees the new state. The
            // notification is updated only once musicService is set, after the service has connected.
            mJzvdStd.onClick(v);
            if (musicService != null) {
                musicService.updateNotification(mJzvdStd, title);
            }
        });

        //Activity 中关于播放器操作的监听
        observeActivityControl();
        notificationControlData = LiveDataBus.getInstance().getOrCreateLiveData("notification_control", String.class);
    }

    /**
     * 监听播放控制, 更新播放按钮图标
     */
    private void observeActivityControl() {
        activityControlData = LiveDataBus.getInstance().getOrCreateLiveData("activity_control", String.class);
        // "pause" and "close" show the play icon and "play" shows the pause icon; any other string
        // leaves the icon as it is.
        activityControlData.observeSticky(this, true, s -> {
            switch (s) {
                case "pause":
                case "close":
                    mJzvdStd.startButton.setImageResource(R.drawable.jz_play_normal);
                    break;
                case "play":
                    mJzvdStd.startButton.setImageResource(R.drawable.jz_pause_normal);
                    break;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        //禁止重力感应
        OrientationSensor.getInstance(this).stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开启重力感应
        OrientationSensor.getInstance(this).start(this);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Rotation applies only while a video is current, playing or paused, and not in tiny mode.
        // For example, 90 falls in 45..315 and enters fullscreen from normal; 20 or 330 count as
        // portrait and leave fullscreen; a negative value matches neither branch.
        if (Jzvd.CURRENT_JZVD != null) {
            //  只有播放或暂停时才旋转屏幕
            if (mJzvdStd.state == JzvdStd.STATE_PLAYING
                    || mJzvdStd.state == JzvdStd.STATE_PAUSE) {
                //  小窗模式时不旋转屏幕
                if (mJzvdStd.screen != Jzvd.SCREEN_TINY) {
                    if (orientation >= 45 && orientation <= 315) {
                        //  横屏
                        if (mJzvdStd.screen == Jzvd.SCREEN_NORMAL) {
                            autoFullscreenForOrientation(OrientationSensor.lastRawValue);
                        }
                    } else if (((orientation >= 0) && (orientation < 45)) || orientation > 315) {
                        //  竖屏
                        if (mJzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
                            exitFullscreenIfNeeded();
                        }
                    }
                }
            }
        }
    }

    private void autoFullscreenForOrientation(float angle) {
        if (mJzvdStd != null && mJzvdStd.screen != Jzvd.SCREEN_FULLSCREEN) {
            // Jzvd.lastAutoFullscreenTime is static and shared, so auto fullscreen fires at most
            // once per 2000 ms. A call 1500 ms after the last one is ignored; one at 2500 ms goes
            // through and resets the timestamp.
            if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                mJzvdStd.autoFullscreen(angle);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }

    private void exitFullscreenIfNeeded() {
        // Acts only while in fullscreen, so repeated portrait readings do nothing.
        if (mJzvdStd != null && mJzvdStd.screen == Jzvd.SCREEN_FULLSCREEN) {
            mJzvdStd.autoQuitFullscreen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared sensor listener is cleared so it no longer points at this destroyed activity.
        // Then the players are released and the service is unbound, matching the bind in onCreate.
        OrientationSensor.getInstance(getApplicationContext()).setRotationListener(null);
        Jzvd.releaseAllVideos();

        unbindService(serviceConnection);
    }
}
