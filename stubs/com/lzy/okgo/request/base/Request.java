/*
 * Stand-in for OkGo 3's request base (OkGo is not served on Maven Central). It collects the
 * params and headers, builds an OkHttp 3 request, sends it with OkGo's client (retrying an I/O
 * failure up to OkGo's retry count) and calls the callback on the main thread.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    protected final Headers.Builder headers = new Headers.Builder();

    protected Request(String url) {
        this.url = url;
    }

    /** Adds a param; it replaces an earlier value of the key unless isReplace is false. */
    public R params(String key, String value, boolean... isReplace) {
        if (key == null) {
            return (R) this;
        }
        boolean replace = isReplace.length == 0 || isReplace[0];
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<String>();
            params.put(key, values);
        }
        values.add(value == null ? "" : value);
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.set(key, value);
        }
        return (R) this;
    }

    protected abstract okhttp3.Request buildRequest();

    protected List<String[]> paramPairs() {
        List<String[]> pairs = new ArrayList<String[]>();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                pairs.add(new String[]{entry.getKey(), value});
            }
        }
        return pairs;
    }

    public void execute(final Callback<T> callback) {
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            deliver(callback, Response.<T>error(e));
            return;
        }
        send(OkGo.getInstance().getOkHttpClient().newCall(request), callback,
                OkGo.getInstance().getRetryCount());
    }

    private void send(final Call call, final Callback<T> callback, final int retriesLeft) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (retriesLeft > 0 && !failed.isCanceled()) {
                    send(failed.clone(), callback, retriesLeft - 1);
                } else {
                    deliver(callback, Response.<T>error(e));
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(callback, Response.<T>error(
                            new IOException("HTTP " + response.code() + " " + response.message())));
                    return;
                }
                try {
                    T body = callback.convertResponse(response);
                    deliver(callback, Response.success(body));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t));
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub calls only onSuccess or onError; OkGo's own requests also call the
                // callback's onStart before sending and onFinish after the result.
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
