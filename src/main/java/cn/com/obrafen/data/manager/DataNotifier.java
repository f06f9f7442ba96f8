/*
 * Delivers data events to the observers of CommonApplication.appObservable on the main thread.
 * notify can be called from any thread: it posts a task to the main looper, and that task wraps
 * the type in an Event and passes it to notifyEvent.
 */
package cn.com.obrafen.data.manager;

import android.os.Handler;
import android.os.Looper;

import cn.com.obrafen.CommonApplication;

/**
 * 在主线程把数据事件发给 CommonApplication.appObservable 的观察者
 */
public class DataNotifier {
    // 应用数据已加载
    public static final int DATA_LOADED = 1;
    // 应用数据加载失败
    public static final int LOAD_FAILED = 4;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void notify(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                CommonApplication.appObservable.notifyEvent(new Event(type));
            }
        });
    }

    public static class Event {
        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }
}
