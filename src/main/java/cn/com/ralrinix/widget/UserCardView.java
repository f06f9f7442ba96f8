/*
 * Shows another user's page with a follow button on top of the shared page head and card list. The
 * constructor sets the title, wires the button, binds whatever profile the base class already
 * holds and calls reload for fresh data. A tap opens the login screen when no one is logged in;
 * otherwise it flips the follow state through UserApi. On a success reply the local profile flag
 * is flipped, the button is relabelled and the activity result is set to RESULT_OK. Any forwarded
 * activity result reloads the page.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.UserProfile;
import cn.com.ralrinix.util.AutoLoginHelper;

/**
 * 其他用户的卡片页：资料、关注按钮和该用户的卡片
 */
public class UserCardView extends UserPageView {
    /**
     * Request code of the login opened by the follow button.
     */
    public static final int REQUEST_CODE_LOGIN = 122;
    private TextView followButton;

    public UserCardView(Activity activity, UserData user) {
        super(activity, user);
        ((TextView) view.findViewById(R.id.user_page_title)).setText(user.getNickname());
        followButton = (TextView) view.findViewById(R.id.user_page_follow);
        followButton.setVisibility(View.VISIBLE);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no login, the request code lets the activity route the login result back to
                // handleActivityResult. With a login but no profile yet, the tap does nothing,
                // because toggleFollow reads profile.getIsFollowed().
                if (!AutoLoginHelper.isLogin(UserCardView.this.activity)) {
                    AutoLoginHelper.openLogin(UserCardView.this.activity, REQUEST_CODE_LOGIN);
                } else if (profile != null) {
                    toggleFollow();
                }
            }
        });
        // The super constructor already called this override before followButton was assigned, so
        // the label was skipped there; binding again now sets it.
        bindProfile(profile);
        reload();
    }

    /**
     * Ignores the request code, the result code and the data, so every returned result reloads the
     * profile and the first page of cards.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        reload();
    }

    @Override
    protected void bindProfile(UserProfile profile) {
        super.bindProfile(profile);
        // followButton is still null while the super constructor runs. An isFollowed of 1 shows
        // the unfollow text, and any other value shows the follow text.
        if (profile != null && followButton != null) {
            followButton.setText(profile.getIsFollowed() == 1 ? R.string.user_unfollow
                    : R.string.user_follow);
        }
    }

    private void toggleFollow() {
        // Captured before the request, so the reply flips the state seen at tap time: followed
        // true calls deleteFollow, and a code 0 reply sets isFollowed to 0.
        final boolean followed = profile.getIsFollowed() == 1;
        EntryCallback callback = new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                // Only a CommentResult with code 0 counts. Any other reply leaves the flag and the
                // label unchanged and shows nothing.
                if (entry instanceof CommentResult && ((CommentResult) entry).getCode() == 0) {
                    profile.setIsFollowed(followed ? 0 : 1);
                    bindProfile(profile);
                    activity.setResult(Activity.RESULT_OK);
                }
            }
        };
        UserApi api = UserApi.getInstance(activity);
        if (followed) {
            api.deleteFollow(AppUtils.getUid(activity), AppUtils.getToken(activity),
                    user.getUid(), callback);
        } else {
            api.addFollow(AppUtils.getUid(activity), AppUtils.getToken(activity), user.getUid(),
                    callback);
        }
    }
}
