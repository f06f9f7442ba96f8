/*
 * Adapter that binds a Card's items to a CheckFooterListView and drives its paging, while the host
 * supplies the network load. The constructor installs itself as the adapter and wires three
 * listeners: a row click opens the card detail, the footer's load-more asks for page loadedPage +
 * 1, and pull-to-refresh asks for page "0". A subclass overrides loadCardList to fetch the page,
 * calling super first so the cached first page can be shown, and passes the answer to setData,
 * which replaces or appends items, records the page and sets the footer. refresh then updates the
 * count header, the empty tip and the rows.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.obrafen.widget.PullToRefreshListView;
import cn.com.ralrinix.CardDetailActivity;
import cn.com.ralrinix.R;
import cn.com.ralrinix.callback.ReplyListener;
import cn.com.ralrinix.db.CardDb;
import cn.com.ralrinix.db.FavDb;
import cn.com.ralrinix.model.Card;
import cn.com.ralrinix.model.Card.CardItem;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;

/**
 * Card list of a CheckFooterListView: rows with author, time, text and a reply button; a row
 * opens CardDetailActivity (request CardDetailActivity.REQUEST_CODE_EXTRA). Pages are loaded by
 * the host in loadCardList and handed back through setData; pull down reloads page "0", the footer
 * loads the next page.
 */
public class CardListHelper extends BaseAdapter {
    private Activity activity;
    private CheckFooterListView listView;
    private ReplyListener replyListener;
    /**
     * Starts as an empty Card so getCount is 0 before any data; page 0 replaces it and later pages
     * are merged into it.
     */
    private Card card = new Card();
    private View headerView;
    private TextView headerText;
    /**
     * Null until setCacheKey is called; with null, getCardFromDb returns null and no cached page
     * is shown.
     */
    private String cacheKey;
    /**
     * Last page merged by setData; load-more asks for the next one, e.g. after page "2" the footer
     * requests "3".
     */
    private int loadedPage;

