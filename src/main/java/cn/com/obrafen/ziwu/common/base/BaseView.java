/*
 * Callbacks a presenter calls on its screen; BaseActivity and BaseFragment implement them with a
 * loading dialog and toasts.
 */
package cn.com.obrafen.ziwu.common.base;

public interface BaseView {
    void showLoading();

    void hideLoading();

    void showError(String msg);
}
