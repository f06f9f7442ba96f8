/*
 * Web view for articles and web pages that tracks each load and reports it outward. init installs
 * a WebViewClient whose callbacks drive two flags, loadFinished and loadFailed, and the status
 * codes sent to the ViewStatusListener. A successful main-frame load fires the LoadListener, calls
 * onArticleReady when an article is set, and runs an image scan that ends in onWebDataReady.
 * loadArticle picks the URL and text zoom and starts the load. Tapped links pass through
 * handleLink, whose answer decides whether the WebView navigates itself.
 */
package cn.com.obrafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.listener.ViewStatusListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.CacheUtil;

/**
 * 文章及网页WebView. It reports its load status (0 loaded, 1 loading, 2 failed) to the
 * ViewStatusListener and the end of each load to the LoadListener. Links: with setSlateWeb,
 * slate:// links go to ActivityRouter; with setShowColumn (a column page), every link opens in
 * its own screen; other links load in place.
 */
public class CommonWebView extends cn.com.obrafen.ziwu.common.webview.CommonWebView {
    // 收集页面图片地址的脚本
    private static final String IMAGES_SCRIPT = "(function(){var r=[];"
            + "var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){r.push(imgs[i].src);}"
            + "return JSON.stringify(r);})()";
    /**
     * Set only by the two-argument constructor, before init runs, because init reads it to drop
     * the scroll bars; the AttributeSet constructor leaves it false.
     */
    private boolean inline = false;
    private boolean slateWeb = false;
    private boolean showColumn = false;
    /**
     * True only after a main-frame load ends without error; loadFailed keeps the finish callback
     * from overwriting a failure.
     */
    private boolean loadFinished = false;
    private boolean loadFailed = false;
    private ArticleItem article;
    private ViewStatusListener listener;
    private LoadListener loadListener;

    public CommonWebView(Context context) {
        this(context, false);
    }

    /**
     * @param inline 嵌在文章页中: the page has no scroll bars of its own
     */
    public CommonWebView(Context context, boolean inline) {
        super(context);
        this.inline = inline;
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        if (inline) {
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);
        }
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load clears both flags, so a retry after a failure can succeed.
                loadFinished = false;
                loadFailed = false;
                notifyStatus(1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also arrives after a failed load; returning here keeps status 2
                // and avoids a second LoadListener call with true.
                if (loadFailed) {
                    return;
                }
                loadFinished = true;
                notifyStatus(0);
                if (loadListener != null) {
                    loadListener.onLoadFinished(true);
                }
                if (article != null) {
                    onArticleReady(article);
                }
                collectImages(url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors in sub-resources such as images or scripts are ignored; only a failure of
                // the page itself counts.
                if (request.isForMainFrame()) {
                    onLoadError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating because the link was opened
                // elsewhere; false lets it load in place.
                return handleLink(url);
            }
        });
    }

    private void onLoadError() {
        loadFailed = true;
        loadFinished = false;
        notifyStatus(2);
        if (loadListener != null) {
            loadListener.onLoadFinished(false);
        }
    }

    /**
     * @return true when the link was opened elsewhere
     */
    private boolean handleLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Passes the current article to the router when one is set, otherwise an empty array.
        Entry[] entries = article == null ? new Entry[0] : new Entry[] { article };
        // slate links are routed only when slateWeb is set; otherwise they fall through to the
        // column check or load in place.
        if (slateWeb && url.startsWith(ActivityRouter.SLATE_SCHEME)) {
            ActivityRouter.openLink(getContext(), url, entries, null);
            return true;
        }
        // In a column page every non-empty link is routed, whatever its scheme.
        if (showColumn) {
            ActivityRouter.openLink(getContext(), url, entries, null);
            return true;
        }
        return false;
    }

    private void collectImages(final String url) {
        evaluateJavascript(IMAGES_SCRIPT, new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                List<String> images = new ArrayList<String>();
                List<String> gifs = new ArrayList<String>();
                // A missing result becomes an empty array; a result that is not a JSON string
                // holding an array ends in a catch, which leaves both lists empty.
                try {
                    // the script's string result comes back quoted
                    JSONArray array = new JSONArray(value == null ? "[]"
                            : new org.json.JSONTokener(value).nextValue().toString());
                    // Entries ending in .gif, in any letter case, go to gifs; the rest go to
                    // images unless empty; each list keeps the page's order.
                    for (int i = 0; i < array.length(); i++) {
                        String src = array.optString(i);
                        if (src.toLowerCase().endsWith(".gif")) {
                            gifs.add(src);
                        } else if (!TextUtils.isEmpty(src)) {
                            images.add(src);
                        }
                    }
                } catch (JSONException e) {
                    // no images
                } catch (ClassCastException e) {
                    // no images
                }
                // Runs after every successful finish, with empty lists when the scan found nothing
                // or failed.
                onWebDataReady(images, url, gifs);
            }
        });
    }

    private void notifyStatus(int status) {
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * 加载文章: its first page (or its web URL), in the reader's font size.
     */
    public void loadArticle(ArticleItem item) {
        // The article is stored even when null, which clears it for link routing and
        // onArticleReady.
        this.article = item;
        if (item == null) {
            return;
        }
        String url = null;
        // The first page URL wins; the web URL is the fallback when the page list is absent or
        // empty, or its first URL is empty.
        if (item.getPageUrlList() != null && !item.getPageUrlList().isEmpty()) {
            url = item.getPageUrlList().get(0).getUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = item.getWeburl();
        }
        if (TextUtils.isEmpty(url)) {
            // A missing URL is reported as a failure at once (status 2, LoadListener false) and
            // nothing is loaded.
            onLoadError();
            return;
        }
        // 字号 1-5, 100% at 2
        getSettings().setTextZoom(100 + (CacheUtil.getFontSize(getContext()) - 2) * 15);
        // The zoom set above adds 15 points per font step, e.g. size 1 gives 85 and size 5 gives
        // 145; status 1 is sent here and again when the page starts.
        notifyStatus(1);
        loadUrl(url);
    }

    public void setSlateWeb(boolean slateWeb) {
        this.slateWeb = slateWeb;
    }

    public void setShowColumn(boolean showColumn) {
        this.showColumn = showColumn;
    }

    public void setListener(ViewStatusListener listener) {
        this.listener = listener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    /**
     * 暂停页面 (timers, media)
     */
    public void pause() {
        // Delegates to WebView.onPause; resume undoes it through onResume.
        onPause();
    }

    public void resume() {
        onResume();
    }

    /**
     * 页面切换到当前时, the page's own onPageShown() script runs.
     */
    public void onPageShown() {
        // Calls the page's function only if the page defines one, and the result is discarded.
        evaluateJavascript("if(window.onPageShown){onPageShown();}", null);
    }

    public void onPageHidden() {
        evaluateJavascript("if(window.onPageHidden){onPageHidden();}", null);
    }

    /**
     * 文章页加载完成
     */
    public void onArticleReady(ArticleItem article) {
    }

    /**
     * 页面图片: the page's picture addresses (GIFs apart) and the page's URL
     */
    public void onWebDataReady(List<String> imgUrl, String source,
            List<String> gifElementUrl) {
    }

    /**
     * 加载结束监听
     */
    public interface LoadListener {
        /**
         * success is false after a main-frame error or a missing URL, and true after a finished
         * load.
         */
        public void onLoadFinished(boolean success);
    }
}
