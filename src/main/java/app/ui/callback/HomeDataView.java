package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.HomeDataBean;

/**
 * 获取首页列表回调
 */
public interface HomeDataView extends BaseView {


    /**
     * 展示首页列表数据
     */
    void showHomeData(HomeDataBean data);

}
