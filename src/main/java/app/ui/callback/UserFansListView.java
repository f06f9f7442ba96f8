package app.ui.callback;

import app.presenter.LoadingView;

import cn.com.obrafen.ziwu.bean.UserFansBean;

/**
 * 用户粉丝列表展示回调接口。
 */
public interface UserFansListView extends LoadingView {

    void onFansListLoaded(UserFansBean fansBean);

    /**
     * An unfollow or a follow the server took.
     */
    void onUnfollowed();

    void onFollowed();
}
