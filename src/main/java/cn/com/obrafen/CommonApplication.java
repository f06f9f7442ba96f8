/*
 * Application subclass that holds process-wide static state and handles app startup and shutdown.
 * onCreate runs init. init reads the channel from manifest metadata, stores the application
 * context and config keys, sets up the file and image caches, and records the current music-stream
 * volume. Static helpers pass download control to a shared BreakpointManager, notify registered
 * breakpoint listeners, and lazily create one RequestManager per application. exitApp tears this
 * down: it closes the databases, clears cached data and listeners, and restores the saved volume,
 * so init must have run before it.
 */
package cn.com.obrafen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.com.obrafen.breakpoint.BreakpointListener;
import cn.com.obrafen.breakpoint.BreakpointManager;
import cn.com.obrafen.support.AppSettings;
import cn.com.obrafen.support.CacheCleaner;
import cn.com.obrafen.db.AppDatabase;
import cn.com.obrafen.db.ArticleCache;
import cn.com.obrafen.listener.ExitCallback;
import cn.com.obrafen.data.observer.AppObservable;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.LastestArticleId;
import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.util.CacheUtil;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.ImageCache;
import cn.com.obrafen.util.Logger;
import cn.com.obrafen.util.sina.SinaConfig;
import cn.com.obrafen.webridge.WBWebridge;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.encode.Encoder;

import com.network.request.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommonApplication extends SlateApplication {
    public static Class<?> mainActivityClass;
    public static AdvList advList;
    public static String deviceKey;
    public static String channelKey;
    public static boolean enableBreakpoint = true;
    public static String sessionId;
    public static LastestArticleId lastestArticleId;
    public static WBWebridge.AsynExecuteCommandListener asynExecuteCommandListener;
    public static AppObservable appObservable = new AppObservable();
    @SuppressLint("UseSparseArrays")
    private static Map<String, BreakpointListener> breakpointListeners = new HashMap<String, BreakpointListener>();
    public static String appName = "";
    public static int mode = 0;

    public static MusicService musicService;

    public static MusicActivity musicActivity;
    public static BreakpointManager breakpointManager;
    public static String channel = "";
    public static ExitCallback exitCallback;
    private static AudioManager audioManager;
    private static int originalVolume;

    /**
     * The given context's application context is cast to this class, so it must belong to this
     * application; the manager is created on the first call and reused afterwards.
     */
    public static RequestManager getRequestManager(Context context) {
        CommonApplication app = (CommonApplication) context
                .getApplicationContext();
        if (app.requestManager == null)
            app.requestManager = app.createRequestManager();
        return app.requestManager;
    }

    public static void setExitCallback(ExitCallback exitCallback) {
        CommonApplication.exitCallback = exitCallback;
    }

    /**
     * Operation codes: 0 starts a download with no listener, 1 reports progress with -1 for both
     * values, 2 resumes and 3 stops. Any other code, or a null manager, does nothing.
     */
    public static void controlBreakpoint(String url, int operation) {
        if (breakpointManager != null) {
            switch (operation) {
                case 0:
                    breakpointManager.download(url, null);
                    break;
                case 1:
                    breakpointManager.updateProgress(url, -1L, -1L);
                    break;
                case 2:
                    breakpointManager.resume(url);
                    break;
                case 3:
                    breakpointManager.stop(url);
                    break;
                default:
                    break;
            }
        }
    }

    public static void updateBreakpoint(String url, long current, long total) {
        if (breakpointManager != null) {
            breakpointManager.updateProgress(url, current, total);
        }
    }

    /**
     * Adding a listener notifies every other registered listener, but not the one just added under
     * this key.
     */
    public static void addBreakpointListener(String key, BreakpointListener l) {
        breakpointListeners.put(key, l);
        notifyBreakpointListeners(key);
    }

    public static void clearData() {
        advList = null;
        cachedData = null;
        AppValue.clear();
    }

    /**
     * 通知除url以外的所有监听
     *
     * @param url
     */
    private static void notifyBreakpointListeners(String url) {
        if (!breakpointListeners.isEmpty()) {
            for (String key : breakpointListeners.keySet()) {
                BreakpointListener l = breakpointListeners.get(key);
                // Keys are compared with TextUtils.equals. Passing an empty string, as exitApp
                // does, therefore notifies every listener unless one was registered under the
                // empty key.
                if (!TextUtils.equals(url, key)) {
                    l.notifyChanged();
                }
            }
        }

    }

    public static void callExitCallback() {
        if (exitCallback != null) {
            exitCallback.onExit();
        }

    }

    public static String getDeviceUuid() {
        String uniqueId;
        try {
            final TelephonyManager tm = (TelephonyManager) appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Concatenating with "" turns a null result into the text "null", so hashCode can
            // still be called on it.
            final String tmDevice = "" + tm.getDeviceId();
            final String tmSerial = "" + tm.getSimSerialNumber();
            final String androidId = ""
                    + android.provider.Settings.Secure.getString(
                    appContext.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            // The ANDROID_ID hash forms the first 64-bit half. The second half is the device id
            // hash shifted left 32 bits, ORed with the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
                    .hashCode() << 32) | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();
            uniqueId = Encoder.encode(uniqueId);
        } catch (Exception e) {
            e.printStackTrace();
            uniqueId = "";
        }
        return uniqueId;
    }

    /**
     * 退出时，清除缓存操作。包括文件缓存、数据库
     */
    public static void exitApp() {
        Logger.log("CommonApplication exit");

        release();
        AppDatabase.getInstance(appContext).close();
        ArticleCache.getInstance(appContext).close();
        exitCallback = null;
        lastestArticleId = null;
        clearData();
        // Runs with an empty key before the map is cleared, so each listener receives one last
        // notifyChanged.
        notifyBreakpointListeners("");
        breakpointListeners.clear();
        new CacheCleaner(appContext).clear();
        CacheUtil.clear();
        appObservable.deleteObservers();
        // Restores the music-stream volume captured in init; audioManager is only assigned there,
        // so this line needs init to have run.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                originalVolume, 0);
    }

    /**
     * 释放内存操作
     */
    public static void releaseMemory() {
        // Both calls only request a collection; the runtime may ignore them.
        System.gc();
        Runtime.getRuntime().gc();
    }

    private RequestManager requestManager;

    public RequestManager createRequestManager() {
        return new RequestManager(this);
    }

    public void init() {
        initChannel();
        // appContext is assigned here. Static helpers that read it, such as getDeviceUuid and
        // exitApp, therefore depend on init having run.
        appContext = getApplicationContext();
        SinaConfig.appKey = config.getSinaAppKey();
        AppSettings.appId = config.getAppId();
        FileUtil.init();
        // The image cache is only initialised when appMode is nonzero.
        if (AppConfig.appMode != 0) {
            ImageCache.getInstance().init(this);
        }

        // appObservable is static, so any observers added before this point are dropped here.
        appObservable.deleteObservers();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        originalVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 获取在mainfest中设置的渠道名称
     */
    public void initChannel() {
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data entries. The resulting exception
            // is caught and channel keeps its previous value.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty channel falls back to "bbwc" and "m91" becomes "91"; any other value,
        // such as "abc", is kept unchanged.
        if (TextUtils.isEmpty(channel)) {
            channel = "bbwc";
        } else if (channel.equals("m91")) {
            channel = "91";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs right after super.onCreate, once for each process Android creates for this
        // application.
        init();
    }
}
