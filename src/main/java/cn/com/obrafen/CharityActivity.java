/*
 * Opens a web page in a plain WebView behind a progress dialog. A launch from MainActivity2 gets a
 * fixed address; any other launch uses the url extra and makes the extra layout visible.
 * JavaScript and DOM storage are on, caching and file access are off, every link opens in the same
 * view, and the back key closes the screen.
 */
package cn.com.obrafen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Suppresses the lint warning for the setJavaScriptEnabled call in onCreate.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CharityActivity extends BaseActivity {
	private WebView webView;
	private RelativeLayout layout;
	private ProgressDialog progressDialog;
	private String url = "";
	@Override
	public void onRetry() {
	}
	@Override
	public String getPageName() {
		return null;
	}
	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R2.layout.activity_charity);
		layout = (RelativeLayout) findViewById(R2.id.activity_charity_rl);
		webView = (WebView) findViewById(R2.id.activity_charity_webview);
		// Shown before loading starts and cancelled by onPageFinished; because it is cancelable,
		// the user can also dismiss it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.setCancelable(true);
		progressDialog.show();
		// getStringExtra returns null for a missing key and equals is called on the result, so the
		// from extra must be present.
		if (getIntent().getStringExtra("from").equals("MainActivity2")) {
			url = "http://charity.example";
		} else {
			layout.setVisibility(View.VISIBLE);
			url = getIntent().getStringExtra("url");
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		// LOAD_NO_CACHE skips the cache, so each load goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.cancel();
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen and never walks page history; an open dialog is cancelled
		// first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog.isShowing())
				progressDialog.cancel();
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
