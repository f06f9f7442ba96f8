/*
 * Builds the message detail view from a Message2, filling in title, formatted time and content,
 * and marks that message read in MessageDb as soon as the view is constructed. The host attaches
 * getView and handles the button from getCloseButton.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ralrinix.R;
import cn.com.ralrinix.db.MessageDb;
import cn.com.ralrinix.model.Message2;
import cn.com.ralrinix.util.AvatarImageLoader;

/**
 * 消息详情页：标题、时间和内容；显示后该消息记为已读
 */
public class MessageView {
    private View view;
    private View closeButton;

    public MessageView(Activity activity, Message2 message) {
        view = LayoutInflater.from(activity).inflate(R.layout.message_view, null);
        closeButton = view.findViewById(R.id.message_close);
        ((TextView) view.findViewById(R.id.message_title)).setText(message.getTitle());
        ((TextView) view.findViewById(R.id.message_time)).setText(
                AvatarImageLoader.formatTime(message.getTime()));
        ((TextView) view.findViewById(R.id.message_content)).setText(message.getContent());
        // The message is marked read at construction time, so it counts as read even if the view
        // is never attached.
        MessageDb.getInstance(activity).setRead(message.getId());
    }

    public View getView() {
        return view;
    }

    public View getCloseButton() {
        return closeButton;
    }
}
