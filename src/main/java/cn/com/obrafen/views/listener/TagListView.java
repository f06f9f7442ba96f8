/*
 * Implementers receive a success flag after each pull-to-refresh and each load-more.
 */
package cn.com.obrafen.views.listener;

/**
 * 栏目文章列表：下拉刷新和加载更多的结果
 */
public interface TagListView {
    void onRefreshComplete(boolean success);

    void onLoadMoreComplete(boolean success);
}
