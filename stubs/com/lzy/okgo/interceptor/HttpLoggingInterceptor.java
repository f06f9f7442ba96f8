/*
 * Stand-in for OkGo 3's HttpLoggingInterceptor (OkGo is not served on Maven Central). It writes
 * each request and response to java.util.logging under its tag: the first lines always, the
 * headers from level HEADERS, the text bodies (up to 64 KB) at level BODY.
 */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    private static final long MAX_BODY = 64 * 1024;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE, HEADERS, BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level == null ? java.util.logging.Level.INFO : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        log("--> " + request.method() + " " + request.url());
        if (level == Level.HEADERS || level == Level.BODY) {
            log(request.headers().toString());
        }
        RequestBody requestBody = request.body();
        if (level == Level.BODY && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            log(buffer.readString(charsetOf(requestBody.contentType())));
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000L;
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        if (level == Level.HEADERS || level == Level.BODY) {
            log(response.headers().toString());
        }
        ResponseBody body = response.body();
        if (level == Level.BODY && body != null && isText(body.contentType())) {
            // peekBody logs at most 64 KB and leaves the body unread for the caller, while the
            // library reads the whole text body to log it and rebuilds the response from those
            // bytes.
            log(response.peekBody(MAX_BODY).string());
        }
        return response;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(MediaType type) {
        Charset charset = type == null ? null : type.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
