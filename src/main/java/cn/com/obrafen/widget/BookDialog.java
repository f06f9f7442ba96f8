/*
 * Shows a URL full-screen in a titleless dialog holding a web view and a close button. The
 * constructor stores the URL and calls show() at once. That call runs onCreate, where the layout
 * is set, the window is stretched to full size and the page is loaded. The cancelable flag governs
 * only the back key and taps outside.
 */
package cn.com.obrafen.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.obrafen.R;

/**
 * 订阅对话框: the subscription page in a web view with a close button. It shows as soon as it
 * is made.
 */
public class BookDialog extends Dialog {
    private String bookUrl;

    public BookDialog(Context context, String bookUrl) {
        this(context, bookUrl, true);
    }

    /**
     * @param cancelable 返回键及点击外部可关闭; the close button always closes it
     */
    public BookDialog(Context context, String bookUrl, boolean cancelable) {
        super(context);
        this.bookUrl = bookUrl;
        setCancelable(cancelable);
        // show() runs onCreate, so bookUrl must already be assigned here or a null URL would be
        // used.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_book);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        WebView webView = (WebView) findViewById(R.id.book_dialog_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links inside this web view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // A null URL leaves the web view empty.
        if (bookUrl != null) {
            webView.loadUrl(bookUrl);
        }
        findViewById(R.id.book_dialog_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }
}
