package app.ui.callback;

import app.presenter.LoadingView;

import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.UserFocusAndFansBean;

/**
 * 用户关注与粉丝组合展示回调接口。
 */
public interface UserFocusAndFansView extends LoadingView {

    void onLoginInfoLoaded(LoginBean loginBean);

    void onFocusAndFansLoaded(UserFocusAndFansBean userFocusAndFansBean);

    /**
     * The suffix 5 keeps these apart from the 2, 3 and 4 hooks, so one class can implement several
     * views together.
     */
    void showLoading5();

    void hideLoading5();

}
