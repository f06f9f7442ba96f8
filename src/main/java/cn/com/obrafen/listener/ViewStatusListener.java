package cn.com.obrafen.listener;

/**
 * Load status of a view: 0 loaded, 1 loading, 2 failed.
 */
public interface ViewStatusListener {

    public void onStatusChanged(int type);
}
