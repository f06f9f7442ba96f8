/*
 * Builds a plain-text share of an article and opens the system chooser for it. share joins the
 * title, description and a link, each on its own line, skipping empty parts. getLink picks the
 * link from the chosen page, then the web URL, then an http(s) slate link.
 */
package cn.com.obrafen.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import cn.com.obrafen.model.ArticleItem;

/**
 * 分享: the system share sheet (Intent.ACTION_SEND).
 */
public class ShareUtils {

    /**
     * 分享文章: title, description and the link of page pageIndex (or the article's web URL).
     */
    public static void share(Context context, ArticleItem item, int pageIndex) {
        if (item == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(item.getTitle())) {
            text.append(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getDesc())) {
            // A newline goes in only between non-empty parts, so a title with no description or
            // link gives the title alone with no trailing newline.
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(item.getDesc());
        }
        String link = getLink(item, pageIndex);
        if (!TextUtils.isEmpty(link)) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(link);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, "分享到");
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static String getLink(ArticleItem item, int pageIndex) {
        List<ArticleItem.PhonePageList> pages = item.getPageUrlList();
        // A pageIndex out of range, such as -1 or 3 with three pages, or a page with an empty URL,
        // falls through to the fallbacks below.
        if (pages != null && pageIndex >= 0 && pageIndex < pages.size()
                && !TextUtils.isEmpty(pages.get(pageIndex).getUrl())) {
            return pages.get(pageIndex).getUrl();
        }
        if (!TextUtils.isEmpty(item.getWeburl())) {
            return item.getWeburl();
        }
        String slateLink = item.getSlateLink();
        if (slateLink != null
                && (slateLink.startsWith("http://") || slateLink.startsWith("https://"))) {
            return slateLink;
        }
        return "";
    }
}
