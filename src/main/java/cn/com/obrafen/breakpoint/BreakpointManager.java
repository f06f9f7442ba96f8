/*
 * Downloads files over HTTP so they can be resumed, keeping a Task for each URL with its file,
 * progress and running Call. download makes a new Task, resume restarts an idle one, and stop
 * cancels the call. start asks for the bytes not yet on disk on a new thread, and save writes them
 * while reporting each chunk through updateProgress. All Task state is changed under the manager's
 * lock.
 */
package cn.com.obrafen.breakpoint;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 断点续传下载：停止后再继续时从已下载的长度接着下载
 */
public class BreakpointManager {
    private final Context context;
    private final BreakpointListener listener;
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Task> tasks = new HashMap<String, Task>();

    /**
     * Holds the state for one URL. call is non-null only while a transfer runs, and total is -1
     * while the length is unknown.
     */
    private static class Task {
        File file;
        long current;
        long total = -1;
        Call call;
    }

    public BreakpointManager(Context context, BreakpointListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param path 保存的文件，为null时保存到缓存目录
     */
    public synchronized void download(String url, String path) {
        // Cancels any running transfer for this URL before its Task is replaced.
        stop(url);
        Task task = new Task();
        task.file = path != null ? new File(path)
                : new File(context.getCacheDir(), "breakpoint_" + Integer.toHexString(url.hashCode()));
        tasks.put(url, task);
        start(url, task);
    }

    public synchronized void resume(String url) {
        Task task = tasks.get(url);
        // A null call means nothing is running, so resume does not start a second transfer for the
        // same Task.
        if (task != null && task.call == null)
            start(url, task);
    }

    public synchronized void stop(String url) {
        Task task = tasks.get(url);
        if (task != null && task.call != null) {
            task.call.cancel();
            task.call = null;
        }
    }

    /**
     * 记录下载进度并通知监听；current和total为-1时只通知
     */
    public synchronized void updateProgress(String url, long current, long total) {
        Task task = tasks.get(url);
        // A negative current skips the update, so listeners can be notified without changing
        // progress.
        if (task != null && current >= 0) {
            task.current = current;
            task.total = total;
        }
        if (listener != null)
            listener.notifyChanged();
    }

    private void start(final String url, final Task task) {
        // The bytes already on disk decide where to continue. For example, a 1000-byte file sends
        // Range: bytes=1000-.
        final long offset = task.file.exists() ? task.file.length() : 0;
        final Call call = client.newCall(new Request.Builder().url(url)
                .header("Range", "bytes=" + offset + "-").build());
        task.call = call;
        new Thread() {
            @Override
            public void run() {
                try {
                    save(url, task, call.execute(), offset);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    synchronized (BreakpointManager.this) {
                        // Clears the call only if it is still this thread's call, because after
                        // stop and resume a newer call may be stored here and must be kept.
                        if (task.call == call)
                            task.call = null;
                    }
                }
            }
        }.start();
    }

    private void save(String url, Task task, Response response, long offset) throws IOException {
        try {
            if (!response.isSuccessful() || response.body() == null)
                return;
            // 服务器不支持Range时从头下载
            long start = response.code() == 206 ? offset : 0;
            long length = response.body().contentLength();
            // A 500-byte body from start 1000 gives a total of 1500, and an unknown length keeps
            // total at -1.
            long total = length < 0 ? -1 : start + length;
            RandomAccessFile out = new RandomAccessFile(task.file, "rw");
            InputStream in = response.body().byteStream();
            try {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                long current = start;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    updateProgress(url, current, total);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }
}
