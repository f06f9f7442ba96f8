package app.user.presenter;

import cn.com.obrafen.ziwu.bean.UserFocusBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserFocusView;

import okhttp3.RequestBody;

/**
 * 用户间相互关注的 Presenter
 */
public class UserFocusPresenter extends ServicePresenter<UserFocusView> {
    /**
     * The same createFollow and cancelFollow calls as the other follow presenters, reported through
     * the onFollowed and onUnfollowed callbacks.
     */
    public UserFocusPresenter(UserFocusView mBaseView) {
        super(mBaseView);
    }

    /**
     * 关注用户
     *
     * @param requestBody 请求参数
     */
    public void follow(RequestBody requestBody) {
        // Follow success calls onFollowed, and unfollow success calls onUnfollowed. Neither
        // passes response data, so the view reacts only to which of the two calls arrives.
        addDisposable(channelApi.createFollow(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onFollowed();
            }
        });
    }

    /**
     * 不关注用户了
     *
     * @param requestBody 请求参数
     */
    public void unfollow(RequestBody requestBody) {
        addDisposable(channelApi.cancelFollow(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onUnfollowed();
            }
        });
    }

    /**
     * 获取关注的用户列表
     *
     * @param requestBody 请求参数
     */
    public void loadFocusList(RequestBody requestBody) {
        // The focus list comes from userApi.fetchMyFollowedList as a UserFocusBean and goes to onFocusLoaded.
        // Failures go to showError.
        addDisposable(userApi.fetchMyFollowedList(requestBody), new BaseObserver<UserFocusBean>(mBaseView) {
            @Override
            public void onSuccess(UserFocusBean bean) {
                mBaseView.onFocusLoaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
