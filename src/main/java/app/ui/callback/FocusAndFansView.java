/*
 * View callback receiving login info and focus-and-fans data through separate methods, plus
 * loading show and hide hooks.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.UserFocusAndFansBean;

public interface FocusAndFansView extends BaseView {

    void showLoginInfo(LoginBean data);

    void showFocusAndFans(UserFocusAndFansBean data);

    void showLoading();

    void hideLoading();
}
