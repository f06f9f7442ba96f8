package app.user.presenter;

import cn.com.obrafen.ziwu.bean.UserFansInfoBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserFansInfoView;

import okhttp3.RequestBody;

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
    public void follow(RequestBody requestBody) {
        // Follow success is reported only through onFollowSuccess, and unfollow success only through
        // onUnfollowSuccess. No response data reaches the view, so the view depends on this exact
        // pairing of calls.
        addDisposable(channelApi.createFollow(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onFollowSuccess();
            }
        });
    }

    /**
     * 取消掉对用户的关注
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
                mBaseView.onUnfollowSuccess();
            }
        });
    }

    /**
     * 获取粉丝信息
     *
     * @param requestBody 请求参数
     */
    public void loadUserFansInfo(RequestBody requestBody) {
        // Only this lookup uses a typed observer. The UserFansInfoBean goes to showFansInfo,
        // while follow and unfollow discard their responses.
        addDisposable(channelApi.fetchOtherUserInfo(requestBody), new BaseObserver<UserFansInfoBean>(mBaseView) {
            @Override
            public void onSuccess(UserFansInfoBean bean) {
                mBaseView.showFansInfo(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
