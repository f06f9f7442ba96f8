/*
 * Shows a feedback web page in a WebView, loading it only when the network is available and a
 * blank page otherwise.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtils;

public class FeedBackActivity extends SlateBaseActivity {

    private WebView webView;

    @Override
    public String getPageName() {
        return FeedBackActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back);
        webView = (WebView) findViewById(R.id.feedback_web_view);
        // A fully transparent background lets the layout show behind the page while it loads.
        webView.setBackgroundColor(0x00000000);
        if (AppUtils.isNetworkAvailable(this)) {
            webView.loadUrl("http://beta.feedback.example/minisite");
        } else {
            webView.loadUrl("about:blank");
        }

    }
}
