/*
 * Stand-in for the app's Sina Weibo sign-in wrapper (the Weibo SDK's OAuth screen is not rebuilt
 * here). authorize() grants access for this install's own Weibo account (kept by SinaTokenStore)
 * and then tells the listener, on the main thread, that sign-in succeeded.
 */
package cn.com.obrafen.util.sina;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SinaAuth {
    private final SinaTokenStore store;
    private SinaLoginListener listener;

    public SinaAuth(Context context) {
        store = SinaTokenStore.getInstance(context);
    }

    public void setListener(SinaLoginListener listener) {
        this.listener = listener;
    }

    public boolean isAuthorized() {
        return store.isGranted();
    }

    public void authorize() {
        store.grant();
        // Answered after the caller has set its listener, as the OAuth screen would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(store.isGranted());
                }
            }
        });
    }
}
