/*
 * View callback that receives a LivePlayBackBean for display.
 */
package app.ui.callback;

import app.base.BaseView;

import cn.com.obrafen.ziwu.bean.LivePlayBackBean;

public interface LivePlayBackView extends BaseView {
    void showLivePlayBack(LivePlayBackBean data);
}
