/*
 * Sets up the application: applies the live mode, initializes SpUtil, resolves the download
 * channel and then starts Umeng analytics with it. The channel must be settled before
 * UmengAnalytics.init, because it is passed there.
 */
package cn.com.obrafen.ziwu;

import android.os.Handler;
import android.os.Looper;

import app.analytics.UmengAnalytics;

import app.common.config.LiveConstants;
import app.common.util.SpUtil;

import cn.com.obrafen.ziwu.common.base.BaseApplication;

import d.a.a.a.f.a_2;

import d.n.a.a.i_2;

public class ZhiWuApplication extends BaseApplication {

    //直播模式
    public static int mode = 2;
    public boolean isInit = false;

    public String channel = "";//下载渠道

    @Override
    public void onCreate() {
        super.onCreate();

        // The static mode, 2 unless changed, is passed to setMode and then applyMode before any
        // other setup.
        LiveConstants.setMode(mode);
        LiveConstants.applyMode(mode);

        //app启动加载的框架
        a_2.a(this);

        //sp
        SpUtil.init(this);

        //下载渠道
        try {
            channel = i_2.b(this).toString();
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
