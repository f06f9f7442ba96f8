/*
 * Reports ad impressions and clicks and checks whether an ad is within its run dates. The
 * item-level track methods send a fire-and-forget GET to each tracker URL (the single legacy
 * tracker and each entry of the newer list) through one lazily built OkHttp client, then log a
 * Umeng event. isExpired turns its bounds into epoch milliseconds with parseTime and compares them
 * with the current time.
 */
package cn.com.obrafen.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文章及广告工具: ad time windows and the ad show/click reports to the trackers' URLs.
 */
public class ArticleUtils {
    private static final String TAG = "ArticleUtils";
    /**
     * Patterns are tried longest first. SimpleDateFormat.parse reads only a prefix, so yyyy-MM-dd
     * tried first would accept a full date-time and drop its time part.
     */
    private static final String[] TIME_PATTERNS = { "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
    private static OkHttpClient client;

    /**
     * One client serves all requests so they share its connection pool and threads. The 10-second
     * connect and read timeouts bound each tracker call.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /**
     * 广告曝光统计: a GET of one tracker URL; the answer is not read.
     */
    public static void trackImpression(String url) {
        // Null, empty or non-http(s) URLs, such as a tracker with no click URL, are skipped
        // without a request.
        if (TextUtils.isEmpty(url)
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        // enqueue runs the request on OkHttp's own threads, so a caller on the main thread does
        // not block. Both callbacks run on those threads.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "track failed: " + call.request().url(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response must be closed, or its connection cannot return to the pool.
                response.close();
            }
        });
    }

    /**
     * 广告展示统计: every impression URL of the item's trackers.
     */
    public static void trackImpression(ArticleItem item, Context context) {
        if (item == null) {
            return;
        }
        if (item.getAdvTracker() != null) {
            // The legacy tracker and the newer list both get requests, so a URL that appears in
            // both is hit twice.
            trackImpression(item.getAdvTracker().getImpressionUrl());
        }
        List<AdvList.AdvTrackerNew> trackers = item.getTrackerNewList();
        if (trackers != null) {
            for (AdvList.AdvTrackerNew tracker : trackers) {
                trackImpression(tracker.getImpressionUrl());
            }
        }
        // The event is logged even when the item has no tracker URL at all.
        logEvent(context, "adv_show", item);
    }

    /**
     * 广告点击统计: every click URL of the item's trackers.
     */
    public static void trackAdvClick(ArticleItem item, Context context) {
        if (item == null) {
            return;
        }
        if (item.getAdvTracker() != null) {
            // Click URLs go through the same GET helper as impressions.
            trackImpression(item.getAdvTracker().getClickUrl());
        }
        List<AdvList.AdvTrackerNew> trackers = item.getTrackerNewList();
        if (trackers != null) {
            for (AdvList.AdvTrackerNew tracker : trackers) {
                trackImpression(tracker.getClickUrl());
            }
        }
        logEvent(context, "adv_click", item);
    }

    private static void logEvent(Context context, String event, ArticleItem item) {
        // A null context skips only the analytics event; the tracker requests above have already
        // been queued.
        if (context == null) {
            return;
        }
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("adv_id", item.getAdvId());
        values.put("article_id", item.getArticleId());
        MobclickAgent.onEventObject(context, event, values);
    }

    /**
     * 是否不在投放时间内. An empty or unreadable bound is open.
     */
    public static boolean isExpired(String startTime, String endTime) {
        long now = System.currentTimeMillis();
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        // A bound of -1 (empty or unreadable) is ignored, so with both bounds empty the ad never
        // expires. A start in the future returns true, as does an end already past.
        if (start > 0 && now < start) {
            return true;
        }
        // now equal to end still counts as inside the window.
        if (end > 0 && now > end) {
            return true;
        }
        return false;
    }

    /**
     * Milliseconds of a time given in epoch seconds, epoch milliseconds or a date pattern; -1
     * when empty or unreadable.
     */
    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        time = time.trim();
        // A digit string too long for a long makes parseLong throw, which gives -1.
        if (TextUtils.isDigitsOnly(time)) {
            try {
                long value = Long.parseLong(time);
                // 10 digits are seconds, 13 are milliseconds
                return value < 100000000000L ? value * 1000 : value;
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        for (String pattern : TIME_PATTERNS) {
            try {
                // A new SimpleDateFormat is made for each attempt because the class is not
                // thread-safe. It parses in the default time zone, and the first pattern that
                // matches wins.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time)
                        .getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return -1;
    }
}
