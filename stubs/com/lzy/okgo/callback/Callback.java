/*
 * Stand-in for OkGo 3's Callback (OkGo is not served on Maven Central). convertResponse runs on
 * OkHttp's thread; onSuccess and onError are called on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
