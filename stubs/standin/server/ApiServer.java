/*
 * Stand-in for the app's API servers (AppConfig's baseUrl and userBaseUrl hosts), which can't be
 * had here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that serves the paths of
 * app.api.UserApi and app.api.LiveChannelApi from the state ApiState keeps in memory, plus the
 * files those answers point at (avatars, replay audio) and the agreement, privacy and
 * account-cancellation pages. The news version's content server (cn.com.obrafen.api.ApiUrls) and
 * its user and card server (cn.com.ralrinix.api.UserApi) are served by NewsState and SlateState.
 * The app is pointed at it with -Dapp.server=<url> (AppConfig).
 *
 * Start: java -cp target/classes:<gson jar> standin.server.ApiServer [port] [interests.json]
 */
package standin.server;

import app.rtm.Crypto;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/standin/server/interests.json";

    public final ApiState state;
    public final NewsState news;
    public final SlateState slate;
    private final List<Routes> routes;
    private final HttpServer http;

    /** A part of the stand-in that answers its own paths. */
    interface Routes {
        /**
         * The answer to a request, or null when the path isn't one of its own. params holds the
         * query's and a form body's fields, json a JSON body (or null), files a multipart body's files.
         */
        Answer answer(String method, String path, Map<String, String> params, JsonObject json,
                Map<String, ApiState.Part> files, Map<String, String> headers, String base) throws Exception;
    }

    static class Answer {
        final int status;
        final String type;
        final byte[] bytes;

        Answer(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public ApiServer(int port, Path interests) throws IOException {
        state = new ApiState(interests);
        news = new NewsState(state);
        slate = new SlateState(state);
        routes = List.of(news, slate);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The URL that -Dapp.server takes, with the slash Retrofit needs at the end. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        ApiServer server = new ApiServer(port, data).start();
        System.out.println("API stand-in on " + server.url() + " (start the app with -Dapp.server=" + server.url() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (answerRoutes(ex, path, base)) {
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                ApiState.Part file = state.file(path);
                if (file == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.type, file.bytes);
                }
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, ApiState.Part> files = new HashMap<>();
            JsonObject body;
            try {
                body = readBody(raw, ex.getRequestHeaders().getFirst("Content-Type"), files);
            } catch (Exception e) {
                body = null;
            }
            Map<String, String> headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String json = state.call(path, body, files, headers, base);
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            // still the envelope: JsonParamInterceptor sends a request again when the answer is no JSON
            JsonObject error = new JsonObject();
            error.addProperty("code", 500);
            error.addProperty("no", 500);
            error.addProperty("desc", String.valueOf(e));
            JsonObject answer = new JsonObject();
            answer.add("error", error);
            send(ex, 500, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Hands the request to the route that serves its path; false when none does. */
    private boolean answerRoutes(HttpExchange ex, String path, String base) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), params);
        Map<String, ApiState.Part> files = new HashMap<>();
        JsonObject json = null;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(raw, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/")) {
            multipart(raw, find(type, "boundary=\"?([^\";]+)"), files).entrySet()
                    .forEach(e -> params.put(e.getKey(), e.getValue().getAsString()));
        } else if (raw.length > 0 && new String(raw, StandardCharsets.UTF_8).trim().startsWith("{")) {
            json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        for (Routes routes : this.routes) {
            Answer answer;
            try {
                answer = routes.answer(ex.getRequestMethod(), path, params, json, files, headers, base);
            } catch (RuntimeException | IOException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (answer != null) {
                send(ex, answer.status, answer.type, answer.bytes);
                return true;
            }
        }
        ex.setStreams(new java.io.ByteArrayInputStream(raw), null);
        return false;
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A JSON object, a multipart form (its text parts become fields, its files go to files), or the
     * AES body AuthCodeActivity sends: Crypto.encryptAes(json), Base64 text of AES/ECB/PKCS5 with
     * Crypto's key.
     */
    static JsonObject readBody(byte[] raw, String type, Map<String, ApiState.Part> files) throws Exception {
        if (type != null && type.startsWith("multipart/")) {
            return multipart(raw, find(type, "boundary=\"?([^\";]+)"), files);
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        if (!text.startsWith("{")) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Crypto.secretKey.getBytes(StandardCharsets.UTF_8), "AES"));
            text = new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static JsonObject multipart(byte[] raw, String boundary, Map<String, ApiState.Part> files) {
        JsonObject fields = new JsonObject();
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the string search
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0 && !all.startsWith("--", at + delimiter.length())) {
            int start = all.indexOf("\r\n", at) + 2;
            int end = all.indexOf("\r\n" + delimiter, start);
            if (end < 0) {
                break;
            }
            int split = all.indexOf("\r\n\r\n", start);
            String head = all.substring(start, split);
            byte[] content = all.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String name = find(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
            String fileName = find(head, "filename=\"([^\"]*)\"");
            if (fileName != null) {
                String partType = find(head, "(?i)content-type:\\s*([^\\r\\n]+)");
                files.put(name, new ApiState.Part(fileName, partType == null ? "application/octet-stream" : partType, content));
            } else {
                fields.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = end + 2;
        }
        return fields;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }
}
