/*
 * Stand-in for the app's Weibo share callback (the Weibo SDK is not rebuilt here): told whether
 * the post was taken, with its text.
 */
package cn.com.obrafen.util.sina;

public interface ShareCallback {
    void onSuccess(String content);

    void onFailed(String content);
}
