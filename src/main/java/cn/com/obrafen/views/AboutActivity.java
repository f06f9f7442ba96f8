/*
 * Shows a page in a WebView at an address taken from the view configuration, with a back button
 * that closes the screen. The retry hook simply runs the same load again.
 */
package cn.com.obrafen.views;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.views.config.ViewConfigFactory;

/**
 * 关于：显示界面配置中的关于页地址
 */
public class AboutActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.about_webview);
        loadPage();
    }

    private void loadPage() {
        String url = ViewConfigFactory.getInstance(this).getViewConfig().getAboutUrl();
        // An empty or missing address leaves the WebView blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Retry reads the address from the configuration again, so a changed address is picked up.
     */
    @Override
    public void onRetry() {
        loadPage();
    }

    @Override
    public String getPageName() {
        return AboutActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
