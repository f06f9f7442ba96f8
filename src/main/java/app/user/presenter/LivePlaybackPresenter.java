/*
 * Loads live playback data for a LivePlayBackView. loadPlaybackInfo posts the body to
 * userApi.fetchPlaybackList and passes either the LivePlayBackBean or the failure message back
 * through the view.
 */
package app.user.presenter;

import cn.com.obrafen.ziwu.bean.LivePlayBackBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.LivePlayBackView;

import okhttp3.RequestBody;

/**
 * 直播回放的 Presenter
 */
public class LivePlaybackPresenter extends ServicePresenter<LivePlayBackView> {
    public LivePlaybackPresenter(LivePlayBackView mBaseView) {
        // Hands the view to ServicePresenter.
        super(mBaseView);
    }

    /**
     * 获取直播回放信息
     *
     * @param requestBody 请求参数
     */
    public void loadPlaybackInfo(RequestBody requestBody) {
        // Success and failure each end in exactly one view call, showLivePlayBack or showError.
        addDisposable(userApi.fetchPlaybackList(requestBody), new BaseObserver<LivePlayBackBean>(mBaseView) {
            @Override
            public void onSuccess(LivePlayBackBean bean) {
                mBaseView.showLivePlayBack(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
