package cn.com.drararel.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Named on/off flags that statistics are reported with, such as whether an HTML advert is showing.
 */
public class StatisticsHelper {
    private static StatisticsHelper instance;

    private final Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public static synchronized StatisticsHelper getInstance() {
        if (instance == null) {
            instance = new StatisticsHelper();
        }
        return instance;
    }

    public synchronized void setFlag(String name, boolean on) {
        flags.put(name, on);
    }
}
