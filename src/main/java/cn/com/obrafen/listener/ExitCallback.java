/*
 * Implemented by whatever must act when the app is exited.
 */
package cn.com.obrafen.listener;

/**
 * 退出应用回调
 */
public interface ExitCallback {

    public void onExit();
}
