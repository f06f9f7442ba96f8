/*
 * Keeps a custom play-control notification in step with a Jzvd player and relays control between
 * that notification and the screen over two LiveDataBus channels. Button taps send play or close
 * broadcasts that the inner receiver catches, and values posted on notification_control take the
 * same path; both end in dispatchAction, which toggles or stops playback and posts play, pause or
 * close on activity_control. A bound client reaches the service through MusicBinder and must call
 * updateNotification, which stores the player and posts the notification, before any toggle, since
 * togglePlayPause reads that player.
 */
package cn.com.obrafen.ziwu.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.Observer;

import app.util.LogUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.livedata.LiveDataBus;
import cn.com.obrafen.ziwu.receiver.NotificationClickReceiver;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class MusicService extends LifecycleService {


    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_CLOSE = "close";
    public static final int NOTIFICATION_ID = 1;

    /**
     * Static and assigned in createChannel, so this, remoteViews and notification are shared by
     * every instance and replaced on each onCreate.
     */
    public static NotificationManager notificationManager;

    //音乐服务与界面通信的 LiveData
    public LiveDataBus.BusMutableLiveData<String> activityControlLiveData;

    // 通知自定义布局
    public static RemoteViews remoteViews;
    // 自定义通知
    public static Notification notification;

    public LiveDataBus.BusMutableLiveData<String> notificationControlLiveData;

    public MusicReceiver musicReceiver;

    public JzvdStd jzvd;
    public String songName;

    @Nullable
    @Override
    public IBinder onBind(@NonNull Intent intent) {
        // The super call lets LifecycleService move to started, which is what allows the LiveData
        // observer to receive values.
        super.onBind(intent);
        return new MusicBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: showNotification builds with remoteViews, and its channel setup assigns
        // notificationManager, which stopPlayback and updateNotification use.
        createRemoteViews();
        showNotification();
        observeNotificationControl();
        registerMusicReceiver();
        // Assigned after the observer is registered, which still works because LiveData delivers
        // only once the service is started, after onCreate returns.
        activityControlLiveData = LiveDataBus.getInstance().getOrCreateLiveData("activity_control", String.class);
        LogUtils.logObject("onCreate");
    }

    @Override
    public void onDestroy() {
        // super runs first and moves the lifecycle to destroyed, which removes the observer; the
        // receiver is then unregistered so broadcasts stop too.
        super.onDestroy();
        if (musicReceiver != null) {
            unregisterReceiver(musicReceiver);
        }
        // 结束服务的同时停止对应的 Jzvd 播放
        stopPlayback();
    }

    private void observeNotificationControl() {
        notificationControlLiveData = LiveDataBus.getInstance().getOrCreateLiveData("notification_control", String.class);
        notificationControlLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String action) {
                dispatchAction(action);
            }
        });
    }

    /***
     * 分发通知按钮的 Action
     */
    private void dispatchAction(String action) {
        // ACTION_PLAY toggles, so one button serves both play and pause; other strings,
        // ACTION_PAUSE included, match no case and do nothing.
        switch (action) {
            case MusicService.ACTION_PLAY:
                togglePlayPause();
                LogUtils.logObject("play or pause");
                break;
            case MusicService.ACTION_CLOSE:
                stopPlayback();
                LogUtils.logObject("close");
                break;
        }
    }

    /***
     * 构建播放控制通知
     */
    @SuppressLint("NotificationTrampoline")
    private void showNotification() {
        String channelId = "play_control";
        String channelName = "播放控制";

        createChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        Intent intent = new Intent(getApplicationContext(), NotificationClickReceiver.class);
        // Tapping the notification body broadcasts to NotificationClickReceiver;
        // FLAG_UPDATE_CURRENT updates the extras of a matching existing PendingIntent instead of
        // making a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Only built here; updateNotification posts it, reusing this object after it changes
        // remoteViews.
        notification = new NotificationCompat.Builder(this, channelId)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())    //通知产生的时间，会在通知信息里显示
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setCustomContentView(remoteViews)// 显示自定义内容
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)// 更新通知时只提醒一次
                .setOngoing(true)// 设置通知不可被滑动删除
                .build();
    }

    private void createRemoteViews() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notification);

        // 注册通知按钮点击事件
        Intent intentPlay = new Intent(ACTION_PLAY);
        // Both intents use request code 0 yet stay separate PendingIntents, because their actions
        // differ, so each button fires its own action.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(this, 0, intentPlay, 0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_play, pendingIntentPlay);

        Intent intentClose = new Intent(ACTION_CLOSE);
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(this, 0, intentClose, 0);
        remoteViews.setOnClickPendingIntent(R.id.btn_notification_close, pendingIntentClose);
    }

    private void registerMusicReceiver() {
        musicReceiver = new MusicReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY);
        intentFilter.addAction(ACTION_CLOSE);
        // Registered for the same two actions, so the play and close broadcasts from the buttons
        // reach this service.
        registerReceiver(musicReceiver, intentFilter);
    }

    /**
     * An inner, non-static class, so onReceive can call this service's dispatchAction; it is not
     * the receiver class of the same name in the receiver package.
     */
    public class MusicReceiver extends BroadcastReceiver {

        public static final String TAG = "MusicReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchAction(intent.getAction());
        }
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void togglePlayPause() {
        // 播放中则暂停，否则继续播放
        if (jzvd.state == Jzvd.STATE_PLAYING) {
            Jzvd.goOnPlayOnPause();
            //通知界面同步状态
            activityControlLiveData.postValue("pause");
        } else {
            Jzvd.goOnPlayOnResume();
            activityControlLiveData.postValue("play");
        }
        //点击后，相应地更新
        updateNotification(jzvd, songName);
    }

    public void stopPlayback() {
        // Pauses only while playing, but always cancels the notification and tells the screen to
        // close.
        if (jzvd != null && jzvd.state == Jzvd.STATE_PLAYING) {
            Jzvd.goOnPlayOnPause();
        }
        notificationManager.cancel(NOTIFICATION_ID);
        activityControlLiveData.postValue("close");
    }

    /**
     * NotificationChannel needs API 26. The channel is made silent, with no lights, vibration or
     * sound, even though its importance is high.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.setSound(null, null);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    public void updateNotification(JzvdStd jzvd, String songName) {
        // Stored so that later toggles can act on this player and redraw the notification with
        // this title.
        this.jzvd = jzvd;
        this.songName = songName;
        int state = jzvd.state;
        // 状态 1 或 5 时显示暂停图标，其余显示播放图标
        if (state != 1 && state != 5) {
            remoteViews.setImageViewResource(R.id.btn_notification_play, R.drawable.play_black);
        } else {
            remoteViews.setImageViewResource(R.id.btn_notification_play, R.drawable.pause_black);
        }
        remoteViews.setImageViewResource(R.id.iv_album_cover, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.tv_notification_song_name, songName);
        // Posting under the same id replaces the existing notification, and setOnlyAlertOnce keeps
        // these updates from alerting again.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
}
