/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * The callback every asynchronous RTM call answers through.
 */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
