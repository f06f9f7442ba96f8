/*
 * Every constructor runs init, so a view created in code or from XML gets the same settings:
 * JavaScript and DOM storage are on, and a default WebViewClient is set.
 */
package cn.com.obrafen.ziwu.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用 WebView: 开启 js, 页面内的链接在本控件中打开
 */
public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        super(context);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a client set, link navigation loads inside this view instead of handing the URL to
        // another app.
        setWebViewClient(new WebViewClient());
    }
}
