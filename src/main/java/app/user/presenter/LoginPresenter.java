/*
 * Signs a user in for a LoginView. login posts the request body to userApi.mobileLogin and passes
 * either the resulting LoginBean to onLoginSuccess or the failure message to showError.
 */
package app.user.presenter;

import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.LoginView;

import okhttp3.RequestBody;

/**
 * 登录的 Presenter
 */
public class LoginPresenter extends ServicePresenter<LoginView> {

    public LoginPresenter(LoginView mBaseView) {
        super(mBaseView);
    }

    /**
     * 登录
     *
     * @param requestBody 请求参数
     */
    public void login(RequestBody requestBody) {
        addDisposable(userApi.mobileLogin(requestBody), new BaseObserver<LoginBean>(mBaseView) {
            @Override
            public void onSuccess(LoginBean bean) {
                // The bean is passed on unchanged, and this presenter keeps nothing about the
                // session.
                mBaseView.onLoginSuccess(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
