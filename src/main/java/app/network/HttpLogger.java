/*
 * Collects OkHttp's logging lines in one buffer per thread and writes the whole exchange as one
 * log entry once the response ends. JSON bodies are unescaped and pretty-printed, and token values
 * are masked before they are stored.
 */
package app.network;

import app.util.JsonFormatter;
import app.util.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    /**
     * Kept separate per thread so that concurrent calls do not interleave their lines.
     */
    private final ThreadLocal<StringBuilder> records = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    @Override
    public void log(String message) {
        //拦截请求前新建记录
        StringBuilder record = records.get();
        // "--> END" marks the end of a request, not a new one, so it must not clear the buffer.
        if (message.startsWith("--> ") && !message.startsWith("--> END")) {
            // Every request start clears the record kept for the current thread.
            record.setLength(0);
        }
        //进行unicode转码处理
        if ((message.startsWith("{") && message.endsWith("}"))
                || (message.startsWith("[") && message.endsWith("]"))) {
            message = JsonFormatter.formatJson(JsonFormatter.unescape(message));
        }
        //隐藏token
        message = message.replaceAll("\"token\"\\s*:\\s*\"[^\"]*\"", "\"token\":\"***\"");
        record.append(message.concat("\n"));
        //拦截请求前后角标打印日志
        if (message.startsWith("<-- END HTTP")) {
            LogUtils.logObject(record.toString());
        }
    }
}
