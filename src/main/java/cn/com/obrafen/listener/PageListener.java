package cn.com.obrafen.listener;

/**
 * A page of the main screen: refreshed on request and told of messages.
 */
public interface PageListener {

    public void onRefresh();

    public void onMessage(String message);
}
