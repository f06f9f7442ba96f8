/*
 * Base for home-screen views, with static state shared by all instances: the current and home
 * column positions. StateObservable marks itself changed before notifying, so each call to refresh
 * reaches every registered observer.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.obrafen.widget.BaseView;

import java.util.Observable;

/**
 * 首页view
 */
public abstract class IndexView extends BaseView {
    /**
     * 当前显示的栏目位置
     */
    public static int currentIndex = 0;
    /**
     * 首页栏目的位置
     */
    public static int homeIndex = 0;

    /**
     * 首页状态的被观察者，翻页后通知观察者刷新
     */
    public static class StateObservable extends Observable {
        public void refresh() {
            setChanged();
            notifyObservers();
        }
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
