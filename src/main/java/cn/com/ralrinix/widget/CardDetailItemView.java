/*
 * A single page of a card's detail view: a list whose header shows the post's content, author and
 * creation time, followed by its comments. The constructor inflates the page layout and adds the
 * header as a list header. setHeadData fills the header. setData loads one CardGroup and the user
 * map into the list's CardDetailAdapter.
 */
package cn.com.ralrinix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.widget.CheckScrollListview;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.R2;
import cn.com.ralrinix.adapter.CardDetailAdapter;
import cn.com.ralrinix.model.CardDetail.CardGroup;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;

import java.util.Map;

/**
 * 主题详情viewpager对应的item
 */
public class CardDetailItemView extends RelativeLayout {
	private CheckScrollListview listView;
	private CardDetailAdapter adapter;
	private TextView contentTextView;
	private TextView userNameTextView;
	private ImageView avatarImageView;
	private TextView timeTextView;
	private Context context;

	public CardDetailItemView(Context context) {
		this(context, null);
	}

	public CardDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// The page layout is inflated without a parent and added as this layout's only child.
		addView(LayoutInflater.from(context).inflate(
				R2.layout.card_detail_page_item, null));
		listView = (CheckScrollListview) findViewById(R2.id.card_detail_page_list_view);
		View head = LayoutInflater.from(context).inflate(
				R2.layout.card_detail_list_head, null);
		contentTextView = (TextView) head
				.findViewById(R2.id.card_detail_page_card_content);
		userNameTextView = (TextView) head.findViewById(R2.id.card_detail_item__head_user_name);
		timeTextView = (TextView) head.findViewById(R2.id.card_detail_item_head_time);
		avatarImageView  = (ImageView) head.findViewById(R2.id.card_detail_item__head_avatar);
		// Added as a list header so that the post scrolls together with its comments; the adapter
		// is set after adding the header.
		listView.addHeaderView(head);
		adapter = new CardDetailAdapter(context);
		listView.setAdapter(adapter);
		AvatarImageLoader.setAvatar(context, "", avatarImageView);
	}

	public CardDetailAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 由于一条card可能有多条评论，每条评论又可能有多条子评论，所以一条card生成一个CardDetailItemView
	 * 这里设置view的评论数据
	 * 
	 * @param card
	 * @param map
	 *            该条评论的所有用户信息
	 */
	public void setData(CardGroup card, Map<String, UserData> map) {
		// The adapter is cleared before loading, so repeated calls replace the comments rather
		// than append to them.
		adapter.clear();
		adapter.setData(card, map);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置每条card的Head头
	 * @param content  帖子内容
	 * @param userData 发帖者data
	 * @param create_at 帖子创建时间
	 */
	public void setHeadData (String content,final UserData userData,String create_at) {
		contentTextView.setText(content);
		// With no user data, the name, avatar and avatar click are left as the layout set them,
		// and only the content and time are filled.
		if (userData!=null) {
			userNameTextView.setText(userData.getNickname());
			AvatarImageLoader.setAvatar(context, userData.getAvatarUrl(), avatarImageView);
			avatarImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AutoLoginHelper.gotoUserPage(context, userData, false);
				}
			});
		}
		// The time string from AvatarImageLoader.formatTime is inserted into the create_time
		// format string.
		timeTextView.setText(String.format(context.getString(R2.string.create_time),AvatarImageLoader.formatTime(create_at) ));
	}
}
