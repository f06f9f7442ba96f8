/*
 * Stand-in for the app's WeChat sign-in wrapper (the WeChat OpenSDK and the WeChat app are not
 * rebuilt here). login() grants the sign-in for this install's own WeChat account: an open id and
 * nickname made once and kept in SharedPreferences. The callback then gets, on the main thread, a
 * user with that id and nickname and needBind = true, so the app registers it with its own server.
 */
package cn.com.ralrinix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.com.drararel.model.UserData;

import java.util.UUID;

public class WeixinLogin {
    private static final String PREFS = "weixin_account";
    private static WeixinLogin instance;

    public interface LoginCallback {
        void onResult(boolean needBind, UserData userData);
    }

    private final Context appContext;
    private final SharedPreferences prefs;
    private LoginCallback loginCallback;

    private WeixinLogin(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized WeixinLogin getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new WeixinLogin(context);
        }
        return instance;
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public void login() {
        String openId = prefs.getString("openid", "");
        if (openId.length() == 0) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            prefs.edit().putString("openid", openId)
                    .putString("nickname", "微信用户" + openId.substring(openId.length() - 4)).commit();
        }
        final UserData user = new UserData();
        user.setUserId(openId);
        user.setNickname(prefs.getString("nickname", ""));
        // The WeChat screen answers after the caller has set its callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback != null) {
                    loginCallback.onResult(true, user);
                }
            }
        });
    }
}
