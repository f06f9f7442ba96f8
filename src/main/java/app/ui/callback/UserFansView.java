/*
 * View callback delivering UserFansBean data either as a full result or as a page.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.UserFansBean;

public interface UserFansView extends BaseView {

    void onFansRefreshed(UserFansBean data);

    void onFollowingLoaded(UserFansBean data);
}
