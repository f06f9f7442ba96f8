/*
 * Stand-in for Aliyun Sophix's SophixManager (the hot-fix SDK is not served on Maven Central).
 * Patching is not rebuilt: it keeps the set-up, and a query for a new patch reports "no new
 * patch" (code 6, CODE_REQ_NOUPDATE) to the listener on the main thread.
 */
package com.taobao.sophix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final int CODE_REQ_NOUPDATE = 6;

    private static SophixManager instance;

    private Application context;
    private String appVersion;
    private String aesKey;
    private boolean enableDebug;
    private PatchLoadStatusListener listener;
    private boolean initialized;

    private SophixManager() {
    }

    public static synchronized SophixManager getInstance() {
        if (instance == null) {
            instance = new SophixManager();
        }
        return instance;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        this.aesKey = aesKey;
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Loads the local patch, of which there is none here. */
    public void initialize() {
        initialized = true;
    }

    public void queryAndLoadNewPatch() {
        if (!initialized) {
            return;
        }
        final PatchLoadStatusListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onLoad(0, CODE_REQ_NOUPDATE, "no new patch for version " + appVersion, 0);
            }
        });
    }

    /** Removes the local patches; none is ever stored here. */
    public void cleanPatches() {
    }
}
