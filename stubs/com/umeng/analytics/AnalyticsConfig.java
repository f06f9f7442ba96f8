/*
 * Stand-in for the old Umeng analytics AnalyticsConfig: an analytics service is not rebuilt here.
 * It keeps the app key it is given; nothing is sent anywhere.
 */
package com.umeng.analytics;

public final class AnalyticsConfig {
    public static String appKey;

    private AnalyticsConfig() {
    }

    public static void setAppkey(String key) {
        appKey = key;
    }
}
