package app.user.presenter;

import cn.com.obrafen.ziwu.bean.UserFansBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserFansListView;

import okhttp3.RequestBody;

/**
 * Follow, unfollow and fans-list requests for one screen. The follow calls use the same channelApi
 * methods as the other follow presenters but report through their own callbacks.
 */
public class UserFansListPresenter extends ServicePresenter<UserFansListView> {

    public UserFansListPresenter(UserFansListView mBaseView) {
        super(mBaseView);
    }

    // 关注用户
    public void follow(RequestBody requestBody) {
        // Success reaches the view only as onFollowed here and as onUnfollowed in unfollow.
        // Swapping them swaps what the view is told.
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

    // 不关注用户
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

    // 加载粉丝列表
    public void loadFansList(RequestBody requestBody) {
        // The list comes from userApi.fetchMyFollowingList, not the endpoints in UserFansPresenter. It still returns
        // UserFansBean, delivered through onFansListLoaded.
        addDisposable(userApi.fetchMyFollowingList(requestBody), new BaseObserver<UserFansBean>(mBaseView) {
            @Override
            public void onSuccess(UserFansBean bean) {
                mBaseView.onFansListLoaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                getBaseView().showError(msg);
            }
        });
    }
}
