/*
 * Pages through the cards of a Card, one CardDetailItemView per card item. Each page's header
 * comes from the card item and the matching user in the card's user map. Its comment list comes
 * from the CardDetail group at the same position. setData swaps both models and forces every page
 * to be rebuilt. setPrimaryItem tracks the page currently shown.
 */
package cn.com.ralrinix.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.model.Card;
import cn.com.ralrinix.model.Card.CardItem;
import cn.com.ralrinix.model.CardDetail;
import cn.com.ralrinix.model.CardDetail.CardGroup;
import cn.com.ralrinix.widget.CardDetailItemView;

public class CardDetailPagerAdapter extends PagerAdapter {
	private CardDetail cardDetailData = new CardDetail();
	private Card cardData = new Card();
	private Context context;
	/**
	 * The page the ViewPager reports as primary; it stays null until the first setPrimaryItem
	 * call.
	 */
	private CardDetailItemView currentItemView;

	public CardDetailPagerAdapter(Context context) {
		this.context = context;
	}

	public CardDetailItemView getCurrentItemView() {
		return currentItemView;
	}

	public void setData(Card cardData, CardDetail cardDetailData) {
		this.cardData = cardData;
		this.cardDetailData = cardDetailData;
		this.notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The page count follows the card items only, so CardDetail groups are read by the same
		// index.
		return cardData.getCardItems().size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and re-create every page after
		// notifyDataSetChanged, which is how setData refreshes the pages already on screen.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CardItem card = cardData.getCardItems().get(position);
		CardDetailItemView itemView = new CardDetailItemView(context);
		String content = card.getContents();
		// For type 2 cards the header shows the user from getFromUserId; all other types use the
		// card's own user id.
		String userid = card.getType()==2?card.getFromUserId():card.getUserId();
		UserData userData = cardData.getUserInfoMap().get(userid);
		String createTime = card.getTime();
		itemView.setHeadData(content,userData,createTime);
		// When there are no groups, the page shows only its header.
		if (ListUtils.isNotEmpty(cardDetailData.getGroups())) {
			itemView.getAdapter().setData(
					cardDetailData.getGroups().get(position), cardDetailData.getUserMap());
		}
		container.addView(itemView);
		return itemView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (object instanceof CardDetailItemView) {
			currentItemView = (CardDetailItemView) object;
		}
	}

}
