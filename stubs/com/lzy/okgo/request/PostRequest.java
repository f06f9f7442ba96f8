/*
 * Stand-in for OkGo 3's PostRequest (OkGo is not served on Maven Central): the params are sent as
 * an application/x-www-form-urlencoded body.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.FormBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] pair : paramPairs()) {
            form.add(pair[0], pair[1]);
        }
        return new okhttp3.Request.Builder().url(url).headers(headers.build()).post(form.build()).build();
    }
}
