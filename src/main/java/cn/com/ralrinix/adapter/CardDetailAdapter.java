/*
 * Shows the comments of a card detail page as list rows. setData appends the comments of a
 * CardGroup and merges in a uid-to-user map. getView matches each comment to its author by uid and
 * fills the avatar, nickname, formatted time and content. Row views are recycled through a
 * ViewHolder kept in each view's tag. Call clear before setData to replace the list rather than
 * extend it.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.model.UserData;
import cn.com.ralrinix.R;
import cn.com.ralrinix.model.CardDetail;
import cn.com.ralrinix.model.CardDetail.CardGroup;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片详情页的评论列表：每行为评论者的头像、昵称、时间和评论内容
 */
public class CardDetailAdapter extends BaseAdapter {
    private Context context;
    private List<CardDetail.Builder> comments = new ArrayList<CardDetail.Builder>();
    /**
     * Author data keyed by uid; a comment whose uid has no entry here shows an empty name and a
     * blank avatar.
     */
    private Map<String, UserData> users = new HashMap<String, UserData>();

    public CardDetailAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        comments.clear();
        users.clear();
    }

    /**
     * Appends rather than replaces: two calls with a group of 3 comments give 6 rows unless clear
     * runs between them. A null group or map leaves that side unchanged, and a later map entry for
     * the same uid overwrites the earlier one.
     */
    public void setData(CardGroup group, Map<String, UserData> userMap) {
        if (group != null) {
            comments.addAll(group.getComments());
        }
        if (userMap != null) {
            users.putAll(userMap);
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public CardDetail.Builder getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the child views are looked
        // up only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_detail_comment_item,
                    parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.card_comment_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.card_comment_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.card_comment_time);
            holder.content = (TextView) convertView.findViewById(R.id.card_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CardDetail.Builder comment = getItem(position);
        final UserData user = users.get(comment.getUid());
        holder.content.setText(comment.getContent());
        holder.time.setText(AvatarImageLoader.formatTime(comment.getTime()));
        // Name, avatar and click listener are set in both branches because a recycled row still
        // holds the previous comment's author; without the else branch an unknown author would
        // show the old nickname and open the old user's page.
        if (user != null) {
            holder.name.setText(user.getNickname());
            AvatarImageLoader.setAvatar(context, user.getAvatarUrl(), holder.avatar);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoLoginHelper.gotoUserPage(context, user, false);
                }
            });
        } else {
            holder.name.setText("");
            AvatarImageLoader.setAvatar(context, "", holder.avatar);
            holder.avatar.setOnClickListener(null);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
    }
}
