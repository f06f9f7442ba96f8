package app.user.presenter;

import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.UserFocusAndFansBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserFocusAndFansView;

import okhttp3.RequestBody;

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
    public void loadFocusAndFans(RequestBody requestBody) {
        // Fan and focus counts come from userApi.fetchUserInfo. The UserFocusAndFansBean is handed unchanged to
        // onFocusAndFansLoaded.
        addDisposable(userApi.fetchUserInfo(requestBody), new BaseObserver<UserFocusAndFansBean>(mBaseView) {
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
     * This load uses userApi.getUserInfo, not the mobileLogin used by LoginPresenter. Both deliver
     * a LoginBean, here through onLoginInfoLoaded, so the view cannot tell which endpoint answered.
     */
    public void loadUserInfo(RequestBody requestBody) {
        addDisposable(userApi.getUserInfo(requestBody), new BaseObserver<LoginBean>(mBaseView) {
            @Override
            public void onSuccess(LoginBean bean) {
                mBaseView.onLoginInfoLoaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }

    /**
     * 邀请用户
     *
     * @param requestBody 请求参数
     */
    public void inviteUser(RequestBody requestBody) {
        // Invite success is reported as onInvited, and updateProfile success as onProfileSaved.
        // Neither passes response data, so the view separates the two actions only by which call
        // arrives.
        addDisposable(userApi.inviteUser(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onInvited();
            }
        });
    }
    /**
     * 清空关注用户
     *
     * @param requestBody 请求参数
     */
    public void updateProfile(RequestBody requestBody) {
        addDisposable(userApi.modifyUserProfile(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onProfileSaved();
            }
        });
    }
}
