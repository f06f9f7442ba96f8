/*
 * Stand-in for the app's Weibo share-authorisation listener (the Weibo SDK is not rebuilt here):
 * told whether Weibo access was granted.
 */
package cn.com.obrafen.util.sina;

public interface AuthListener {
    void onAuthResult(boolean result);
}
