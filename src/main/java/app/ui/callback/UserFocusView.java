package app.ui.callback;

import app.presenter.LoadingView;

import cn.com.obrafen.ziwu.bean.UserFocusBean;

/**
 * 用户关注列表展示回调接口。
 */
public interface UserFocusView extends LoadingView {

    void onFocusLoaded(UserFocusBean userFocusBean);

    /**
     * The suffix 4 keeps these apart from the 2, 3 and 5 hooks, so one class can implement several
     * views.
     */
    void showLoading4();

    void hideLoading4();

}
