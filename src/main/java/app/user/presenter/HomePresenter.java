/*
 * Loads home-page data for a HomeDataView by posting the body to userApi.fetchLiveList and passing
 * back either the HomeDataBean or the failure message.
 */
package app.user.presenter;

import cn.com.obrafen.ziwu.bean.HomeDataBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.HomeDataView;

import okhttp3.RequestBody;

/**
 * 首页的 Presenter
 */
public class HomePresenter extends ServicePresenter<HomeDataView> {
    public HomePresenter(HomeDataView mBaseView) {
        super(mBaseView);
    }

    /**
     * 获取首页数据
     *
     * @param fields 请求参数
     */
    public void loadHomeData(RequestBody fields) {
        // The request is registered through the inherited addDisposable rather than subscribed
        // here directly.
        addDisposable(userApi.fetchLiveList(fields), new BaseObserver<HomeDataBean>(mBaseView) {
            @Override
            public void onSuccess(HomeDataBean bean) {
                mBaseView.showHomeData(bean);
            }

            @Override
            public void onFailure(String msg) {
                // The view gets only the message text, not the error itself.
                mBaseView.showError(msg);
            }
        });
    }
}
