package app.ui.callback;

import app.presenter.LoadingView;

/**
 * 验证码发送结果回调接口。
 * <p>
 * 继承 {@link LoadingView}，
 * 新增 {@link #onCodeSent()} 回调，当验证码发送成功时调用。
 */
public interface SmsCodeSentView extends LoadingView {

    /** 验证码发送成功 */
    void onCodeSent();
}
