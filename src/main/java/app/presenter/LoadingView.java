/*
 * Redeclares BaseView's show-loading, hide-loading and error callbacks as the view contract that
 * ServicePresenter requires.
 */
package app.presenter;

import cn.com.obrafen.ziwu.common.base.BaseView;

public interface LoadingView extends BaseView {
    @Override
    void showLoading();

    @Override
    void hideLoading();

    @Override
    void showError(String msg);
}
