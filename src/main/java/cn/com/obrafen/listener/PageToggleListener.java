/*
 * Notified when the user taps to turn a page.
 */
package cn.com.obrafen.listener;

/**
 * 翻页点击监听
 */
public interface PageToggleListener {

    public void onToggle();
}
