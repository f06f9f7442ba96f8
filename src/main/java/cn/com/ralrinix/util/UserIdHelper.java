package cn.com.ralrinix.util;

/**
 * The app id and source type this build reports to the user server; set once by the Application.
 */
public class UserIdHelper {
    private static int appId;
    private static int sourceType;

    public static void init(int appId, int sourceType) {
        UserIdHelper.appId = appId;
        UserIdHelper.sourceType = sourceType;
    }

    public static int getAppId() {
        return appId;
    }

    public static int getSourceType() {
        return sourceType;
    }
}
