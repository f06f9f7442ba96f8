/*
 * Shared Runnable singleton which, when run, calls ZhiWuApplication.loopMainLooper on the running
 * thread.
 */
package app.common;

import cn.com.obrafen.ziwu.ZhiWuApplication;

public final class AppInitTask implements Runnable {
    public static final AppInitTask INSTANCE = new AppInitTask();

    private AppInitTask() {
    }

    @Override
    public final void run() {
        ZhiWuApplication.loopMainLooper();
        throw null;
    }
}
