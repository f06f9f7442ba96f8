/*
 * Shows one Message2 passed as a serializable extra under "message". onCreate first sets a plain
 * layout; loadMessage then reads the extra, and showMessageView replaces the content with a
 * MessageView whose close button finishes the activity.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.model.Message2;
import cn.com.ralrinix.widget.MessageView;

public class MessageActivity extends SlateBaseActivity {
	private MessageView messageView;
	private Message2 message;

	private void loadMessage() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			message = (Message2) getIntent().getExtras().getSerializable(
					"message");
		}
	}

	private void showMessageView() {
		// With no intent, no extras or no message, nothing is replaced and the plain layout stays.
		if (message != null) {
			messageView = new MessageView(this, message);
			setContentView(messageView.getView());
			messageView.getCloseButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}

	@Override
	public String getPageName() {
		return MessageActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		loadMessage();
		showMessageView();
	}

}
