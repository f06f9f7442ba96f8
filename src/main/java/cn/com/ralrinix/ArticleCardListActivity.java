/*
 * Shows the cards of one article in a list and lets the user post a new card or reply to an
 * existing one. onCreate reads the article id from the intent extras, then initViews wires the
 * views and builds a CardListHelper whose loadCardList override fetches cards through UserApi and
 * passes the result back through setData. Tapping the comment prompt opens the main input, while a
 * reply request from the list stores the target card id and opens a second input. Each send shows
 * progress, calls UserApi with a callback, and acts on the CommentResult code there.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.callback.ReplyListener;
import cn.com.ralrinix.db.CardListDb;
import cn.com.ralrinix.model.Card;
import cn.com.ralrinix.model.Card.CardItem;
import cn.com.ralrinix.model.CardDetail;
import cn.com.ralrinix.util.ShareHelper;
import cn.com.ralrinix.util.UserIdHelper;
import cn.com.ralrinix.widget.CardListHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 文章卡片列表页面
 */
public class ArticleCardListActivity extends SlateBaseActivity implements
		OnClickListener {
	private CheckFooterListView cardListView;
	private CardListHelper cardAdapter;
	private UserApi articleManager;
	private String articleId;
    private TextView commentText;
    private TextView sendCommentButton;
    private EditText commentEdit;
    private TextView sendOtherCommentButton;
    private View otherCommentLayout;
    private EditText otherCommentEdit;
    private View commentLayout;
    /**
     * Id of the card the second input replies to, set by the list's ReplyListener and read when
     * the reply is sent.
     */
    private String replyTargetId;
    private InputMethodManager inputMethodManager;
	/**
	 * Extras key under which the launching intent passes the article id.
	 */
	public String articleIdKey = "articleId";

    /**
	 * 读取文章id
	 */
	private void readArticleId() {
		// Leaves articleId null when the intent or its extras are missing, so later uses of it
		// must cope with null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			articleId = getIntent().getExtras().getString(articleIdKey);
		}
		if (TextUtils.isEmpty(articleId)) {
		}
	}
	/**
	 * Ignores null or non-CommentResult entries silently, so neither toast appears for them.
	 */
	private void handleCommentResult(Entry entry) {
        if (entry == null){
            return;
        }
        if (!(entry instanceof CommentResult))
            return;
		CommentResult comment = (CommentResult) entry;
        // Code 0 counts as success: RESULT_OK (-1) is set for the caller, the input is cleared and
        // collapsed back to the prompt, and any other code only shows the second toast.
        if (comment.getCode() == 0) {
            setResult(-1);
            commentEdit.setText("");
            commentText.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            // The share helper is notified only when the configured third-party user type is 1.
            if (SlateApplication.config.getThirdPartUserType() == 1) {
                ShareHelper.getInstance(ArticleCardListActivity.this).afterCardAdded();
            }
            showToast("\u6210\u529f");
        } else {
            showToast("\u5931\u8d25");
        }
	}
    /**
     * The callback hands isRefresh straight to setData, so the same flag decides whether the
     * helper treats the result as a refresh.
     */
    private void loadCards(final boolean isRefresh){
        articleManager.getArticleCards(articleId, AppUtils.getUid(this), new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                cardAdapter.setData(entry, "", false, isRefresh);
            }
        });
    }
    /**
     * Returns false for null or non-EditText views, so only an EditText can count as touched
     * outside; the inequalities are strict, so a touch exactly on an edge counts as outside.
     */
    public static boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] location = new int[] {0, 0};
        // Window coordinates give the view's top-left corner, and its width and height give the
        // other bounds, e.g. left 10 and width 100 make right 110.
        view.getLocationInWindow(location);
        int left = location[0], top = location[1], right = left + view.getWidth(), bottom = top + view.getHeight();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            return false;
        } else {
            return true;
        }
    }
	/**
	 * 初始化界面
	 */
	private void initViews() {
		cardListView = (CheckFooterListView) findViewById(R.id.articlecard_list_view);
        commentText = (TextView) findViewById(R.id.comment_text);
        sendCommentButton = (TextView) findViewById(R.id.send_comment_real);
        commentLayout = findViewById(R.id.comment_layout);
        commentEdit = (EditText) findViewById(R.id.comment_content_edit);
        sendOtherCommentButton = (TextView) findViewById(R.id.send_comment_other_real);
        otherCommentLayout = findViewById(R.id.comment_other_layout);
        otherCommentEdit = (EditText) findViewById(R.id.comment_other_content_edit);
        // Kept in a field because every focus change and open action below shows or hides the soft
        // keyboard through it.
        inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        // When the reply input loses focus, the prompt comes back and the keyboard is hidden,
        // mirroring the main input's listener below.
        otherCommentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    commentText.setVisibility(View.VISIBLE);
                    otherCommentLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(
                            otherCommentEdit.getWindowToken(), 0);
                }
            }
        });
        // Blank reply text shows a toast instead of sending; otherwise the id stored by the last
        // onReply is used.
        sendOtherCommentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(otherCommentEdit.getText().toString())) {
                    sendReply(replyTargetId);
                } else {
                    showToast("\u8bc4\u8bba\u4e0d\u80fd\u7a7a");
                }
            }
        });
        sendCommentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(commentEdit.getText().toString())) {
                    sendComment();
                } else {
                    showToast("\u8bc4\u8bba\u4e0d\u80fd\u7a7a");
                }
            }
        });
        // Swaps the prompt for the comment layout and focuses the input; toggleSoftInput opens the
        // keyboard because the input has just taken focus.
        commentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commentText.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                commentEdit.setFocusable(true);
                commentEdit.requestFocus();
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    commentText.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(
                            commentEdit.getWindowToken(), 0);
                }
            }
        });
		findViewById(R.id.articlecard_back).setOnClickListener(this);
		articleManager = UserApi.getInstance(this);

		// The ReplyListener is called by the list when a card is chosen for reply; it records the
		// card id before showing the second input.
		cardAdapter = new CardListHelper(this, cardListView,new ReplyListener() {
            @Override
            public void onReply(CardItem cardItem) {
                replyTargetId = cardItem.getId();
                commentText.setVisibility(View.GONE);
                otherCommentLayout.setVisibility(View.VISIBLE);
                otherCommentEdit.setFocusable(true);
                otherCommentEdit.requestFocus();
                inputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
		}) {
			@Override
			public Card getCardFromDb(String id) {
				// Looks up the cached card with this page's articleId rather than the id argument.
				return CardListDb.getInstance(ArticleCardListActivity.this).getCard(
						articleId);
			}

			@Override
			public void loadCardList(String page, boolean hasFooter, boolean isRotate) {
				// The parent's work runs first, then the network fetch, with isRotate passed on as
				// the refresh flag.
				super.loadCardList(page, hasFooter, isRotate);
                loadCards(isRotate);
			}

			@Override
			public void showNoTip(boolean hasNoTip) {
				// Toggles the empty-list tip view for the helper.
				int visible = hasNoTip ? View.VISIBLE : View.GONE;
				ArticleCardListActivity.this.findViewById(R.id.articlecard_no_tip).setVisibility(visible);
			}
		};
		cardAdapter.setShowHeader(false);
		// Starts the first load from page "0" with no footer and no refresh flag; the footer is
		// then hidden on the list.
		cardAdapter.loadCardList("0", false, false);
		cardListView.hideFooter();
	}
	/**
	 * 发送评论
	 */
	private void sendComment() {
        // Builds the new card from the current user, app id, a timestamp and the input text.
        CardItem card = new CardItem();
        card.setUserId(AppUtils.getUid(this));
        card.setAppId(UserIdHelper.getAppId());
        // The timestamp is whole seconds as a string, e.g. 5500 ms becomes "5".
        card.setTime("" + Calendar.getInstance().getTimeInMillis()/1000);
        card.setContents(commentEdit.getText().toString());
        // Integer.valueOf throws NumberFormatException when articleId is null or not numeric, so
        // posting needs a numeric id from the intent.
        card.setArticleId(Integer.valueOf(articleId));
        // Progress stays visible until the callback turns it off before the result is handled.
        showProgress(true);
        UserApi.getInstance(ArticleCardListActivity.this).addCard(card, new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                showProgress(false);
                handleCommentResult(entry);
            }
        });
	}
    /**
     * Unlike sendComment, a successful reply leaves the reply text in place and sets no result for
     * the caller.
     */
    public void sendReply(String id) {
        final CardDetail.Builder card = new CardDetail.Builder();
        card.setContent(otherCommentEdit.getText().toString());
        card.setUid(AppUtils.getUid(this));
        card.setCardId(id);
        card.setTime(""
                + Calendar.getInstance().getTimeInMillis() / 1000);
        showProgress(true);
        UserApi.getInstance(ArticleCardListActivity.this).addCardComment(card,
                new EntryCallback() {
                    @Override
                    public void onResult(Entry entry) {
                        showProgress(false);
                        // Results that are not a CommentResult close the progress indicator but
                        // show no toast.
                        if (entry instanceof CommentResult) {
                            CommentResult comment = (CommentResult) entry;
                            if (comment.getCode() == 0) {
                                showToast(R.string.write_success);
                            } else {
                                showToast(R.string.write_failed);
                            }
                        }
                    }
                });
    }
	@Override
	public String getPageName() {
		return ArticleCardListActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 111 triggers a reload, again from page "0"; the result code and data
		// are not checked.
		if (requestCode == 111) {
			cardAdapter.loadCardList("0", false, false);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.articlecard_back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_cardlist);
		// The article id must be read before initViews, because the first list load and the
		// database lookup both use it.
		readArticleId();
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported to the Umeng analytics agent so it can track time spent on
		// this page.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
