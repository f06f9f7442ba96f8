/*
 * Holds process-wide static settings that the network and session code read: fixed request
 * parameters, the API and user base URLs, the current channel state, and Android permission names
 * with their request codes. The two switch methods choose a test or production host from an env
 * flag and store that flag in env. getAccountCancellationUrl reads env later, so whichever switch
 * ran last decides which page it returns. Every URL goes through server, which can move it to a
 * local host named by a system property.
 */
package app.config;

/**
 * Process-wide static settings. Both base URLs stay null until their switch methods run.
 * The system property app.server (e.g. http://127.0.0.1:8765/), when set, stands in for the host
 * of every URL below: both base URLs and the pages.
 */
public class AppConfig {
    public static final String SERVER_PROPERTY = "app.server";

    public static final String PLATFORM = "ANDROID";
    public static final String APP_ID = "3";
    public static final String OUTPUT_FORMAT = "1";
    /**
     * Set to 1 or 0 by the switch methods; only 1 selects the test pages.
     */
    public static int env;
    public static String baseUrl;
    public static String userBaseUrl;
    public static String currentChannelId = "";
    public static boolean inChannel;
    /**
     * Computed once when the class initialises, so app.server must be set before AppConfig is
     * first used for these two URLs to follow it; the switch methods and getAccountCancellationUrl
     * read the property on each call.
     */
    public static final String AGREEMENT_URL = server("https://www.publisher.example/faq/app/agreement.html");
    public static final String PRIVACY_URL = server("https://www.publisher.example/faq/app/privacy.html");

    public static String bizType = "1";
    public static String channelType = "1";

    public static int REQUEST_CODE_CONTACTS = 10001;
    public static int REQUEST_CODE_RECORD_AUDIO = 10002;
    public static int REQUEST_CODE_STORAGE = 10003;

    public static String PERMISSION_READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static String PERMISSION_WRITE_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void switchBaseUrl(int env) {
        // Only 1 means test; any other value, e.g. 2, falls to production and stores 0 in env.
        if (env == 1) {
            //test
            AppConfig.baseUrl = server("https://api-inhouse.members.example/");
            AppConfig.env = 1;
        } else {
            //prod
            AppConfig.baseUrl = server("https://api.members.example/");
            AppConfig.env = 0;
        }
    }

    public static String getUserBaseUrl() {
        return userBaseUrl;
    }

    public static void switchUserBaseUrl(int env) {
        if (env == 1) {
            //test
            AppConfig.userBaseUrl = server("https://user-test.publisher.example/");
            AppConfig.env = 1;
        } else {
            //prod
            AppConfig.userBaseUrl = server("https://user.publisher.example/");
            AppConfig.env = 0;
        }
    }

    public static String getCurrentChannelId() {
        return currentChannelId;
    }

    public static String getAccountCancellationUrl() {
        if (env == 1) {
            return server("https://www-test.publisher.example/faq/app/account_cancellation_agreement.html");
        }
        return server("https://www.publisher.example/faq/app/account_cancellation_agreement.html");
    }

    /**
     * The url itself, or, when app.server is set, the same path on that server.
     */
    public static String server(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (!server.endsWith("/")) {
            server += "/";
        }
        return server + url.substring(url.indexOf('/', url.indexOf("//") + 2) + 1);
    }

    public static boolean isInChannel() {
        return inChannel;
    }

    public static void setCurrentChannelId(String currentChannelId) {
        AppConfig.currentChannelId = currentChannelId;
    }

    public static void setInChannel(boolean inChannel) {
        AppConfig.inChannel = inChannel;
    }
}
