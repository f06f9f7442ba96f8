/*
 * Sets up process-wide static state in onCreate for the other Slate classes: the application
 * Context, a SlateConfig and values read from resources, one SlateImageLoader with a FileCache
 * that reads through it, and the screen size. Further static fields carry flags, observers and
 * registered screen classes between screens, and every screen shares them. Order matters in
 * onCreate: config before appId, the loader before the file cache, and initScreenInfo before
 * initLayoutConfig swaps width and height.
 */
package cn.com.drararel;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.danikula.videocache.HttpProxyCacheServer;

import java.util.Observable;

import cn.com.drararel.cache.FileCache;
import cn.com.drararel.config.SlateConfig;
import cn.com.drararel.image.SlateImageLoader;
import cn.com.drararel.listener.CallBackListener;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.HotContainer;
import cn.com.drararel.state.StateManager;

/**
 * Base application of the Slate modules: the global context, the app's settings and state, the
 * image loader and its caches, the screen size, and the screen classes that the app registers.
 */
public class SlateApplication extends Application {
    public static Context appContext;
    public static SlateConfig config;
    public static int appId;
    /** 1：付费文章需要付费后阅读 */
    public static int payMode;
    /** 调试模式：打开时退出页面即结束进程 */
    public static boolean debugEnabled = false;

    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;

    public static SlateImageLoader imageLoader;
    public static FileCache fileCache;
    public static Entry cachedData;
    public static String cachePath = "";

    public static boolean needRefresh = false;
    public static boolean subscribeChanged = false;
    public static boolean loginStatusChanged = false;
    /** 收藏变化：notifyObservers(Boolean)通知所有观察者 */
    public static Observable favObservable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            // java.util.Observable notifies only after setChanged, which is protected, so this
            // subclass sets it on every call and each notifyObservers reaches the observers.
            setChanged();
            super.notifyObservers(arg);
        }
    };
    public static StateManager stateManager = new StateManager();
    public static HotContainer hotContainer;
    public static CallBackListener callBackListener;

    public static String appKey = "";
    public static String city = "";
    public static String province = "";

    public static Class<?> articleActivityClass;
    public static Class<?> pushArticleActivityClass;
    public static Class<?> splashActivityClass;
    public static Class<?> itemClass;
    public static Class<?> listClass;

    private static HttpProxyCacheServer proxy;

    /**
     * 视频缓存代理，整个应用共用一个
     */
    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        // Created lazily once; synchronized so two threads cannot build two servers. The
        // application Context is passed so the server holds no Activity.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    /**
     * 释放图片内存缓存和全局数据
     */
    public static void release() {
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }
        // Callers must expect these to be null afterwards.
        cachedData = null;
        hotContainer = null;
    }

    /**
     * 获取屏幕宽高和状态栏高度
     */
    public void initScreenInfo() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Looked up by name among the platform's resources; when it is absent the id is 0 and the
        // height stays 0.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Layouts are laid out for portrait: measured in landscape, width and height are swapped.
     */
    public void initLayoutConfig() {
        // Example: 2400x1080 measured in landscape becomes width 1080 and height 2400; a portrait
        // reading is left as it is.
        if (screenWidth > screenHeight) {
            int width = screenWidth;
            screenWidth = screenHeight;
            screenHeight = width;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Must come before appId, which is read from it.
        config = new SlateConfig(this);
        appId = config.getAppId();
        payMode = getResources().getInteger(R.integer.slate_pay_mode);
        imageLoader = new SlateImageLoader(this);
        // Reads through the image loader's disk cache, so the loader must be built first.
        fileCache = new FileCache(imageLoader);
        initScreenInfo();
        initLayoutConfig();
    }
}
