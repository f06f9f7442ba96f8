/*
 * Stand-in for OkGo 3's StringCallback (OkGo is not served on Maven Central): the response body
 * is read as a String (charset from its Content-Type, UTF-8 otherwise).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.string();
        } finally {
            body.close();
        }
    }

    @Override
    public void onError(Response<String> response) {
        Throwable e = response.getException();
        if (e != null) {
            e.printStackTrace();
        }
    }
}
