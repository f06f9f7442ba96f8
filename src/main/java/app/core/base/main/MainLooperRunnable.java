/*
 * Singleton Runnable that, when run, hands control to ZhiWuApplication.loopMainLooper and throws a
 * NullPointerException if that call returns.
 */
package app.core.base.main;

import cn.com.obrafen.ziwu.ZhiWuApplication;

public final class MainLooperRunnable implements Runnable {
    public static final MainLooperRunnable instance = new MainLooperRunnable();

    private MainLooperRunnable() {
    }

    @Override
    public final void run() {
        ZhiWuApplication.loopMainLooper();
        // reached only if loopMainLooper returns
        throw null;
    }
}
