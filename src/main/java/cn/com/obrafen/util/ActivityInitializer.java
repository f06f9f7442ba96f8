/*
 * Gathers per-screen helpers. init sets up the volume keys for an Activity, and each other method
 * reports one event to Umeng's MobclickAgent with a map of attributes. The methods share no state,
 * need no call order and build a fresh map on each call.
 */
package cn.com.obrafen.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面初始化及统计事件
 */
public class ActivityInitializer {

    /**
     * 每个页面创建时调用: the volume keys control the music stream the app plays articles'
     * audio and video on.
     */
    public static void init(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * 文章展示统计
     */
    public static void logArticleShown(Context context, String tagName,
            String articleId) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("tag", tagName);
        // These are the same keys as in logModeToggle, so both events can be grouped by tag and
        // article.
        values.put("article_id", articleId);
        MobclickAgent.onEventObject(context, "article_shown", values);
    }

    /**
     * 阅读模式切换统计
     */
    public static void logModeToggle(Context context, String articleId,
            String tagName) {
        // The parameters here come as articleId then tagName, the reverse of logArticleShown. A
        // call site that swaps its arguments still fills both keys, with the values swapped.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("tag", tagName);
        values.put("article_id", articleId);
        MobclickAgent.onEventObject(context, "mode_toggle", values);
    }

    public static void onLeftOpened(Context context) {
        // Events without attributes still pass an empty map.
        MobclickAgent.onEventObject(context, "left_opened",
                new HashMap<String, Object>());
    }

    public static void onRightOpened(Context context) {
        MobclickAgent.onEventObject(context, "right_opened",
                new HashMap<String, Object>());
    }


    /**
     * 栏目浏览统计
     */
    public static void recordColumn(Context context, String tagName) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("tag", tagName);
        // One event per column visit, carrying only the tag name.
        MobclickAgent.onEventObject(context, "column_view", values);
    }

    /**
     * 订阅统计, order is the subscribed tag names joined by ","
     */
    public static void saveOrder(Context context, String order) {
        Map<String, Object> values = new HashMap<String, Object>();
        // The order goes as one string: tags A, B and C arrive as "A,B,C".
        values.put("order", order);
        MobclickAgent.onEventObject(context, "subscribe_order", values);
    }
}
