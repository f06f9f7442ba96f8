package cn.com.drararel.api.http;

/**
 * Where a loader looks first for its data.
 */
public enum FetchPolicy {
    /** 先请求网络，失败时再读缓存 */
    USE_HTTP_FIRST,
    /** 先读缓存，没有缓存时再请求网络 */
    USE_CACHE_FIRST
}
