/*
 * Feedback screen that shows a web page in a WebView when the network is available and a blank
 * page otherwise.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.obrafen.BaseActivity;
import cn.com.drararel.util.AppUtils;

/**
 * 意见反馈页
 * 
 */
public class FeedBackActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void onRetry() {

	}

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
		// When the inherited checkExit test for SplashActivity returns true, the page closes
		// before the WebView is set up.
		if(checkExit(SplashActivity.class)){
			finish();
			return;
		}
		webView = (WebView) findViewById(R.id.feedback_web_view);
		// 0 is fully transparent, so the layout behind shows through the page.
		webView.setBackgroundColor(0); // 设置背景色
		if(AppUtils.isNetworkAvailable(FeedBackActivity.this)) {
				webView.loadUrl("http://beta.site.example/minisite");
		} else {
				webView.loadUrl("about:blank");
		}
	}
}
