/*
 * Stand-in for the app's Sina Weibo / QQ sign-in wrappers' listener (the Weibo and Tencent SDKs
 * are not rebuilt here): told whether the sign-in was granted.
 */
package cn.com.obrafen.util.sina;

public interface SinaLoginListener {
    void onLoginResult(boolean success);
}
