/*
 * View callback delivering UserFocusBean data, bracketed by show and hide loading hooks.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.UserFocusBean;

public interface FocusView extends BaseView {

    void showFocus(UserFocusBean data);

    void showLoading();

    void hideLoading();
}
