/*
 * Stand-in for OkGo 3's CacheMode (OkGo is not served on Maven Central). NO_CACHE, the only mode
 * the app sets, sends every request to the network.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
