/*
 * Hosts an IndexTagView list for one tag inside a FrameLayout under a title bar, set up according
 * to the "form" Intent extra. For form 0 the title and tag come from a serialized ArticleItem
 * under "zhuanti". For forms 1 and 2 the tag name comes from "tagname", and the title arrives
 * later through TitleReceiver, registered for "action.zhuanqu.title". The receiver flag tells
 * onDestroy whether to unregister it.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexTagView;

public class SpecialActivity extends BaseActivity {

	private IndexTagView indexView;
	private TextView titleView;
	private FrameLayout contentContainer;
	private TitleReceiver titleReceiver;
	private ImageView picture;
	/**
	 * Starts true and is cleared only in the form 0 branch, the one branch that registers no
	 * receiver.
	 */
	private boolean receiver = true;
	private int formType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		initViews();
	}

	private void initViews() {
		titleReceiver = new TitleReceiver();
		contentContainer = (FrameLayout) findViewById(R.id.activity_special_content);
		picture = (ImageView) findViewById(R.id.activity_special_pic);
		titleView = (TextView) findViewById(R.id.activity_special_title);
		findViewById(R.id.activity_special_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		formType = getIntent().getIntExtra("form", 0);
		TagInfoList.TagInfo tagInfo = new TagInfoList.TagInfo();// 传入对应的tagName，加载列表数据
		if (formType == 0) {
			// No receiver is registered for form 0; clearing the flag keeps onDestroy from
			// unregistering a receiver that was never registered, which Android rejects with an
			// exception.
			receiver = false;
			ArticleItem item = (ArticleItem) getIntent().getSerializableExtra(
					"zhuanti");
			titleView.setText(item.getTitle());
			tagInfo.setTagName(item.getSubtag());
			indexView = new IndexTagView(this, tagInfo, null);
			indexView.loadData("", false, false, null, null);
			// Forms 0 and 1 mark the view with fromSpecial after loading; form 2 does not, and may
			// set specialCategory instead.
			indexView.fromSpecial = true;
		} else if (formType == 1) {
			registerReceiver(titleReceiver, new IntentFilter(
					"action.zhuanqu.title"));
			tagInfo.setTagName(getIntent().getStringExtra("tagname"));
			indexView = new IndexTagView(this, tagInfo, null);
			indexView.loadData("", false, false, null, null);
			indexView.fromSpecial = true;
		} else if (formType == 2) {
			titleView.setText("");
			registerReceiver(titleReceiver, new IntentFilter(
					"action.zhuanqu.title"));
			tagInfo.setTagName(getIntent().getStringExtra("tagname"));
			indexView = new IndexTagView(this, tagInfo, null);
			indexView.loadData("", false, false, null, null);
			// Only form 2 checks this tag name, and specialCategory is set only on an exact match.
			if (getIntent().getStringExtra("tagname").equals("cat_306")) {
				indexView.specialCategory = true;
			}
		}
		// The container is cleared before the list's view is added, so it holds only this one
		// content view.
		contentContainer.removeAllViews();
		contentContainer.addView(indexView.getContentView());
	}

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
	protected void onDestroy() {
		super.onDestroy();
		if (receiver) {
			unregisterReceiver(titleReceiver);
		}
	}

	class TitleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again before the title is replaced with the "title" extra.
			if (intent.getAction().equals("action.zhuanqu.title"))
				titleView.setText(intent.getStringExtra("title"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and consumes the key, so the parent class never
		// handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
