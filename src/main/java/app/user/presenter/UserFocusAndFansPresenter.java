package app.user.presenter;

import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.UserFocusAndFansBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserFocusAndFansView;

import h.j0;

/**
 * 获取粉丝和关注数量的 Presenter
 */
public class UserFocusAndFansPresenter extends ServicePresenter<UserFocusAndFansView> {
    public UserFocusAndFansPresenter(UserFocusAndFansView mBaseView) {
        super(mBaseView);
    }

    /**
     * 加载粉丝和关注的数量
     *
     * @param requestBody 请求参数
     */
    public void loadFocusAndFans(j0 requestBody) {
        // Fan and focus counts come from AppApi.l. The UserFocusAndFansBean is handed unchanged to
        // onFocusAndFansLoaded.
        addDisposable(AppApi.l(requestBody), new BaseObserver<UserFocusAndFansBean>(mBaseView) {
            @Override
            public void onSuccess(UserFocusAndFansBean bean) {
                mBaseView.onFocusAndFansLoaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }

    /**
     * This login uses AppApi.n, not the AppApi.g used by LoginPresenter. Both deliver a LoginBean
     * through onLoginSuccess, so the view cannot tell which endpoint answered.
     */
    public void login(j0 requestBody) {
        addDisposable(AppApi.n(requestBody), new BaseObserver<LoginBean>(mBaseView) {
            @Override
            public void onSuccess(LoginBean bean) {
                mBaseView.onLoginSuccess(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }

    /**
     * 禁言用户
     *
     * @param requestBody 请求参数
     */
    public void muteUser(j0 requestBody) {
        // Mute success is reported as showLoading5, and clearFocus success as hideLoading5.
        // Neither passes response data, so the view separates the two actions only by which call
        // arrives.
        addDisposable(AppApi.s(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.showLoading5();
            }
        });
    }
    /**
     * 清空关注用户
     *
     * @param requestBody 请求参数
     */
    public void clearFocus(j0 requestBody) {
        addDisposable(AppApi.h(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.hideLoading5();
            }
        });
    }
}
