package app.user.presenter;

import cn.com.obrafen.ziwu.bean.UserFansBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserFansView;

import okhttp3.RequestBody;

/**
 * 用户粉丝的 Presenter
 */
public class UserFansPresenter extends ServicePresenter<UserFansView> {
    public UserFansPresenter(UserFansView mBaseView) {
        super(mBaseView);
    }

    /**
     * 获取用户粉丝列表
     *
     * @param requestBody 请求参数
     */
    public void loadFollowers(RequestBody requestBody) {
        // Followers come from userApi.fetchOtherFollowingList and are delivered to onFansRefreshed.
        addDisposable(userApi.fetchOtherFollowingList(requestBody), new BaseObserver<UserFansBean>(mBaseView) {
            @Override
            public void onSuccess(UserFansBean bean) {
                mBaseView.onFansRefreshed(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }

    /**
     * 获取用户已经关注的用户
     *
     * @param requestBody 请求参数
     */
    public void loadFollowing(RequestBody requestBody) {
        // Following also returns UserFansBean, but comes from userApi.fetchFollowedList and is delivered to
        // onFollowingLoaded. The view tells the two lists apart only by which callback fires.
        addDisposable(userApi.fetchFollowedList(requestBody), new BaseObserver<UserFansBean>(mBaseView) {
            @Override
            public void onSuccess(UserFansBean bean) {
                mBaseView.onFollowingLoaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
