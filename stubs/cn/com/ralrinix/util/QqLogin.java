/*
 * Stand-in for the app's QQ (Tencent) sign-in wrapper (the Tencent SDK and its sign-in screen are
 * not rebuilt here). login() grants the sign-in for this install's own QQ account: an open id made
 * once and kept in SharedPreferences. The listener is told on the main thread; getOpenId gives the
 * signed-in open id ("" before). handleActivityResult, for the SDK screen's result (request code
 * 11101), completes a sign-in the same way.
 */
package cn.com.ralrinix.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.com.obrafen.util.sina.SinaLoginListener;

import java.util.Locale;
import java.util.UUID;

public class QqLogin {
    private static final String PREFS = "qq_account";
    private static QqLogin instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private SinaLoginListener loginListener;

    private QqLogin(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized QqLogin getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new QqLogin(context);
        }
        return instance;
    }

    public void setLoginListener(SinaLoginListener listener) {
        loginListener = listener;
    }

    public void login() {
        complete();
    }

    public void handleActivityResult(Intent data) {
        complete();
    }

    public String getOpenId() {
        return prefs.getString("signed_in_openid", "");
    }

    private void complete() {
        String openId = prefs.getString("openid", "");
        if (openId.length() == 0) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            prefs.edit().putString("openid", openId).commit();
        }
        prefs.edit().putString("signed_in_openid", openId).commit();
        final SinaLoginListener listener = loginListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(getOpenId().length() > 0);
                }
            }
        });
    }
}
