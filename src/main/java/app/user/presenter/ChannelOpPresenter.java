package app.user.presenter;

import cn.com.obrafen.ziwu.common.base.BaseObserver;

import app.presenter.ServicePresenter;
import app.ui.callback.SmsCodeSentView;

import okhttp3.RequestBody;

/**
 * Sends the registration SMS code for the SmsCodeSentView callback. Success reaches the view only
 * as onCodeSent, and the untyped BaseObserver passes the response body as a plain Object.
 */
public class ChannelOpPresenter extends ServicePresenter<SmsCodeSentView> {
    public ChannelOpPresenter(SmsCodeSentView mBaseView) {
        super(mBaseView);
    }

    /**
     * 发送注册验证码
     *
     * @param requestBody 请求参数
     */
    public void sendCode(RequestBody requestBody) {
        // The result carries no data the view reads. Only success or the failure message is passed
        // on.
        addDisposable(userApi.sendRegSms(requestBody), new BaseObserver(mBaseView){

            @Override
            public void onFailure(String msg) {
                mBaseView.showError(msg);
            }

            @Override
            public void onSuccess(Object bean) {
                mBaseView.onCodeSent();
            }
        });
    }
}
