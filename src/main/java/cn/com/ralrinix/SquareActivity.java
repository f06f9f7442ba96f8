/*
 * Hosts a SquareView, which builds its own content; that content becomes the activity's layout.
 * Results from activities it launched are passed on to the view only when the result code is
 * RESULT_OK.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.widget.SquareView;

public class SquareActivity extends SlateBaseActivity {
	private SquareView squareView;

	private void initView() {
		squareView = new SquareView(this);
		setContentView(squareView.getView());
	}
	
	@Override
	public String getPageName() {
		return SquareActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			squareView.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

}
