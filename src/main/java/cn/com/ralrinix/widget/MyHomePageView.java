/*
 * Turns the inherited user page into the logged-in user's own home: it passes the stored user, or
 * an empty UserData when none is stored, to UserPageView, retitles the page, hides the follow
 * control, shows the entry row and wires four entries. Writing a card opens WriteNewCardActivity
 * for a result with REQUEST_CODE_ENTRY, while the square and coin screens open plainly;
 * onActivityResult calls reload for any result. The message entry shows the unread count from
 * MessageDb, refreshed when the message request answers and after opening the newest message.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.MessageActivity;
import cn.com.ralrinix.MyCoinActivity;
import cn.com.ralrinix.R;
import cn.com.ralrinix.SquareActivity;
import cn.com.ralrinix.WriteNewCardActivity;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.db.MessageDb;
import cn.com.ralrinix.model.Message2;

import java.util.List;

/**
 * 我的主页：登录用户的资料和卡片，及写卡片、卡片广场、我的金币、消息的入口
 */
public class MyHomePageView extends UserPageView {
    /**
     * Request code of the screens opened from the entries; a RESULT_OK reloads the page.
     */
    public static final int REQUEST_CODE_ENTRY = 121;
    private TextView messageEntry;

    public MyHomePageView(final Activity activity) {
        // currentUser is static because it runs as an argument to super, before the instance
        // exists.
        super(activity, currentUser(activity));
        ((TextView) view.findViewById(R.id.user_page_title)).setText(R.string.my_home_page);
        view.findViewById(R.id.user_page_follow).setVisibility(View.GONE);
        view.findViewById(R.id.user_page_entries).setVisibility(View.VISIBLE);
        messageEntry = (TextView) view.findViewById(R.id.user_page_message);
        view.findViewById(R.id.user_page_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(new Intent(activity, WriteNewCardActivity.class),
                        REQUEST_CODE_ENTRY);
            }
        });
        view.findViewById(R.id.user_page_square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, SquareActivity.class));
            }
        });
        view.findViewById(R.id.user_page_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MyCoinActivity.class));
            }
        });
        messageEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessage();
            }
        });
        // The inherited reload runs first, then the message entry gets its count and the message
        // request is sent.
        reload();
        loadMessages();
    }

    private static UserData currentUser(Activity activity) {
        UserData user = PreferenceHelper.getUser(activity);
        // A null stored user becomes an empty UserData so the base page always gets an object.
        return user == null ? new UserData() : user;
    }

    /**
     * Reloads whatever requestCode and resultCode arrive.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reload();
    }

    private void loadMessages() {
        // Shows the locally stored count first, so the entry has a label before the request
        // answers.
        showUnreadCount();
        UserApi.getInstance(activity).getMessages(user.getUid(), AppUtils.getToken(activity),
                new EntryCallback() {
                    @Override
                    public void onResult(Entry entry) {
                        // Reads MessageDb again whatever the answer; the entry itself is not
                        // inspected.
                        showUnreadCount();
                    }
                });
    }

    private void showUnreadCount() {
        int unread = MessageDb.getInstance(activity).getUnreadCount(user.getUid());
        // With 3 unread the entry shows message_unread formatted with 3; with 0 it shows the plain
        // entry label.
        messageEntry.setText(unread > 0 ? activity.getString(R.string.message_unread, unread)
                : activity.getString(R.string.user_message_entry));
    }

    /**
     * 打开最新的一条消息
     */
    private void openMessage() {
        List<Message2> messages = MessageDb.getInstance(activity).getMessages(user.getUid());
        // With no stored messages only a toast is shown and nothing opens.
        if (messages.isEmpty()) {
            Toast.makeText(activity, R.string.user_no_message, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, MessageActivity.class);
        // Element 0 of the MessageDb list is taken as the newest message.
        intent.putExtra("message", messages.get(0));
        activity.startActivity(intent);
        // The opened message counts as read, so the count shown here drops at once.
        MessageDb.getInstance(activity).setRead(messages.get(0).getId());
        showUnreadCount();
    }
}
