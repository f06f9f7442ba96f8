package app.user.presenter;

import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.CompletionView;

import okhttp3.RequestBody;

public class ChannelStatePresenter extends ServicePresenter<CompletionView> {

    public ChannelStatePresenter(CompletionView mBaseView) {
        super(mBaseView);
    }

    /**
     * 修改昵称
     *
     * @param requestBody 请求参数
     */
    public void updateNickname(RequestBody requestBody) {
        // A successful update passes no data on. It only calls onFinish, and failures go to
        // showError instead.
        addDisposable(userApi.modifyUserInfo(requestBody), new BaseObserver(mBaseView) {
            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onFinish();
            }
        });
    }

}
