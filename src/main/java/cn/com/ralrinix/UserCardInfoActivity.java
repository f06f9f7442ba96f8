/*
 * Shows a card for a user who arrives serialized in the intent under the key "USER". onCreate
 * reads that user first, then builds a UserCardView from it and uses the card's view as the
 * layout. When no user is passed, no content view is set. Results that come back with RESULT_OK
 * are passed on to the card view.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.widget.UserCardView;

public class UserCardInfoActivity extends SlateBaseActivity {
	private UserCardView cardView;
	private UserData user;

	private void loadUser() {
		if (getIntent().getExtras() != null) {
			// The extra is read only when the intent carries extras. A missing key leaves user
			// null, and initView then skips building the card.
			user = (UserData) getIntent().getSerializableExtra("USER");
		}
	}

	private void initView() {
		if (user != null) {
			cardView = new UserCardView(this, user);
			setContentView(cardView.getView());
		}
	}

	@Override
	public String getPageName() {
		return UserCardInfoActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			cardView.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUser();
		initView();
	}
}
