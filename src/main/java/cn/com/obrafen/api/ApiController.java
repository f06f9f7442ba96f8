/*
 * Runs every request on a cached thread pool and posts the parsed result, or null on any failure,
 * to the main thread. Both GET and POST merge the common appid and uuid parameters with the
 * caller's, the caller's winning on a clash. GET goes through getNow, which uses CacheDb by a key
 * built from the URL and sorted parameters without the token, in the order the FetchPolicy asks;
 * POST never touches the cache. Results of concurrent calls may arrive in any order.
 */
package cn.com.obrafen.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.data.dao.CacheDb;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.Down;
import cn.com.obrafen.support.AppSettings;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发送接口请求：GET 请求按 FetchPolicy 使用缓存，结果在主线程交给 DataCallback，失败时为 null
 */
public class ApiController {
    private static ApiController instance;
    private static String deviceId;
    private final Context context;
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool gives each waiting request its own thread, so a slow call does not hold up the
     * others.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ApiController(Context context) {
        this.context = context;
        client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).build();
    }

    public static synchronized ApiController getInstance(Context context) {
        if (instance == null)
            instance = new ApiController(context.getApplicationContext());
        return instance;
    }

    /**
     * 首次启动时上报下载
     */
    public void reportDownload(DataCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("channel", CommonApplication.channel);
        post(ApiUrls.getDownloadReportUrl(), params, Down.class, callback);
    }

    /**
     * 所有请求带上的参数
     */
    private Map<String, String> commonParams() {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", String.valueOf(AppSettings.appId));
        // The device id is read once and kept in a static for all later requests.
        params.put("uuid", getDeviceId());
        return params;
    }

    /**
     * Synchronized so concurrent first requests read CommonApplication.getDeviceUuid only once.
     */
    private static synchronized String getDeviceId() {
        if (deviceId == null)
            deviceId = CommonApplication.getDeviceUuid();
        return deviceId;
    }

    /**
     * GET 请求。USE_CACHE_FIRST 先读缓存，没有时请求网络；USE_HTTP_FIRST 先请求网络，失败时读缓存。
     * 成功的结果写入缓存，缓存的key是不含token的地址
     */
    public <T extends Entry> void get(final String url, final Map<String, String> params,
            final Class<T> type, final FetchPolicy policy, final DataCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, getNow(url, params, type, policy));
            }
        });
    }

    /**
     * 同步执行 GET 请求，不能在主线程调用
     */
    private <T extends Entry> T getNow(String url, Map<String, String> params, Class<T> type,
            FetchPolicy policy) {
        Map<String, String> all = commonParams();
        // putAll after the common values lets a caller's appid or uuid replace them.
        all.putAll(params);
        String key = cacheKey(url, all);
        T entry = null;
        // With USE_CACHE_FIRST a hit returns without any network call; every other policy goes to
        // the network first.
        if (policy == FetchPolicy.USE_CACHE_FIRST)
            entry = parse(CacheDb.getInstance(context).get(key), type);
        if (entry == null) {
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : all.entrySet())
                builder.addQueryParameter(p.getKey(), p.getValue());
            String body = execute(new Request.Builder().url(builder.build()).build());
            entry = parse(body, type);
            // Only a body that parses is cached, so an error page or malformed JSON cannot
            // overwrite a good copy. On failure, network-first policies fall back to the cache;
            // cache-first has already read it and returns null.
            if (entry != null)
                CacheDb.getInstance(context).put(key, body);
            else if (policy != FetchPolicy.USE_CACHE_FIRST)
                entry = parse(CacheDb.getInstance(context).get(key), type);
        }
        return entry;
    }

    /**
     * 读取 GET 请求的缓存，没有时返回null
     */
    public <T extends Entry> T getCached(String url, Map<String, String> params, Class<T> type) {
        Map<String, String> all = commonParams();
        all.putAll(params);
        // Synchronous on the caller's thread; it builds the same key as getNow, so it finds what a
        // GET stored.
        return parse(CacheDb.getInstance(context).get(cacheKey(url, all)), type);
    }

    /**
     * POST 表单请求，不使用缓存
     */
    public <T extends Entry> void post(final String url, final Map<String, String> params,
            final Class<T> type, final DataCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Same parameter merge as GET, sent form-encoded; nothing is read from or written
                // to the cache.
                Map<String, String> all = commonParams();
                all.putAll(params);
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : all.entrySet())
                    form.add(p.getKey(), p.getValue());
                String body = execute(new Request.Builder().url(url).post(form.build()).build());
                deliver(callback, parse(body, type));
            }
        });
    }

    /**
     * The TreeMap parameters give a stable alphabetical order, e.g. URL U with appid=1, token=x,
     * uid=5, uuid=d gives "U&appid=1&uid=5&uuid=d"; leaving the token out lets a refreshed token
     * still hit the same entry.
     */
    private String cacheKey(String url, Map<String, String> params) {
        StringBuilder key = new StringBuilder(url);
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!"token".equals(p.getKey()))
                key.append('&').append(p.getKey()).append('=').append(p.getValue());
        }
        return key.toString();
    }

    /**
     * Returns null for a non-2xx status, a missing body or an IOException; a received response is
     * closed in finally either way.
     */
    private String execute(Request request) {
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response.isSuccessful() && response.body() != null)
                return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null)
                response.close();
        }
        return null;
    }

    private <T extends Entry> T parse(String json, Class<T> type) {
        // Null or empty text, as from a failed request or a cache miss, yields null without
        // calling Gson.
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void deliver(final DataCallback callback, final Entry entry) {
        // A null callback drops the result; otherwise delivery runs on the main looper.
        if (callback == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.setData(entry);
            }
        });
    }
}
