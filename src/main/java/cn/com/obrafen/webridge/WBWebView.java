/*
 * Sets up a WebView for local pages: JavaScript and file access on, a wide viewport with overview
 * mode so pages fit the screen width, and a transparent background so whatever lies behind the
 * view shows through areas the page leaves unpainted.
 */
package cn.com.obrafen.webridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 显示本地网页及GIF的WebView: scripts on, local files allowed, transparent behind the page.
 */
public class WBWebView extends WebView {

    public WBWebView(Context context) {
        // Routes through the two-argument constructor so the same settings apply either way.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
