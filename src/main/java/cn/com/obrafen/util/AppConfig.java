package cn.com.obrafen.util;

/**
 * 应用配置: which app of the family this build is (app id, e.g. 20 for iweekly) and its mode.
 */
public class AppConfig {
    // 0 正式版, other values a test build
    public static int appMode = 0;
    // 开机广告默认倒计时(秒)
    public static int defaultAdvTime = 5;
    private static int appId;
    private static int sourceType;

    public static void init(int id, int type) {
        appId = id;
        sourceType = type;
    }

    public static int getAppId() {
        return appId;
    }
}
