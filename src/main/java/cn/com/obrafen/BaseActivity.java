/*
 * Gives activities a shared loading and error overlay, plus a screen-size check on creation. A
 * subclass calls initProcessViews after setting a layout that contains the overlay ids.
 * showLoading, showError and hideProcess then switch between the animated loading web view, the
 * error image and nothing. A tap on the overlay while the error image shows calls the subclass's
 * onRetry.
 */
package cn.com.obrafen;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obrafen.util.ActivityInitializer;
import cn.com.drararel.SlateBaseActivity;

public abstract class BaseActivity extends SlateBaseActivity {

	/**
	 * Returns false unless debugEnabled is set; in that case the process ends with status 0 and
	 * the call does not return.
	 */
	private boolean exitApp(Class<?> activityClass) {
		boolean flag = false;
		if (CommonApplication.debugEnabled) {
			System.exit(0);
			flag = true;
		}
		return flag;
	}

	private RelativeLayout processLayout;
	private WebView loadingWeb;
	private ImageView errorView;

	protected void initProcessViews() {
		processLayout = (RelativeLayout) findViewById(R2.id.process_layout_activity);
		loadingWeb = (WebView) findViewById(R2.id.loading_activity);
		loadingWeb.setHorizontalScrollBarEnabled(false);
		loadingWeb.setVerticalScrollBarEnabled(false);
		// The loading indicator is an SVG asset drawn by a WebView, so its scroll bars are turned
		// off first.
		loadingWeb.loadUrl("file:///android_asset/bg_column_activity.svg");
		errorView = (ImageView) findViewById(R2.id.error_activity);

		// Taps while the loading indicator is shown are ignored; only the error state triggers a
		// retry.
		processLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (errorView.getVisibility() == View.VISIBLE) {
					onRetry();
				}
			}
		});
	}

	abstract public void onRetry();

	/* 检查是否退出app */
	protected boolean checkExit(Class<?> activityClass) {
		return exitApp(activityClass);
	}

	public void showLoading() {
		// processLayout stays null until initProcessViews has run; until then the call is only
		// logged.
		if (processLayout == null) {
			System.out.println("未初始化process!!");
			return;
		}
		processLayout.setVisibility(View.VISIBLE);
		loadingWeb.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	public void showError() {
		if (processLayout == null) {
			System.out.println("未初始化process!!");
			return;
		}
        processLayout.setVisibility(View.VISIBLE);
        loadingWeb.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
	}

	public void hideProcess() {
		if (processLayout == null) {
			System.out.println("未初始化process!!");
			return;
		}
		processLayout.setVisibility(View.GONE);
		loadingWeb.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonApplication app = (CommonApplication) getApplication();
        // Screen metrics are recomputed when they were never set (width 0) or when the stored
        // width exceeds the height.
        if(CommonApplication.screenWidth== 0||CommonApplication.screenWidth>CommonApplication.screenHeight){
            app.initScreenInfo();
            app.initLayoutConfig();
        }
        ActivityInitializer.init(this);
	}

}
