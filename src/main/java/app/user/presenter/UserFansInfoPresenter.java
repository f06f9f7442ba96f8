package app.user.presenter;

import cn.com.obrafen.ziwu.bean.UserFansInfoBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserFansInfoView;

import h.j0;

/**
 * 用户粉丝信息页的 Presenter
 */
public class UserFansInfoPresenter extends ServicePresenter<UserFansInfoView> {
    public UserFansInfoPresenter(UserFansInfoView mBaseView) {
        super(mBaseView);
    }

    /**
     * 关注用户
     *
     * @param requestBody 请求参数
     */
    public void follow(j0 requestBody) {
        // Follow success is reported only through hideLoading2, and unfollow success only through
        // showLoading2. No response data reaches the view, so the view depends on this exact
        // pairing of calls.
        addDisposable(FollowApi.c(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.hideLoading2();
            }
        });
    }

    /**
     * 取消掉对用户的关注
     *
     * @param requestBody 请求参数
     */
    public void unfollow(j0 requestBody) {
        addDisposable(FollowApi.b(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.showLoading2();
            }
        });
    }

    /**
     * 获取粉丝信息
     *
     * @param requestBody 请求参数
     */
    public void loadUserFansInfo(j0 requestBody) {
        // Only this lookup uses a typed observer. The UserFansInfoBean goes to onFansInfoLoaded,
        // while follow and unfollow discard their responses.
        addDisposable(FollowApi.a(requestBody), new BaseObserver<UserFansInfoBean>(mBaseView) {
            @Override
            public void onSuccess(UserFansInfoBean bean) {
                mBaseView.onFansInfoLoaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
