package cn.com.obrafen.views.listener;

/**
 * 列表界面的回调，由ViewsApplication.listCallback持有，退出时置空
 */
public interface ListCallback {
}
