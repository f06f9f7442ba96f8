/*
 * Stand-in for the app's Weibo authorisation for sharing (the Weibo SDK's OAuth screen is not
 * rebuilt here). authorize() grants access for this install's own Weibo account (kept by
 * SinaTokenStore) and tells the listener on the main thread.
 */
package cn.com.obrafen.util.sina;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuth {
    private final SinaTokenStore store;
    private AuthListener authListener;

    public WeiboAuth(Activity activity) {
        store = SinaTokenStore.getInstance(activity);
    }

    public void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    public boolean isAuthorized() {
        return store.isGranted();
    }

    public void authorize() {
        store.grant();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authListener != null) {
                    authListener.onAuthResult(store.isGranted());
                }
            }
        });
    }
}
