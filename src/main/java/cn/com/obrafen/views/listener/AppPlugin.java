/*
 * A single no-argument callback with no result for the holder to run.
 */
package cn.com.obrafen.views.listener;

/**
 * 注册到ViewsApplication的插件，未读状态更新后执行
 */
public interface AppPlugin {
    void execute();
}
