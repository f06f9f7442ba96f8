package cn.com.obrafen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.CommonArticleActivity.ArticleOpenMode;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ArticleParamHolder.ArticleTransfer;
import cn.com.obrafen.views.util.ViewFactory;

/**
 * 页面跳转: opens web pages, articles and slate:// links.
 * <ul>
 * <li>slate://web/URL, slate://webOnlyClose/URL, http(s)://, file:// — the web page screen</li>
 * <li>slate://article/ID — the article reader</li>
 * <li>any other link — the entry's own web URL or article; failing that, a slate:// link goes to
 * the main screen as its intent data, unless the main screen is the one asking</li>
 * </ul>
 */
public class ActivityRouter {
    public static final String WEB_PREFIX = "slate://web/";
    public static final String WEB_ONLY_CLOSE_PREFIX = "slate://webOnlyClose/";
    public static final String ARTICLE_PREFIX = "slate://article/";
    public static final String SLATE_SCHEME = "slate://";

    /**
     * 打开网页
     */
    public static void openWebPage(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, ActiveActivity.class);
        // ActiveActivity shows only pages opened with -1 and a URL
        intent.putExtra("is_from_splash", -1);
        intent.putExtra("from_splash_url", url);
        intent.putExtra("web_title", title == null ? "" : title);
        start(context, intent, null);
    }

    /**
     * 打开链接
     *
     * @param entries 链接所属的内容, e.g. the ad's ArticleItem
     * @param extras  加到intent中的参数, may be null
     * @param from    发起跳转的页面
     */
    public static void openLink(Context context, String uri, Entry[] entries,
            Bundle extras, Class<?>... from) {
        ArticleItem item = getArticle(entries);
        if (isWebLink(uri)) {
            openWebPage(context, uri, item == null ? "" : item.getTitle());
        } else if (uri != null && uri.startsWith(ARTICLE_PREFIX)) {
            ArticleItem article = new ArticleItem();
            article.setArticleId(parseId(uri.substring(ARTICLE_PREFIX.length())));
            openArticle(context, new Entry[] { article }, extras, from);
        } else if (item != null && !TextUtils.isEmpty(item.getWeburl())) {
            openWebPage(context, item.getWeburl(), item.getTitle());
        } else if (item != null && isWebLink(item.getSlateLink())) {
            openWebPage(context, item.getSlateLink(), item.getTitle());
        } else if (item != null && item.getArticleId() > 0) {
            openArticle(context, entries, extras, from);
        } else if (uri != null && uri.startsWith(SLATE_SCHEME)) {
            Class<?> mainClass = CommonApplication.mainActivityClass;
            if (mainClass == null || contains(from, mainClass)) {
                return;
            }
            Intent intent = new Intent(context, mainClass);
            intent.setData(Uri.parse(uri));
            start(context, intent, extras);
        }
    }

    /**
     * 打开文章: the first ArticleItem of entries in the article reader.
     */
    public static void openArticle(Context context, Entry[] entries,
            Bundle extras, Class<?>... from) {
        ArticleItem item = getArticle(entries);
        Class<?> articleClass = CommonApplication.articleActivityClass;
        if (item == null || articleClass == null || contains(from, articleClass)) {
            return;
        }
        ArticleTransfer transfer = new ArticleTransfer();
        transfer.setTagName(item.getTagName());
        // one favourites list: the reader saves under the column id the favourites screen reads
        transfer.setColumnId(ViewFactory.FAV_COLUMN_ID);
        transfer.setArticleId(item.getArticleId());
        if (item.isAdv() != 0) {
            transfer.setAdvId(item.getAdvId());
        }
        transfer.setOpenMode(ArticleOpenMode.Default);
        Intent intent = new Intent(context, articleClass);
        intent.putExtra("transferarticle", transfer);
        start(context, intent, extras);
    }

    /**
     * 打开内容: the first entry's link, or the entry itself as an article.
     *
     * @param ignore 不打开的页面
     */
    public static void open(Context context, Entry[] entries, Class<?>... ignore) {
        ArticleItem item = getArticle(entries);
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.getSlateLink())) {
            openLink(context, item.getSlateLink(), entries, null, ignore);
        } else {
            openArticle(context, entries, null, ignore);
        }
    }

    private static void start(Context context, Intent intent, Bundle extras) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isWebLink(String uri) {
        return uri != null
                && (uri.startsWith(WEB_PREFIX)
                        || uri.startsWith(WEB_ONLY_CLOSE_PREFIX)
                        || uri.startsWith("http://")
                        || uri.startsWith("https://") || uri.startsWith("file://"));
    }

    private static ArticleItem getArticle(Entry[] entries) {
        if (entries != null) {
            for (Entry entry : entries) {
                if (entry instanceof ArticleItem) {
                    return (ArticleItem) entry;
                }
            }
        }
        return null;
    }

    private static boolean contains(Class<?>[] classes, Class<?> cls) {
        if (classes != null) {
            for (Class<?> c : classes) {
                if (c == cls) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int parseId(String id) {
        try {
            return Integer.parseInt(id.replace("/", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
