/*
 * Stand-in for Umeng's MobclickAgent: an analytics service is not rebuilt here. It keeps the
 * signed-in user; events are dropped.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public final class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static String profileUserId;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onProfileSignIn(String userId) {
        profileUserId = userId;
    }

    public static void onProfileSignOff() {
        profileUserId = null;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> values) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
