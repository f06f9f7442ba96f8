package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.PreviewLiveBean;

/**
 * 获取预览直播回调
 */
public interface PreviewLiveView extends BaseView {


    /**
     * 展示直播数据
     */
    void onPreviewLiveLoaded(PreviewLiveBean data);

}
