package cn.com.obrafen.listener;

/**
 * Scroll state of MainHorizontalScrollView (its MOVE_* states).
 */
public interface ScrollStateListener {

    public void onStateChanged(int state);
}
