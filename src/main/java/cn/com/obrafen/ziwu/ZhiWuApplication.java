/*
 * Sets up the application: applies the live mode, initializes PrefsUtils, resolves the download
 * channel and then starts Umeng analytics with it. The channel must be settled before
 * UmengAnalytics.init, because it is passed there.
 */
package cn.com.obrafen.ziwu;

import android.os.Handler;
import android.os.Looper;

import app.analytics.UmengAnalytics;

import app.config.AppConfig;
import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.common.base.BaseApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meituan.android.walle.WalleChannelReader;

public class ZhiWuApplication extends BaseApplication {

    //直播模式
    public static int mode = 2;
    public boolean isInit = false;

    public String channel = "";//下载渠道

    @Override
    public void onCreate() {
        super.onCreate();

        // The static mode, 2 unless changed, picks the servers of both base URLs before any
        // other setup.
        AppConfig.switchBaseUrl(mode);
        AppConfig.switchUserBaseUrl(mode);

        //app启动加载的框架
        ARouter.init(this);

        //sp
        PrefsUtils.init(this);

        //下载渠道
        try {
            channel = WalleChannelReader.getChannel(this).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the lookup throws, channel keeps its empty starting value; this includes a null
        // result whose toString fails. The check below then falls back to "zhiwu".
        if (channel == null || channel.isEmpty()) {
            channel = "zhiwu";
        }

        //Umeng-app log 埋点
        UmengAnalytics.init(this, channel);
    }

    /**
     * crash处理器
     */
    private void installCrashHandler() {
        // Posting loopMainLooper makes it run inside the main loop. After that, main-thread
        // exceptions are printed and the loop is re-entered, and other threads' uncaught
        // exceptions are only printed.
        new Handler(Looper.getMainLooper()).post(ZhiWuApplication::loopMainLooper);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());

    }

    /**
     * 主线程消息循环抛出异常后重新进入循环, 避免应用崩溃
     */
    public static void loopMainLooper() {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
