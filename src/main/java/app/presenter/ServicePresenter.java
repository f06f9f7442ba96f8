/*
 * Base presenter that gives subclasses the channel and user API services. Both are built on the
 * shared RetrofitManager client, so calls through them carry the common JSON parameters.
 */
package app.presenter;

import app.api.LiveChannelApi;
import app.api.UserApi;
import app.network.RetrofitManager;

import cn.com.obrafen.ziwu.common.base.BasePresenter;

public class ServicePresenter<V extends LoadingView> extends BasePresenter<V> {
    public final LiveChannelApi channelApi;
    public final UserApi userApi;

    public ServicePresenter(V view) {
        super(view);
        channelApi = RetrofitManager.getInstance().createService(LiveChannelApi.class);
        userApi = RetrofitManager.getInstance().createService(UserApi.class);
    }
}
