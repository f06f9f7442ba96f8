package cn.com.drararel.listener;

/**
 * Receives a JSON message from the user module, such as a change of the login state.
 */
public interface CallBackListener {
    void onCallBack(String json);
}
