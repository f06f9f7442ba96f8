package cn.com.obrafen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.widget.CommonWebView;

import com.umeng.analytics.MobclickAgent;

public class ActiveActivity extends BaseActivity2 {
    private CommonWebView webView;
    private String url = "";
    /**
     * Set when the incoming URL carried the webOnlyClose prefix; the back icon then closes the
     * screen without walking page history.
     */
    private boolean webOnlyClose = false;
    private TextView titleView, rightText;
    private ImageView shareView;
    // 标示是否从闪屏启动的
    private int fromSplash, fromSplashAdv;
    private String webTitle;
    private ProgressBar loadingBar;
    private RelativeLayout processLayout;

    /**
     * Only looks up the progress overlay and its bar; onCreate calls it after setContentView so
     * the ids resolve.
     */
    @Override
    protected void initViews() {
        processLayout = (RelativeLayout) findViewById(R2.id.process_layout_activity);
        loadingBar = (ProgressBar) findViewById(R2.id.loading_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_active);
        ImageView backIv = (ImageView) findViewById(R2.id.active_back);
        shareView = (ImageView) findViewById(R2.id.share_iv);
        rightText = (TextView) findViewById(R2.id.activie_right_tv);
        initViews();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With webOnlyClose set, the screen finishes even when the page has history to go
                // back to.
                if (webView.canGoBack() && !webOnlyClose)
                    webView.goBack();
                else
                    finish();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        titleView = (TextView) findViewById(R2.id.active_title);
        webView = (CommonWebView) findViewById(R2.id.active_webview);
        webView.setSlateWeb(true);
        webView.getSettings().setDomStorageEnabled(true);

        String appCacheDir = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webView.getSettings().setAllowFileAccess(true);
        // Without extras nothing is loaded, and the screen stays open with an empty page.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromSplash = getIntent().getExtras().getInt("is_from_splash", 0);
            fromSplashAdv = getIntent().getExtras().getInt(
                    "is_from_splash_adv", 0);
            url = getIntent().getExtras().getString("from_splash_url");
            webTitle = getIntent().getStringExtra("web_title");
            // A missing is_from_splash defaults to 0 and also lands here, so only a launch passing
            // -1 with a non-empty URL goes on.
            if (fromSplash != -1 || TextUtils.isEmpty(url)) {
                finish();
                return;
            }
            webOnlyClose = url.startsWith("slate://webOnlyClose/");
            url = url.replace("slate://webOnlyClose/", "").replace(
                    "slate://web/", "");
            // urlHandler is a field initializer, so it exists when onCreate runs; it is bound to
            // the main looper, so the message is handled after onCreate returns.
            urlHandler.sendEmptyMessage(0);
        }
    }

    private Handler urlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("ActiveActivity url", url);
            processLayout.setVisibility(View.VISIBLE);
            titleView.setText(webTitle);
            webView.loadUrl(url);
            webView.requestFocus();
            // 更新进度条
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100)
                        processLayout.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the back icon, this path ignores webOnlyClose and goes back whenever history
        // exists.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
