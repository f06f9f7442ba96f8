/*
 * A single no-argument hook whose implementer reloads its list.
 */
package cn.com.obrafen.views.listener;

/**
 * 登录或订阅变化后刷新列表
 */
public interface RefreshListCallback {
    void refresh();
}
