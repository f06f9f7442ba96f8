/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache is not served on
 * Maven Central). No local proxy runs: getProxyUrl answers with a file:// URL when the video is
 * already in the cache directory, and otherwise with the original URL while it fetches the video
 * into the cache in the background (through OkHttp 3) for the next time.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final OkHttpClient client = new OkHttpClient();
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

    public HttpProxyCacheServer(Context context) {
        // This stub never removes files from this directory, while the library trims its video
        // cache to a size limit.
        cacheRoot = new File(context.getApplicationContext().getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        // The library streams an uncached video through its local proxy and caches those same
        // bytes; here playback uses the original URL, and this separate download fills the cache.
        fetch(url, cached);
        return url;
    }

    private File cacheFile(String url) {
        String name = md5(url);
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot > 0 && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return new File(cacheRoot, name);
    }

    private void fetch(String url, final File target) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        if (!fetching.add(url)) {
            return;
        }
        final String key = url;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fetching.remove(key);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File partial = new File(target.getPath() + ".download");
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        return;
                    }
                    cacheRoot.mkdirs();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(partial);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                    if (!partial.renameTo(target)) {
                        partial.delete();
                    }
                } catch (IOException e) {
                    partial.delete();
                } finally {
                    response.close();
                    fetching.remove(key);
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
