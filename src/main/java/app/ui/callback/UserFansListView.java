package app.ui.callback;

import app.presenter.LoadingView;

import cn.com.obrafen.ziwu.bean.UserFansBean;

/**
 * 用户粉丝列表展示回调接口。
 */
public interface UserFansListView extends LoadingView {

    void onFansListLoaded(UserFansBean fansBean);

    /**
     * The suffix 3 keeps these apart from the 2, 4 and 5 hooks, so one class can implement several
     * views.
     */
    void showLoading3();

    void hideLoading3();
}
