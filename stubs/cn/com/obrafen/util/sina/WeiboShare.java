/*
 * Stand-in for the app's Weibo share (the Weibo SDK and server are not rebuilt here). A post is
 * taken when access has been granted and the text is not empty: it is kept as the account's last
 * status (SinaTokenStore) and the callback hears of it on the main thread; otherwise onFailed.
 */
package cn.com.obrafen.util.sina;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class WeiboShare {
    private static WeiboShare instance;

    private final Context appContext;

    private WeiboShare(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized WeiboShare getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new WeiboShare(context);
        }
        return instance;
    }

    public String getToken() {
        return SinaTokenStore.getInstance(appContext).getToken();
    }

    public void share(final String text, final ShareCallback callback) {
        SinaTokenStore store = SinaTokenStore.getInstance(appContext);
        final boolean taken = store.isGranted() && !TextUtils.isEmpty(text);
        if (taken) {
            store.savePost(text);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (taken) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailed(text);
                }
            }
        });
    }
}
