package app.user.presenter;

import cn.com.obrafen.ziwu.bean.UserInterestBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.UserInterestView;

import okhttp3.RequestBody;

import java.util.List;

/**
 * 用户兴趣的 Presenter
 */
public class UserInterestPresenter extends ServicePresenter<UserInterestView> {
    public UserInterestPresenter(UserInterestView mBaseView) {
        super(mBaseView);
    }

    /**
     * 加载当前用户兴趣的接口
     *
     * @param requestBody 请求参数
     */
    public void loadInterests(RequestBody requestBody) {
        // The response is a list rather than a single bean. An empty list is passed to
        // onInterestsLoaded the same way as a full one.
        addDisposable(userApi.fetchInterestList(requestBody), new BaseObserver<List<UserInterestBean>>(mBaseView) {
            @Override
            public void onSuccess(List<UserInterestBean> list) {
                mBaseView.onInterestsLoaded(list);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }

    /**
     * 设置兴趣
     * @param requestBody 请求参数
     */
    public void setInterest(RequestBody requestBody) {
        // Success is reported through onInterestSaved, and a failed request goes to showError. A
        // caller that waits for the result must handle both of these callbacks.
        addDisposable(userApi.setUserInterests(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onInterestSaved();
            }
        });
    }

}
