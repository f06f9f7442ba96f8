/*
 * Lets the user write a new card, optionally prefilled from a shared intent, then submits it and
 * reports the outcome. onCreate builds the views and reads the intent; onNewIntent runs the same
 * intent handling again. Pressing complete calls submitCard, whose callback passes the server
 * reply to handleAddCardResult. That method sets the activity result, may post to Weibo, shows a
 * toast and finishes. The weiboSelected flag is shared by the share button, the auth listener and
 * the success path, and decides whether the card is also posted to Weibo.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.util.sina.AuthListener;
import cn.com.obrafen.util.sina.ShareCallback;
import cn.com.obrafen.util.sina.WeiboAuth;
import cn.com.obrafen.util.sina.WeiboShare;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.Card.CardItem;
import cn.com.ralrinix.util.CommentTextWatcher;
import cn.com.ralrinix.util.ShareHelper;
import cn.com.ralrinix.util.UserIdHelper;

import java.util.Calendar;

public class WriteNewCardActivity extends SlateBaseActivity implements
		View.OnClickListener {
	/**
	 * Shared text is used only when the INTENT_FROM_KEY extra equals SHARE_DATA_KEY; the text
	 * itself is read from SHARE_DATA_EXTRA_KEY, which holds the same string.
	 */
	public static final String INTENT_FROM_KEY = "intent_from";
	public static final String SHARE_DATA_KEY = "share_data";
	public static final String SHARE_DATA_EXTRA_KEY = "share_data";

	private Button cancelButton;
	private Button completeButton;
	private EditText contentEditText;
	private CommentTextWatcher copyHelper;

	/**
	 * True means the card is posted to Weibo after a successful submit; it is flipped by the share
	 * button and set by the auth listener.
	 */
	private boolean weiboSelected = false;
	private ImageView shareWeiboButton;
	private WeiboAuth weiboHelper;
	private WeiboShare weiboShare;
	private TextView shareWeiboTextView;
	private TextView copyTextView;
	private TextView copyArticleTextView;
	/**
	 * Tag cut from a leading {:tag:} marker of shared text; null when there was none. It is sent
	 * with the card through ListUtils.toTagValue.
	 */
	private String shareTag;
	private Context activityContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R2.layout.activity_write_card);
		activityContext = this;
		// Must be obtained before initViews, which reads its token to decide whether Weibo starts
		// selected.
		weiboShare = WeiboShare.getInstance(this);
		initViews();
		handleShareIntent(getIntent());
	}

	private void initViews() {
		cancelButton = (Button) findViewById(R2.id.write_card_cancel);
		completeButton = (Button) findViewById(R2.id.write_card_complete);
		contentEditText = (EditText) findViewById(R2.id.write_card_content);
		shareWeiboButton = (ImageView) findViewById(R2.id.share_to_weibo);
		shareWeiboTextView = (TextView) findViewById(R2.id.write_card_text_share_weibo);
		copyTextView = (TextView) findViewById(R2.id.write_card_copy);
		copyArticleTextView = (TextView) findViewById(R2.id.write_card_copy_article);

		cancelButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		shareWeiboButton.setOnClickListener(this);
		// Weibo sharing is offered only when the config flag is 1. Otherwise the button and its
		// label are GONE, so weiboHelper is never created and the button receives no clicks.
		if (SlateApplication.config.getSinaShareFlag()==1) {
			weiboHelper = new WeiboAuth(this);
			// Weibo starts selected only when both a stored Weibo id and a non-empty token are
			// present.
			if (PreferenceHelper.getWeiboId(this) != null && !TextUtils.isEmpty(weiboShare.getToken())) {
				shareWeiboButton.setImageResource(R2.drawable.img_weibo_select);
				weiboSelected = true;
			}
			weiboHelper.setAuthListener(new AuthListener() {
				@Override
				public void onAuthResult(boolean result) {
					if (result) {
						shareWeiboButton.setImageResource(R2.drawable.img_weibo_select);
						weiboSelected = true;
					} else {
						shareWeiboButton.setImageResource(R2.drawable.img_weibo_normal);
						weiboSelected = false;
					}
				}
			});
		} else {
			shareWeiboTextView.setVisibility(View.GONE);
			shareWeiboButton.setVisibility(View.GONE);
		}
		copyHelper = new CommentTextWatcher(this, contentEditText,copyTextView);
	}
	
	private void handleShareIntent (Intent intent) {
		if (intent == null || intent.getExtras() == null) return;
		String intentFrom = intent.getStringExtra(INTENT_FROM_KEY);
		if (!SHARE_DATA_KEY.equals(intentFrom)) return;
		String data = intent.getStringExtra(SHARE_DATA_EXTRA_KEY);
		if (TextUtils.isEmpty(data)) return;
		data = data.trim();
		// Reset on every call so that a later intent without a marker does not carry over the
		// previous tag.
		shareTag = null;
		// 内容以{:标签:}开头时，取出标签并从正文中去掉
		if (data.contains("{:") && data.contains(":}") && data.indexOf("{:") == 0) {
			shareTag = data.substring(2, data.indexOf(":}"));
			data = data.replace("{:" + shareTag + ":}", "");
		}
		contentEditText.setText(data);
		// Only tagged shares are copied to the clipboard.
		if (!TextUtils.isEmpty(shareTag)) {
			copyToClipboard(data);
		}
	}

	private void handleAddCardResult(Entry result) {
		// A null or non-CommentResult reply closes the screen without a toast and without setting
		// RESULT_OK.
		if (result == null || !(result instanceof CommentResult)) {
			finish();
		}else{
			// A code of 0 counts as success; any other code shows the failure toast and closes the
			// screen.
			if (((CommentResult)result).getCode()==0) {
				setResult(RESULT_OK);
				if (weiboSelected) {
					shareToWeibo();
				}
				if(SlateApplication.config.getCardAddedFlag()==1){
					ShareHelper.getInstance(activityContext).afterCardAdded();
				}
				showToast(R2.string.card_add_success);
				finish();
			}else{
				showToast(R2.string.card_add_failed_toast);
				finish();
			}
		}
	}
	
		private void copyToClipboard(String data) {
		ClipboardManager copyManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the editor's current text, which handleShareIntent has just set to the
		// tag-stripped content.
		copyManager.setText(contentEditText.getText().toString());
		contentEditText.selectAll();
		copyArticleTextView.setVisibility(View.VISIBLE);
		copyTextView.setVisibility(View.GONE);
		// For 2000 ms the "article copied" label replaces the copy label; afterwards the copy
		// label returns and copying is enabled on the watcher.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				copyArticleTextView.setVisibility(View.GONE);
				copyTextView.setVisibility(View.VISIBLE);
				copyHelper.setCanCopy(true);
			}
		}, 2000);
	}

	private void submitCard() {
		CardItem cardItem = new CardItem();
		cardItem.setUserId(AppUtils.getUid(this));
		cardItem.setAppId(UserIdHelper.getAppId());
		// Sent as whole seconds: 1700000000123 ms becomes "1700000000".
		cardItem.setTime("" + Calendar.getInstance().getTimeInMillis()/1000);
		cardItem.setContents(contentEditText.getText().toString());
		cardItem.setTagValue(ListUtils.toTagValue(shareTag));
		showProgress(true);
		// The progress indicator is hidden in the callback before the reply is handled, on success
		// and on failure alike.
		UserApi.getInstance(this).addCard(cardItem, new EntryCallback() {
			@Override
			public void onResult(Entry result) {
				showProgress(false);
				handleAddCardResult(result);
			}
		});
	}

	@Override
	public String getPageName() {
		return WriteNewCardActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	private void shareToWeibo() {
		weiboShare.share(contentEditText.getText().toString(),
				new ShareCallback() {
					@Override
					public void onSuccess(String content) {
						showToast(R2.string.Weibo_Share_Success);
					}

					@Override
					public void onFailed(String content) {
						showToast(R2.string.Weibo_Share_Error);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R2.id.write_card_cancel) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (v.getId() == R2.id.write_card_complete) {
			// Only zero length is rejected, so text made only of spaces is still submitted.
			if (!TextUtils.isEmpty(contentEditText.getText().toString())) {
				submitCard();
			} else {
				showToast(R2.string.card_not_allow_null_toast);
			}
		} else if (v.getId() == R2.id.share_to_weibo) {
			if (weiboSelected) {
				shareWeiboButton.setImageResource(R2.drawable.img_weibo_normal);
			}else{
				// When not yet authorized, authorization is started and the flag is flipped at
				// once; the auth listener later sets it again from the real result.
				if (!weiboHelper.isAuthorized()) {
					weiboHelper.authorize();
				} else {
					shareWeiboButton.setImageResource(R2.drawable.img_weibo_select);
				}
			}
			weiboSelected = !weiboSelected;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new share intent replaces the editor text and the tag.
		handleShareIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, through the overridden finish, so the exit
		// animation plays; repeated key events go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs on every exit path, because cancel, back and the result handler all call finish.
		overridePendingTransition(R2.anim.hold, R2.anim.down_out);
	}
}
