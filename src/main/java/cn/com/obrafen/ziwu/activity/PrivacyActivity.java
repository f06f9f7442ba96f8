/*
 * Shows a web page whose address and header title arrive as intent extras, and lets that page's
 * script call back into the activity. initData sets the title and starts the load only when each
 * extra is non-empty. It then registers the activity under the script name "android", so page code
 * can call logoutAccount, which opens the logout dialog. The back icon closes the screen.
 */
package cn.com.obrafen.ziwu.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.api.LogoutHelper;
import app.util.LogUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.common.base.BaseActivity;
import cn.com.obrafen.ziwu.common.base.BasePresenter;
import cn.com.obrafen.ziwu.common.webview.CommonWebView;

public class PrivacyActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;

    @BindView(R.id.web_privacy)
    public CommonWebView webPrivacy;

    @Override
    public BasePresenter createPresenter() {
        // No presenter, because this screen sends no requests of its own.
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void initData() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(url)) {
            webPrivacy.loadUrl(url);
        }
        // Registered even when no url was given; page script reaches the method below as
        // android.logoutAccount().
        webPrivacy.addJavascriptInterface(this, "android");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @JavascriptInterface
    public void logoutAccount() {
        LogUtils.logObject("Aaa");

        LogoutHelper.showLogoutDialog(this);
    }
    @OnClick({R.id.iv_back})
    public void onClick() {
        finish();
    }
}