    public CardListHelper(Activity activity, CheckFooterListView listView,
            ReplyListener replyListener) {
        this.activity = activity;
        this.listView = listView;
        this.replyListener = replyListener;
        // Inflated against the list only for layout parameters; it is attached by setShowHeader.
        headerView = LayoutInflater.from(activity).inflate(R.layout.card_list_head, listView,
                false);
        headerText = (TextView) headerView.findViewById(R.id.card_list_head_text);
        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views first, so with the header shown position 1 is item
                // 0; the range check drops header and footer positions.
                int index = position - CardListHelper.this.listView.getHeaderViewsCount();
                if (index >= 0 && index < getCount()) {
                    openCardDetail(index);
                }
            }
        });
        listView.setCallBack(new CheckFooterListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps paging on and isRotate off.
                loadCardList(String.valueOf(loadedPage + 1), true, false);
            }
        });
        listView.setonRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // isRotate is true here, so loadCardList skips the cache step and the fresh page
                // replaces the list.
                loadCardList("0", true, true);
            }
        });
    }

    /**
     * Key of the list in CardDb ("square", "user_<uid>"): its cached first page is shown before
     * the first load answers.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 读取缓存的卡片列表
     */
    public Card getCardFromDb(String key) {
        // A null key returns null without touching CardDb.
        return key == null ? null : CardDb.getInstance(activity).getCard(key);
    }

    /**
     * 载入第page页（从"0"开始）；hasFooter表示列表分页，isRotate表示下拉刷新。宿主覆盖此方法
     * 发出请求，并把结果交给setData。首次载入第一页时先显示缓存。
     */
    public void loadCardList(String page, boolean hasFooter, boolean isRotate) {
        // The cache is shown only for a first-page load that is not a pull refresh and only while
        // nothing is loaded, so it never overwrites loaded data; the base method sends no request.
        if ("0".equals(page) && !isRotate && card.getCardItems().isEmpty()) {
            Card cached = getCardFromDb(cacheKey);
            // An empty cached card is ignored, leaving the list and empty tip as they were.
            if (cached != null && !cached.getCardItems().isEmpty()) {
                card = cached;
                refresh();
            }
        }
    }

    /**
     * 列表为空时是否显示提示；由宿主实现
     */
    public void showNoTip(boolean hasNoTip) {
    }

    /**
     * 是否在列表上方显示卡片数
     */
    public void setShowHeader(boolean showHeader) {
        // Removing first means repeated calls never add the header twice and false simply takes it
        // away.
        listView.removeHeaderView(headerView);
        if (showHeader) {
            // Added as not selectable, so a header tap does not reach the item click listener.
            listView.addHeaderView(headerView, null, false);
        }
    }

    /**
     * 交给列表一页结果：page为空或"0"时替换列表，否则接在后面；hasFooter且服务器还有下一页时
     * 显示加载更多；isRefresh时结束下拉刷新。
     */
    public void setData(Entry entry, String page, boolean hasFooter, boolean isRefresh) {
        // The refresh spinner stops even when the answer failed.
        if (isRefresh) {
            listView.stopRefresh();
        }
        // Stays false unless the answer is a Card with code 0, so a failed load resets the footer.
        boolean hasMore = false;
        if (entry instanceof Card && ((Card) entry).getError().getCode() == 0) {
            Card result = (Card) entry;
            // An empty or "0" page replaces the whole card and rewinds loadedPage to 0.
            if (TextUtils.isEmpty(page) || "0".equals(page)) {
                card = result;
                loadedPage = 0;
            } else {
                card.getCardItems().addAll(result.getCardItems());
                // Authors of later pages are merged into the map so getView can resolve authors
                // across all loaded pages.
                card.getUserInfoMap().putAll(result.getUserInfoMap());
                // The page string must be numeric, since parseInt throws NumberFormatException
                // otherwise; "2" sets loadedPage to 2.
                loadedPage = Integer.parseInt(page);
            }
            hasMore = result.hasMore();
        }
        // The footer shows "load more" only when the caller pages the list and the server reports
        // another page.
        if (hasFooter && hasMore) {
            listView.showFooter();
            listView.expandFooter();
            listView.setClickToLoad();
        } else {
            listView.resetState(false);
        }
        // Runs after failures too, so header, empty tip and rows always reflect the current card.
        refresh();
    }

    private void refresh() {
        // The header counts loaded items, e.g. 40 after two pages of 20, not a server total.
        headerText.setText(activity.getString(R.string.card_count, card.getCardItems().size()));
        showNoTip(card.getCardItems().isEmpty());
        notifyDataSetChanged();
    }

    private void openCardDetail(int index) {
        Intent intent = new Intent(activity, CardDetailActivity.class);
        // The whole card travels with the index, so the detail screen gets the item together with
        // its list.
        intent.putExtra(CardDetailActivity.EXTRA_CARD, card);
        intent.putExtra(CardDetailActivity.EXTRA_CARD_INDEX, index);
        activity.startActivityForResult(intent, CardDetailActivity.REQUEST_CODE_EXTRA);
    }

    @Override
    public int getCount() {
        return card.getCardItems().size();
    }

    @Override
    public CardItem getItem(int position) {
        return card.getCardItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and reused; the holder keeps their child views so findViewById
        // runs only on inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.card_list_item, parent,
                    false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.card_item_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.card_item_user_name);
            holder.time = (TextView) convertView.findViewById(R.id.card_item_time);
            holder.content = (TextView) convertView.findViewById(R.id.card_item_content);
            holder.fav = (TextView) convertView.findViewById(R.id.card_item_fav);
            holder.reply = (TextView) convertView.findViewById(R.id.card_item_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CardItem item = getItem(position);
        // For items of type 2 the author is the fromUserId; every other type uses userId; both are
        // looked up in the card's user map.
        String authorId = item.getType() == 2 ? item.getFromUserId() : item.getUserId();
        final UserData author = card.getUserInfoMap().get(authorId);
        // A missing author gives an empty name and avatar URL.
        holder.name.setText(author == null ? "" : author.getNickname());
        AvatarImageLoader.setAvatar(activity, author == null ? "" : author.getAvatarUrl(),
                holder.avatar);
        // The null listener for a missing author also clears the click handler left on a recycled
        // row.
        holder.avatar.setOnClickListener(author == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoLoginHelper.gotoUserPage(activity, author, true);
            }
        });
        holder.time.setText(AvatarImageLoader.formatTime(item.getTime()));
        holder.content.setText(item.getContents());
        // A card counts as favorite if the server flag is 1 or FavDb marks it for the logged-in
        // uid.
        boolean fav = item.getIsFav() == 1
                || FavDb.getInstance(activity).isFav(AppUtils.getUid(activity), item.getId());
        holder.fav.setVisibility(fav ? View.VISIBLE : View.GONE);
        // Reply appears only when a listener was given and the item is not read-only (readOnly 1);
        // with a null listener every row hides it.
        if (replyListener != null && item.getReadOnly() != 1) {
            holder.reply.setVisibility(View.VISIBLE);
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyListener.onReply(item);
                }
            });
        } else {
            holder.reply.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView time;
        TextView content;
        TextView fav;
        TextView reply;
    }
}
