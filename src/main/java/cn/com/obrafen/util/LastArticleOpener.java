package cn.com.obrafen.util;

import android.app.Activity;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.util.ArticleParamHolder.ArticleTransfer;

/**
 * 打开上次阅读的文章: the transfer's article is loaded by id and handed to the article screen
 * like a tag's articles (onEntryLoaded); no id gives the screen its error view.
 */
public class LastArticleOpener {
    private Activity activity;
    private ArticleTransfer transfer;

    public LastArticleOpener(Activity activity, ArticleTransfer transfer) {
        this.activity = activity;
        this.transfer = transfer;
    }

    public void open() {
        if (!(activity instanceof CommonArticleActivity)) {
            return;
        }
        final CommonArticleActivity articleActivity = (CommonArticleActivity) activity;
        if (transfer == null || transfer.getArticleId() <= 0) {
            articleActivity.onEntryLoaded(null);
            return;
        }
        AdvLoader.getInstance(activity).getArticleById(transfer.getArticleId(),
                new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        if (!articleActivity.isFinishing()) {
                            articleActivity.onEntryLoaded(entry);
                        }
                    }
                });
    }
}
