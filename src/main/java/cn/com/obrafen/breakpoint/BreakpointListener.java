/*
 * BreakpointManager.updateProgress fires this, and its download threads call that method after
 * every chunk they write.
 */
package cn.com.obrafen.breakpoint;

/**
 * 断点下载状态变化
 */
public interface BreakpointListener {

    void notifyChanged();
}
