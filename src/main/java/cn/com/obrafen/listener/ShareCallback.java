package cn.com.obrafen.listener;

import cn.com.obrafen.model.ArticleItem;

/**
 * Told when an article has been handed to the share sheet.
 */
public interface ShareCallback {

    public void onShared(ArticleItem item);
}
