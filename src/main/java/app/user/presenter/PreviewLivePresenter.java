/*
 * Loads preview-live data for a PreviewLiveView. loadPreviewLive posts the body to
 * userApi.fetchPreviewList and passes either the PreviewLiveBean or the failure message to the
 * view.
 */
package app.user.presenter;

import cn.com.obrafen.ziwu.bean.PreviewLiveBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.PreviewLiveView;

import okhttp3.RequestBody;

/**
 * 预览直播的 Presenter
 */
public class PreviewLivePresenter extends ServicePresenter<PreviewLiveView> {
    public PreviewLivePresenter(PreviewLiveView mBaseView) {
        super(mBaseView);
    }

    /**
     * 获取预览直播的信息
     *
     * @param requestBody 请求参数
     */
    public void loadPreviewLive(RequestBody requestBody) {
        // Nothing from the response is stored in this presenter; it is only passed on to
        // onPreviewLiveLoaded.
        addDisposable(userApi.fetchPreviewList(requestBody), new BaseObserver<PreviewLiveBean>(mBaseView) {
            @Override
            public void onSuccess(PreviewLiveBean bean) {
                mBaseView.onPreviewLiveLoaded(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
