/*
 * View callback with one no-argument notice that the cache was cleared.
 */
package app.ui.callback;

import app.base.BaseView;

public interface CacheClearView extends BaseView {
    void onCacheCleared();
}
