/*
 * Builds one OkHttpClient whose responses are cached on disk under "http" in the app's cache
 * directory.
 */
package com.network.request;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The application's HTTP client and its response cache, created once per application.
 */
public class RequestManager {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the most the disk cache may hold.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final Context context;
    private final OkHttpClient client;

    public RequestManager(Context context) {
        // The application context is kept, so the manager holds no reference to an Activity passed
        // in.
        this.context = context.getApplicationContext();
        this.client = new OkHttpClient.Builder()
                .cache(new Cache(new File(this.context.getCacheDir(), "http"), CACHE_SIZE))
                .build();
    }
}
