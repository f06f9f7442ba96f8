package cn.com.drararel.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named spans of the app's run, such as the launch or the splash screen, and logs how
 * long each took.
 */
public class TraceManager {
    private static final String TAG = "TraceManager";
    private static TraceManager instance;

    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static synchronized TraceManager getInstance() {
        if (instance == null) {
            instance = new TraceManager();
        }
        return instance;
    }

    /**
     * start true opens the span name; false closes it and logs its length. Closing a span that
     * was never opened does nothing.
     */
    public synchronized void trace(String name, boolean start) {
        long now = SystemClock.elapsedRealtime();
        if (start) {
            startTimes.put(name, now);
        } else {
            Long begin = startTimes.remove(name);
            if (begin != null) {
                Log.i(TAG, name + " " + (now - begin) + "ms");
            }
        }
    }
}
