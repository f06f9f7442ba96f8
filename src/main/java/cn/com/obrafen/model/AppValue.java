/*
 * Holds app data loaded at startup in static fields shared across the app.
 */
package cn.com.obrafen.model;

import cn.com.obrafen.model.TagInfoList.AppProperty;

/**
 * 启动时加载的应用数据
 */
public class AppValue {
    // 应用信息（开机图等）
    public static AppProperty appInfo = new AppProperty();
    // 已订阅栏目
    public static TagInfoList bookColumnList = new TagInfoList();
    // 未订阅栏目
    public static TagInfoList ensubscriptColumnList = new TagInfoList();

    /**
     * Replaces each field with a new empty object, so references taken earlier still see the old
     * data.
     */
    public static void clear() {
        appInfo = new AppProperty();
        bookColumnList = new TagInfoList();
        ensubscriptColumnList = new TagInfoList();
    }
}
