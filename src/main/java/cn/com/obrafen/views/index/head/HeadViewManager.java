/*
 * Stores head views in a map keyed by column name; reset clears every stored entry at once.
 */
package cn.com.obrafen.views.index.head;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页各栏目的焦点图头部，按栏目名保存
 */
public class HeadViewManager {
    private Map<String, View> headViews = new HashMap<String, View>();

    /**
     * 清空保存的头部，加载失败或退出时调用
     */
    public void reset() {
        headViews.clear();
    }
}
