/*
 * Builds a user's page view. The constructor inflates the page and adds the avatar, name and
 * counts head as a list header. It wires the follow, fan and back taps and sets up a
 * CardListHelper whose loadCardList fetches this user's cards through UserApi. It then shows the
 * nickname and avatar from UserData and binds any profile stored in UserInfoDb. reload fetches the
 * profile and the first card page from the server; the constructor does not call it. bindProfile
 * keeps the latest profile in the protected field that subclasses read.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.ralrinix.R;
import cn.com.ralrinix.RecommendUserActivity;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.db.UserInfoDb;
import cn.com.ralrinix.model.UserProfile;
import cn.com.ralrinix.util.AvatarImageLoader;

/**
 * A user's page (layout user_page_view): head with avatar, name, signature and the card, follow
 * and fan counts above the user's cards. The counts of follows and fans open RecommendUserActivity.
 */
abstract class UserPageView {
    /**
     * Request code of the follow/fan lists opened from the head.
     */
    static final int REQUEST_USER_LIST = 120;

    /**
     * Fields shared with subclasses. profile stays null until bindProfile receives a non-null
     * value.
     */
    protected Activity activity;
    protected UserData user;
    protected View view;
    protected UserProfile profile;
    private ImageView avatarView;
    private TextView nameView;
    private TextView signatureView;
    private TextView cardNumView;
    private TextView followNumView;
    private TextView fanNumView;
    private View noTipView;
    private CardListHelper cardHelper;

    /**
     * bindProfile is called at the end of this constructor, so a subclass override runs before the
     * subclass's own fields are assigned and must cope with them being null.
     */
    UserPageView(Activity activity, UserData user) {
        this.activity = activity;
        this.user = user;
        // Inflated with no parent; getView hands the root to the caller to attach.
        view = LayoutInflater.from(activity).inflate(R.layout.user_page_view, null);
        CheckFooterListView listView = (CheckFooterListView) view.findViewById(
                R.id.user_page_list);
        noTipView = view.findViewById(R.id.user_page_no_tip);
        // Inflated against the list with attachToRoot false, so the head gets list layout params
        // without being added yet; addHeaderView adds it.
        View head = LayoutInflater.from(activity).inflate(R.layout.user_page_head, listView,
                false);
        avatarView = (ImageView) head.findViewById(R.id.user_page_avatar);
        nameView = (TextView) head.findViewById(R.id.user_page_name);
        signatureView = (TextView) head.findViewById(R.id.user_page_signature);
        cardNumView = (TextView) head.findViewById(R.id.user_page_card_num);
        followNumView = (TextView) head.findViewById(R.id.user_page_follow_num);
        fanNumView = (TextView) head.findViewById(R.id.user_page_fan_num);
        // isSelectable false keeps taps on the head from acting as list item clicks. The count
        // views still get their own click listeners below.
        listView.addHeaderView(head, null, false);
        followNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserList(RecommendUserView.PAGE_FOLLOW);
            }
        });
        fanNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserList(RecommendUserView.PAGE_FAN);
            }
        });
        view.findViewById(R.id.user_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPageView.this.activity.finish();
            }
        });
        cardHelper = new CardListHelper(activity, listView, null) {
            @Override
            public void loadCardList(final String page, boolean hasFooter,
                    final boolean isRotate) {
                // The base call runs first. The page token from the caller is then sent with the
                // user's uid, and the reply goes to setData with the same page and isRotate.
                super.loadCardList(page, hasFooter, isRotate);
                UserApi.getInstance(UserPageView.this.activity).getUserCards(
                        UserPageView.this.user.getUid(), page, new EntryCallback() {
                            @Override
                            public void onResult(Entry entry) {
                                setData(entry, page, true, isRotate);
                            }
                        });
            }

            @Override
            public void showNoTip(boolean hasNoTip) {
                // Shows the empty-list tip when the helper reports no cards, and removes it from
                // layout otherwise.
                noTipView.setVisibility(hasNoTip ? View.VISIBLE : View.GONE);
            }
        };
        // The key includes the uid, e.g. uid 42 gives "user_42", so each user's cached cards are
        // kept apart.
        cardHelper.setCacheKey("user_" + user.getUid());
        nameView.setText(user.getNickname());
        AvatarImageLoader.setAvatar(activity, user.getAvatarUrl(), avatarView);
        // bindProfile ignores null, so with no stored profile the page keeps the nickname and
        // avatar set just above.
        bindProfile(UserInfoDb.getInstance(activity).getProfile(user.getUid()));
    }

    public View getView() {
        return view;
    }

    /**
     * 载入资料和第一页卡片
     */
    protected void reload() {
        // The token is sent along with the uid. A reply that is not a UserProfile, or whose error
        // code is not 0, is dropped, and the profile already shown stays.
        UserApi.getInstance(activity).loadUserProfile(user.getUid(), AppUtils.getToken(activity),
                new EntryCallback() {
                    @Override
                    public void onResult(Entry entry) {
                        if (entry instanceof UserProfile
                                && ((UserProfile) entry).getError().getCode() == 0) {
                            bindProfile((UserProfile) entry);
                        }
                    }
                });
        // "0" requests the first page; hasFooter is true and isRotate false.
        cardHelper.loadCardList("0", true, false);
    }

    protected void bindProfile(UserProfile profile) {
        // A null profile returns before touching anything, so this.profile and the head keep their
        // earlier values.
        if (profile == null) {
            return;
        }
        this.profile = profile;
        nameView.setText(profile.getNickname());
        signatureView.setText(profile.getSignature());
        AvatarImageLoader.setAvatar(activity, profile.getAvatarUrl(), avatarView);
        // Each count goes into a format string, e.g. a card count of 5 is passed as the argument
        // of user_card_num.
        cardNumView.setText(activity.getString(R.string.user_card_num, profile.getCardNum()));
        followNumView.setText(activity.getString(R.string.user_follow_num,
                profile.getFollowNum()));
        fanNumView.setText(activity.getString(R.string.user_fan_num, profile.getFanNum()));
    }

    /**
     * pageType is RecommendUserView.PAGE_FOLLOW or PAGE_FAN from the head taps. The user travels
     * as the "user_key" extra, so UserData must be Serializable or Parcelable for this putExtra
     * overload to compile. Starting the activity for a result with REQUEST_USER_LIST returns to
     * the host activity's onActivityResult.
     */
    private void openUserList(int pageType) {
        Intent intent = new Intent(activity, RecommendUserActivity.class);
        intent.putExtra("page_type", pageType);
        intent.putExtra("user_key", user);
        activity.startActivityForResult(intent, REQUEST_USER_LIST);
    }
}
