/*
 * Fragment-activity version of the shared overlay base: initProcessViews wires the loading web
 * view, the error image and the retry tap, and the show and hide methods toggle them. Creation
 * refreshes the static screen metrics, runs the exit check for the concrete class and then calls
 * ActivityInitializer.
 */
package cn.com.obrafen;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obrafen.util.ActivityInitializer;
import cn.com.drararel.SlateBaseFragmentActivity;

public abstract class BaseFragmentActivity extends SlateBaseFragmentActivity {

	/**
	 * When debugEnabled is true the process is terminated with status 0; otherwise the method
	 * returns false.
	 */
	private boolean exitApp(Class<?> activityClass) {
		if (CommonApplication.debugEnabled) {
			System.exit(0);
			return true;
		}
		return false;
	}

	private RelativeLayout processLayout;
	private WebView loadingWeb;
	private ImageView errorView;

	protected void initProcessViews() {
		processLayout = (RelativeLayout) findViewById(R2.id.process_layout_activity);
		loadingWeb = (WebView) findViewById(R2.id.loading_activity);
		loadingWeb = (WebView) findViewById(R2.id.loading_activity);
        loadingWeb.setHorizontalScrollBarEnabled(false);
        loadingWeb.setVerticalScrollBarEnabled(false);
        loadingWeb.loadUrl("file:///android_asset/bg_column_activity.svg");
		errorView = (ImageView) findViewById(R2.id.error_activity);

		// onRetry fires only while the error image is visible, so taps during loading do nothing.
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

	// 是否是可以直接从内存中清除掉
	protected boolean checkExit(Class<?> activityClass) {
		return exitApp(activityClass);
	}

	public void showLoading() {
		// Each toggle does nothing until initProcessViews has set processLayout.
		if (processLayout != null) {
			processLayout.setVisibility(View.VISIBLE);
			loadingWeb.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
		}
	}

	public void showError() {
		if (processLayout != null) {
			processLayout.setVisibility(View.VISIBLE);
            loadingWeb.setVisibility(View.GONE);

			errorView.setVisibility(View.VISIBLE);
		}
	}

	public void hideProcess() {
		if (processLayout != null) {
			processLayout.setVisibility(View.GONE);
			loadingWeb.setVisibility(View.GONE);

			errorView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonApplication app = (CommonApplication) getApplication();
        // Metrics are recomputed when the width is still 0 or larger than the height, that is,
        // never read or stored in landscape.
        if(CommonApplication.screenWidth== 0||CommonApplication.screenWidth>CommonApplication.screenHeight){
            app.initScreenInfo();
            app.initLayoutConfig();
        }
		// Runs on every creation, so with debugEnabled set the process ends here before
		// ActivityInitializer is reached.
		checkExit(getClass());
        ActivityInitializer.init(this);
	}

}
