/*
 * View callback delivering one UserFansBean item, plus show and hide loading hooks.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.UserFansBean;

public interface FansView extends BaseView {

    void showFansItem(UserFansBean data);

    void showLoading();

    void hideLoading();
}
