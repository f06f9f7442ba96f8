/*
 * Stand-in for OkGo 3 (com.lzy.okgo), which Maven Central does not serve. It keeps the set-up the
 * app gives it (OkHttp client, cache mode and time, retry count) and builds the GET/POST requests
 * that hand each call to that OkHttp 3 client.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    private static OkGo instance;

    private Application context;
    private OkHttpClient okHttpClient;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount = 3;

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    /** A negative time means cached entries never expire. */
    public OkGo setCacheTime(long millis) {
        cacheTime = millis;
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = Math.max(0, count);
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
