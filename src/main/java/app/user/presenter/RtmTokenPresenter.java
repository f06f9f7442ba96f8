/*
 * Requests an RTM token for an RtmTokenView. loadRtmToken posts the body to userApi.createRtmToken
 * and hands either the RTMTokenBean to showRtmToken or the failure message to showError.
 */
package app.user.presenter;

import cn.com.obrafen.ziwu.bean.RTMTokenBean;
import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.RtmTokenView;

import okhttp3.RequestBody;

/**
 * Rtm消息部分的 Presenter
 */
public class RtmTokenPresenter extends ServicePresenter<RtmTokenView> {
    public RtmTokenPresenter(RtmTokenView mBaseView) {
        super(mBaseView);
    }

    /**
     * 加载Rtm用的 token
     *
     * @param requestBody 请求参数
     */
    public void loadRtmToken(RequestBody requestBody) {
        addDisposable(userApi.createRtmToken(requestBody), new BaseObserver<RTMTokenBean>(mBaseView) {
            @Override
            public void onSuccess(RTMTokenBean bean) {
                // The token is not kept in this presenter, and the view receives it only through
                // this call.
                mBaseView.showRtmToken(bean);
            }

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }
        });
    }
}
