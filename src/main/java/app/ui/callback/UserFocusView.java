package app.ui.callback;

import app.presenter.LoadingView;

import cn.com.obrafen.ziwu.bean.UserFocusBean;

/**
 * 用户关注列表展示回调接口。
 */
public interface UserFocusView extends LoadingView {

    void onFocusLoaded(UserFocusBean userFocusBean);

    /**
     * An unfollow or a follow the server took.
     */
    void onUnfollowed();

    void onFollowed();

}
