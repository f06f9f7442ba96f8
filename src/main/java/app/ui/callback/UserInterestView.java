/*
 * View callback taking a list of UserInterestBean, with a separate onInterestSaved hook.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.UserInterestBean;

import java.util.List;

public interface UserInterestView extends BaseView {

    void onInterestsLoaded(List<UserInterestBean> data);

    void onInterestSaved();

}
