/*
 * View callback taking a list of UserInterestBean, with a separate showEmpty hook.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.UserInterestBean;

import java.util.List;

public interface UserInterestView extends BaseView {

    void showInterests(List<UserInterestBean> data);

    void showEmpty();

}
