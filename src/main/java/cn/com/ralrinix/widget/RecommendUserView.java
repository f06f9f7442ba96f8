/*
 * Paged user list in one of three modes chosen by pageType (recommended users, the people a user
 * follows, a user's fans), loaded through UserApi.getRecommendUsers with that user's uid. The
 * constructor sets the title from the mode, binds UserListAdapter, opens a user's page on row
 * click, asks for page loadedPage + 1 from the footer, then loads page 0. Each answer replaces the
 * rows for page 0 or appends them otherwise, then updates footer and empty tip. Rows offer follow
 * or unfollow for other users, and the adapter's changed flag records whether a toggle succeeded,
 * which a host reads through getAdapter.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.UserList;
import cn.com.ralrinix.model.UserProfile;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户、用户关注的人或用户的粉丝：分页列表，每行可关注或取消关注
 */
public class RecommendUserView {
    /**
     * Values of pageType; any value other than PAGE_FOLLOW and PAGE_FAN gets the recommend title.
     */
    public static final int PAGE_RECOMMEND = 0;
    public static final int PAGE_FOLLOW = 1;
    public static final int PAGE_FAN = 2;

    private Activity activity;
    private int pageType;
    /**
     * Its uid is sent with every request, in the recommend mode too.
     */
    private UserData user;
    private View view;
    private View backButton;
    private View noTipView;
    private CheckFooterListView listView;
    private UserListAdapter adapter = new UserListAdapter();
    /**
     * Last page that loaded successfully; a failed page leaves it unchanged, so the next load-more
     * asks for the same page again.
     */
    private int loadedPage;

    public RecommendUserView(Activity activity, int pageType, UserData user) {
        this.activity = activity;
        this.pageType = pageType;
        this.user = user;
        view = LayoutInflater.from(activity).inflate(R.layout.recommend_user_view, null);
        backButton = view.findViewById(R.id.button_back);
        noTipView = view.findViewById(R.id.recommend_user_no_tip);
        TextView title = (TextView) view.findViewById(R.id.recommend_user_title);
        title.setText(pageType == PAGE_FOLLOW ? R.string.user_follow_title
                : pageType == PAGE_FAN ? R.string.user_fan_title : R.string.recommend_user_title);
        listView = (CheckFooterListView) view.findViewById(R.id.recommend_user_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions include header views, so the header count is subtracted before
                // indexing the adapter.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    AutoLoginHelper.gotoUserPage(RecommendUserView.this.activity,
                            adapter.getItem(index).toUserData(), false);
                }
            }
        });
        listView.setCallBack(new CheckFooterListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // After page 0 succeeded this asks for page 1.
                load(loadedPage + 1);
            }
        });
        // The first page is requested as soon as the view is built.
        load(0);
    }

    public View getView() {
        return view;
    }

    public View getBackButton() {
        return backButton;
    }

    public UserListAdapter getAdapter() {
        return adapter;
    }

    /**
     * page is final so the callback can tell a first page from a later one.
     */
    private void load(final int page) {
        UserApi.getInstance(activity).getRecommendUsers(pageType, user.getUid(),
                String.valueOf(page), new EntryCallback() {
                    @Override
                    public void onResult(Entry entry) {
                        // Stays false unless the answer is a UserList with code 0, so a failed
                        // load resets the footer.
                        boolean hasMore = false;
                        if (entry instanceof UserList
                                && ((UserList) entry).getError().getCode() == 0) {
                            UserList list = (UserList) entry;
                            // Page 0 clears the rows so a reload does not duplicate users.
                            if (page == 0) {
                                adapter.users.clear();
                            }
                            adapter.users.addAll(list.getUserList());
                            // loadedPage moves only on success.
                            loadedPage = page;
                            hasMore = list.hasMore();
                        }
                        if (hasMore) {
                            listView.showFooter();
                            listView.expandFooter();
                            listView.setClickToLoad();
                        } else {
                            listView.resetState(false);
                        }
                        // The empty tip reflects the whole list, so it also updates after a failed
                        // load.
                        noTipView.setVisibility(adapter.users.isEmpty() ? View.VISIBLE
                                : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Rows of users; isChanged tells whether the logged-in user followed or unfollowed someone
     * here.
     */
    public class UserListAdapter extends BaseAdapter {
        /**
         * Filled directly by the outer load callback.
         */
        private List<UserProfile> users = new ArrayList<UserProfile>();
        /**
         * Set to true after any successful follow or unfollow and never reset.
         */
        private boolean changed;

        public boolean isChanged() {
            return changed;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public UserProfile getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.recommend_user_item,
                        parent, false);
            }
            final UserProfile item = getItem(position);
            AvatarImageLoader.setAvatar(activity, item.getAvatarUrl(),
                    (ImageView) convertView.findViewById(R.id.recommend_user_avatar));
            ((TextView) convertView.findViewById(R.id.recommend_user_name)).setText(
                    item.getNickname());
            ((TextView) convertView.findViewById(R.id.recommend_user_signature)).setText(
                    item.getSignature());
            TextView follow = (TextView) convertView.findViewById(R.id.recommend_user_follow);
            // The logged-in user's own row gets no follow button.
            if (item.getUid().equals(AppUtils.getUid(activity))) {
                follow.setVisibility(View.GONE);
            } else {
                follow.setVisibility(View.VISIBLE);
                // A followed user (isFollowed 1) gets the unfollow label, anyone else the follow
                // label.
                follow.setText(item.getIsFollowed() == 1 ? R.string.user_unfollow : R.string.user_follow);
                // The listener is replaced on every bind so a recycled row toggles the item it now
                // shows.
                follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFollow(item);
                    }
                });
            }
            return convertView;
        }

        private void toggleFollow(final UserProfile item) {
            // Without login the login screen opens with UserCardView's request code and no follow
            // request is sent.
            if (!AutoLoginHelper.isLogin(activity)) {
                AutoLoginHelper.openLogin(activity, UserCardView.REQUEST_CODE_LOGIN);
                return;
            }
            // Captured at click time, so the callback flips the state the user saw, e.g. followed
            // 1 becomes 0.
            final boolean followed = item.getIsFollowed() == 1;
            EntryCallback callback = new EntryCallback() {
                @Override
                public void onResult(Entry entry) {
                    // Success is a CommentResult with code 0; only then are the flag, changed and
                    // the rows updated.
                    if (entry instanceof CommentResult
                            && ((CommentResult) entry).getCode() == 0) {
                        item.setIsFollowed(followed ? 0 : 1);
                        changed = true;
                        notifyDataSetChanged();
                    }
                }
            };
            UserApi api = UserApi.getInstance(activity);
            // A followed user is unfollowed through deleteFollow, anyone else followed through
            // addFollow.
            if (followed) {
                api.deleteFollow(AppUtils.getUid(activity), AppUtils.getToken(activity),
                        item.getUid(), callback);
            } else {
                api.addFollow(AppUtils.getUid(activity), AppUtils.getToken(activity),
                        item.getUid(), callback);
            }
        }
    }
}
