/*
 * Stand-in for the app's Weibo user-info callback (the Weibo SDK is not rebuilt here): receives
 * the users/show JSON, or the reason it could not be had.
 */
package cn.com.obrafen.util.sina;

public interface SinaUserCallback {
    void onSuccess(String response);

    void onFailure(String response);
}
