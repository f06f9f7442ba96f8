/*
 * Callbacks a presenter uses to give a screen its login info and follow-and-fans data, and to
 * report a sent invite or a saved profile.
 */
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
     * An invitation sent, or the profile saved.
     */
    void onInvited();

    void onProfileSaved();

}
