/*
 * Stand-in for the app's Weibo token store (the Weibo SDK and its server are not rebuilt here).
 * It keeps this install's own Weibo account in SharedPreferences: a uid and screen name made once,
 * and whether access has been granted. getToken gives the granted account's uid (what the login
 * screen compares with the saved user's Sina uid), "" before access is granted; requestUserInfo
 * answers with that account's users/show JSON on the main thread, its profile_image_url a file://
 * URL of the account's avatar picture (a plain square the stand-in draws once into the app's files).
 */
package cn.com.obrafen.util.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class SinaTokenStore {
    private static final String PREFS = "weibo_account";
    private static SinaTokenStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private SinaTokenStore(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SinaTokenStore getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new SinaTokenStore(context);
        }
        return instance;
    }

    /** The account's uid, made on first use and kept for this install. */
    synchronized String accountUid() {
        String uid = prefs.getString("uid", "");
        if (uid.length() == 0) {
            uid = String.valueOf(1000000000L + (long) (new Random().nextDouble() * 8999999999L));
            prefs.edit().putString("uid", uid)
                    .putString("screen_name", "微博用户" + uid.substring(uid.length() - 4)).commit();
        }
        return uid;
    }

    /** Grants access for the account; it stays granted until cleared. */
    synchronized void grant() {
        String uid = accountUid();
        prefs.edit().putString("granted_uid", uid).commit();
    }

    synchronized boolean isGranted() {
        return prefs.getString("granted_uid", "").length() > 0;
    }

    public synchronized String getToken() {
        return prefs.getString("granted_uid", "");
    }

    public void requestUserInfo(final SinaUserCallback callback) {
        final String result;
        final boolean ok;
        String uid = getToken();
        if (uid.length() == 0) {
            ok = false;
            result = "not authorized";
        } else {
            String json;
            try {
                JSONObject user = new JSONObject();
                user.put("id", Long.parseLong(uid));
                user.put("idstr", uid);
                user.put("screen_name", prefs.getString("screen_name", ""));
                user.put("profile_image_url", avatarUrl());
                json = user.toString();
            } catch (JSONException e) {
                json = null;
            }
            ok = json != null;
            result = ok ? json : "bad user data";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        });
    }

    /** The account's avatar: a plain square picture, written once. */
    private String avatarUrl() {
        File file = new File(appContext.getFilesDir(), "weibo_avatar.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0xE6, 0x16, 0x2D));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return "";
            }
        }
        return Uri.fromFile(file).toString();
    }

    /** Keeps the text of a post made through WeiboShare as the account's last status. */
    synchronized void savePost(String text) {
        prefs.edit().putString("last_status", text)
                .putInt("status_count", prefs.getInt("status_count", 0) + 1).commit();
    }
}
