/*
 * Screen where the user writes a comment on a card and sends it. onCreate reads the card id and
 * toast flag from the launching intent, then wires the two buttons. The complete button checks for
 * text before submitComment packs it into a CardDetail.Builder and sends it through UserApi. When
 * the result has code 0, the builder goes back to the caller under EXTRA_COMMENT with RESULT_OK
 * and the screen closes. Cancel closes the screen with RESULT_CANCELED.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.CardDetail;
import cn.com.ralrinix.util.CommentTextWatcher;

import java.util.Calendar;

/**
 * 写评论页
 */
public class WriteCommentActivity extends SlateBaseActivity implements OnClickListener {
    public static final String EXTRA_CARD_ID = "card_id";
    public static final String EXTRA_IS_SHOW_TOAST = "is_show_toast";
    public static final String EXTRA_COMMENT = "comment";
    private EditText contentInput = null;
    private TextView copyTextView = null;
    private Button cancelButton = null;
    private Button completeButton = null;
    private String cardId;
    private boolean showToast = true;

    private void loadExtras() {
        if (getIntent().getExtras() != null) {
            cardId = getIntent().getExtras().getString(EXTRA_CARD_ID);
            // If the launching intent carries extras but not this key, getBoolean returns false,
            // so the default of true only survives when there are no extras at all.
            showToast = getIntent().getExtras().getBoolean(EXTRA_IS_SHOW_TOAST);
        }
    }

    private void initViews() {
        cancelButton = (Button) findViewById(R.id.write_comment_cancel);
        completeButton = (Button) findViewById(R.id.write_comment_complete);
        contentInput = (EditText) findViewById(R.id.write_comment_content);
        copyTextView = (TextView) findViewById(R.id.write_comment_copy);

        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        contentInput.requestFocus();
        // 绑定输入框与提示文本
        new CommentTextWatcher(this, contentInput, copyTextView);
    }

    // 提交评论
    public void submitComment() {
        final CardDetail.Builder builder = new CardDetail.Builder();
        builder.setContent(contentInput.getText().toString());
        builder.setUid(AppUtils.getUid(this));
        builder.setCardId(cardId);
        // The time is whole seconds as a string, for example 123456789 ms becomes "123456".
        builder.setTime(Calendar.getInstance().getTimeInMillis() / 1000 + "");
        showProgress(true);
        UserApi.getInstance(this).addCardComment(builder, new EntryCallback() {
            @Override
            public void onResult(Entry content) {
                showProgress(false);
                // A result that is not a CommentResult leaves the screen open with no message,
                // though the progress indicator is still hidden.
                if (content instanceof CommentResult) {
                    if (((CommentResult) content).getCode() == 0) {
                        if (showToast)
                            showToast(R.string.write_success);
                        Intent intent = new Intent();
                        // The caller gets back the same builder that was submitted, including the
                        // locally computed time.
                        intent.putExtra(EXTRA_COMMENT, builder);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // On a nonzero code the screen stays open so the text can be resent, and
                        // the user is told only if showToast is set.
                        if (showToast)
                            showToast(R.string.write_failed);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        loadExtras();
        initViews();
    }

    @Override
    public String getPageName() {
        return WriteCommentActivity.class.getName();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close path here, cancel and successful submit alike, leaves with the down_out
        // animation.
        overridePendingTransition(R.anim.hold, R.anim.down_out);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.write_comment_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.write_comment_complete) {
            // Only an empty string is rejected, so text made of spaces alone is still submitted.
            if (!TextUtils.isEmpty(contentInput.getText().toString()))
                submitComment();
            else
                showToast(getString(R.string.comment_not_allow_null_toast));
        }
    }
}
