package app.ui.callback;

import app.presenter.LoadingView;

/**
 * 通用完成回调接口。
 * <p>
 * 继承 {@link LoadingView}。
 */
public interface CompletionView extends LoadingView {

    /** 操作完成回调 */
    void onFinish();
}
