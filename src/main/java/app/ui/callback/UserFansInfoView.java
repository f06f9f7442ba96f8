/*
 * View callback for fan info, with paired show and hide loading hooks around the request.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.UserFansInfoBean;

public interface UserFansInfoView extends BaseView {

    void showFansInfo(UserFansInfoBean data);

    void showLoading();

    void hideLoading();

    void onFollowSuccess();

    void onUnfollowSuccess();
}
