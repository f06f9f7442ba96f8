package cn.com.obrafen.listener;

/**
 * Events the article screen passes on to its article pages. A page overrides the ones it acts on.
 */
public interface ArticleLifecycleListener {

    public default void onFontSizeChanged() {
    }

    public default void onLayoutSettingChanged() {
    }

    public default void onActivityResumed() {
    }

    public void onPause();

    public void onResume();

    /**
     * 更新付费墙显示
     */
    public void updatePayVisibility();
}
