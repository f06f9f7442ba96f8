/*
 * View callback handed the LoginBean; AuthCodeActivity stores its user info from it.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.LoginBean;

public interface LoginView extends BaseView {

    void onLoginSuccess(LoginBean data);
}
