/*
 * Stand-in for Aliyun Sophix's PatchLoadStatusListener (the hot-fix SDK is not served on Maven
 * Central): told the outcome of each patch query or load.
 */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
