/*
 * Creates the notification channel that push notifications post to, under the id CHANNEL_ID.
 * getInstance hands out one shared object, and init must run before any notification uses the
 * channel on Android 8.0 (API 26) or later.
 */
package cn.com.obrafen.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 推送消息：建立推送通知的渠道
 */
public class PushManager {
    public static final String CHANNEL_ID = "push";
    private static PushManager instance;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one. The context argument is not used.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    public void init(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so calling
            // init on every start leaves one channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
