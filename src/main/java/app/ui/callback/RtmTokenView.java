package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.RTMTokenBean;

/**
 * 获取RtmToken回调
 */
public interface RtmTokenView extends BaseView {


    /**
     * 展示RTMToken
     */
    void showRtmToken(RTMTokenBean data);

}
