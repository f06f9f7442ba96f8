/*
 * Wraps the Umeng analytics SDK in one process-wide instance and holds back full SDK start-up
 * until a privacy-policy consent flag is stored. init builds that instance. Its constructor reads
 * the app key from manifest meta-data and the consent flag from shared preferences, then
 * pre-initializes the SDK. It fully initializes the SDK right away if consent was already stored.
 * grantPolicy later saves consent and completes start-up. trackEvent and killProcess do nothing
 * until initialized is set, while signIn and signOff call the SDK without that check.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengAnalytics {
    public static volatile UmengAnalytics instance;
    /**
     * Set only when the new instance has both an application and an app key; this flag, not a
     * non-null instance, gates the static calls below.
     */
    public static volatile boolean initialized = false;
    public Application application;
    public String appKey;
    public String channel;
    public boolean policyAgreed;

    public UmengAnalytics(Application application, String channel) {
        this.application = application;
        this.channel = channel == null ? "" : channel;
        this.appKey = readAppKey();
        this.policyAgreed = readPolicyAgreed();

        // Must run after appKey and policyAgreed are read, because preInit uses both.
        preInit();
    }

    public static void init(Application application, String channel) {
        if (instance == null) {
            synchronized (UmengAnalytics.class) {
                if (instance == null) {
                    instance = new UmengAnalytics(application, channel);
                    if (instance.application != null && instance.appKey != null) {
                        initialized = true;
                    }
                }
            }
        }
    }

    public static void grantPolicy() {
        if (!initialized) {
            return;
        }

        // The policyAgreed check turns repeat calls into no-ops, so this path saves consent,
        // starts the SDK and submits the grant at most once per instance.
        if (instance != null && !instance.policyAgreed) {
            instance.savePolicyAgreed();

            // The user has accepted the policy, so the SDK can be fully initialized.
            instance.initSdk();

            UMConfigure.submitPolicyGrantResult(instance.application, true);
        }
    }

    private void savePolicyAgreed() {
        application.getSharedPreferences("umeng_policy", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("agree", true)
                .apply();
        // The in-memory flag is also updated, because the constructor reads preferences only once.
        policyAgreed = true;
    }

    private boolean readPolicyAgreed() {
        return application.getSharedPreferences("umeng_policy", Context.MODE_PRIVATE).
                getBoolean("agree", false);
    }

    private void preInit() {
        if (appKey == null) {
            return;
        }

        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(application, appKey, channel);


        if (policyAgreed) {
            initSdk();
        }
    }

    private void initSdk() {
        // Reached from preInit when consent was already stored, or from grantPolicy once it is
        // given.
        UMConfigure.init(application, appKey, channel,
                UMConfigure.DEVICE_TYPE_PHONE, "");

        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private String readAppKey() {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, metaData is null; the resulting exception is
            // caught below and the key becomes null.
            return info.metaData.getString("UMENG_APPKEY");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void signIn(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    public static void signOff() {
        MobclickAgent.onProfileSignOff();
    }

    public static void trackEvent(String eventID, Map<String, Object> keyValues) {
        if (!initialized) {
            return;
        }

        MobclickAgent.onEventObject(instance.application, eventID, keyValues);
    }

    public static void killProcess() {
        if (!initialized) {
            return;
        }

        MobclickAgent.onKillProcess(instance.application);
    }
}
