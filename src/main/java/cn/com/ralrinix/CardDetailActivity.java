/*
 * Shows a swipeable pager of card items, each with its own comment group, for a card passed in the
 * intent or fetched by id through UserApi. Once the items are known, initViews wires the toolbar
 * and pager, then loadComments fills cardDetail, whose groups run parallel to cards and are both
 * indexed by currentIndex. Favorite, delete, share and write-comment act on
 * cards.get(currentIndex). Favorite and write-comment first require a stored user; if login is
 * opened instead, onActivityResult replays the action by request code. A successful favorite
 * change or delete sets changed, so finish reports RESULT_OK to the caller.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.adapter.CardDetailPagerAdapter;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.Card;
import cn.com.ralrinix.model.Card.CardItem;
import cn.com.ralrinix.model.CardDetail;
import cn.com.ralrinix.model.CardDetail.CardGroup;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CardDetailActivity extends SlateBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: when EXTRA_IS_SINGLE is true the card is fetched by EXTRA_CARD_ID,
     * otherwise EXTRA_CARD and EXTRA_CARD_INDEX supply the items and the starting page.
     */
    public static final String EXTRA_CARD_ID = "card_id";

    public static final String EXTRA_IS_SINGLE = "key_is_single";

    public static final String EXTRA_CARD = "card";

    public static final String EXTRA_CARD_INDEX = "card_index";

    /**
     * Request codes passed to the login and comment screens; onActivityResult matches returned
     * results against them.
     */
    public static final int REQUEST_CODE_COMMENT = 110;

    public static final int REQUEST_CODE_EXTRA = 111;

    public static final int REQUEST_CODE_FAVORITE = 112;

    public static final int REQUEST_CODE_WRITE_COMMENT = 113;

    private ImageView backButton;

    private ImageView deleteButton;

    private ImageView favButton;

    private ImageView shareButton;

    private Button writeCommentButton;

    private ViewPager viewPager;

    private CardDetailPagerAdapter pagerAdapter;

    private Card card;

    /**
     * Items from card.getCardItems(); position n here pairs with group n in
     * cardDetail.getGroups().
     */
    private List<CardItem> cards;

    /**
     * Starts empty so that addComment and ensureCardGroups have an object to work on before any
     * comment response; a full load replaces it whole.
     */
    private CardDetail cardDetail = new CardDetail();

    private UserApi userApi;

    /**
     * Page shown in the pager, updated on page selection and read by every toolbar action and
     * async callback.
     */
    private int currentIndex;

    private String cardId;

    /**
     * Set only by a successful favorite, unfavorite or delete; finish turns it into the activity
     * result.
     */
    private boolean changed = false;

    /**
     * Puts a just-written comment at index 0 of the current page's group so it shows first without
     * a reload. It adds the stored user to the user map so the item view can resolve the new
     * comment's author. Nothing happens if no group exists yet at currentIndex.
     */
    private void addComment(CardDetail.Builder comment) {
        if (cardDetail.getGroups().size() > currentIndex) {
            UserData userData = PreferenceHelper.getUser(this);
            if (!cardDetail.getUserMap().containsKey(userData.getUid())) {
                cardDetail.getUserMap().put(userData.getUid(), userData);
            }
            CardGroup group = cardDetail.getGroups().get(currentIndex);
            group.getComments().add(0, comment);
            pagerAdapter.getCurrentItemView().setData(group, cardDetail.getUserMap());
        }
    }

    /**
     * Picks the data source. Single mode defers initViews until the fetch returns; list mode
     * builds the views at once. With no extras nothing is initialized.
     */
    private void loadIntentData() {
        userApi = UserApi.getInstance(this);
        if (null != getIntent() && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean(EXTRA_IS_SINGLE, false)) {
                cardId = getIntent().getExtras().getString(EXTRA_CARD_ID);
                loadSingleCard();
            } else {
                card = (Card) getIntent().getExtras().getSerializable(EXTRA_CARD);
                if (card != null) {
                    cards = card.getCardItems();
                }
                // Bundle.getInt yields 0 when the key is absent, so the pager then opens on the
                // first item.
                currentIndex = getIntent().getExtras().getInt(EXTRA_CARD_INDEX);
                initViews();
            }
        }
    }

    /**
     * Returns false and opens login with requestCode when no user is stored; onActivityResult
     * repeats the action when login comes back with RESULT_OK.
     */
    private boolean checkLogin(int requestCode) {
        boolean isLogin = true;
        if (null == PreferenceHelper.getUser(this)) {
            isLogin = false;
            AutoLoginHelper.openLogin(this, requestCode);
        }
        return isLogin;
    }

    /**
     * Needs cards set beforehand, because loadComments at the end iterates it.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.card_detail_nav_back);
        deleteButton = (ImageView) findViewById(R.id.card_detail_nav_delete);
        favButton = (ImageView) findViewById(R.id.card_detail_nav_fav);
        shareButton = (ImageView) findViewById(R.id.card_detail_nav_share);
        viewPager = (ViewPager) findViewById(R.id.card_detail_viewpager);
        writeCommentButton = (Button) findViewById(R.id.card_detail_page_write_comment);
        pagerAdapter = new CardDetailPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        writeCommentButton.setOnClickListener(this);
        // Sets toolbar visibility for the starting item before any comments arrive.
        refreshButtons();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                refreshButtons();
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Loads page 0 of comments for all items. The response binds the adapter and moves to
        // currentIndex.
        loadComments(0, false);
    }

    /**
     * When the group list is empty, adds one empty CardGroup per item so index lookups by
     * currentIndex stay in range. For example, 3 items and an empty response give 3 empty groups.
     * A non-empty list is left unchanged even if it is shorter than cards.
     */
    private void ensureCardGroups() {
        if (!ListUtils.isNotEmpty(cardDetail.getGroups())) {
            for (int i = 0; i < cards.size(); i++) {
                cardDetail.getGroups().add(new CardGroup());
            }
        }
    }

    /**
     * An empty id does nothing. An error code of 0 counts as success; only then are the views
     * built.
     */
    private void loadSingleCard() {
        if (!TextUtils.isEmpty(cardId)) {
            showProgress(true);
            userApi.getCardById(cardId, new EntryCallback() {
                @Override
                public void onResult(Entry entry) {
                    showProgress(false);
                    if (entry instanceof Card) {
                        Card c = (Card) entry;
                        if (c.getError().getCode() == 0) {
                            card = c;
                            cards = card.getCardItems();
                            initViews();
                        } else {
                            showProgress(false);
                        }
                    } else {
                        showProgress(false);
                    }
                }
            });
        }
    }

    /**
     * An isFav of 0 adds the favorite; any other value removes it. The numeric id becomes a string
     * through concatenation.
     */
    private void toggleFavorite() {
        String userId = AppUtils.getUid(this);
        CardItem item = cards.get(currentIndex);
        if (item.getIsFav() == 0) {
            like(userId, item.getId() + "");
        } else {
            unlike(userId, item.getId() + "");
        }
    }

    private void openCommentEditor() {
        if (cards.size() > currentIndex) {
            AutoLoginHelper.openWriteComment(this, REQUEST_CODE_COMMENT, cards.get(currentIndex).getId(), false);
        }
    }

    /**
     * Read-only items (readOnly == 1) hide delete, share and favorite. Otherwise the author is
     * fromUserId for type 2 items and userId for others. For example, a type 2 item whose
     * fromUserId equals the current uid shows delete and hides favorite. Another user's item shows
     * favorite with an icon matching isFav. The bounds check makes this a no-op when currentIndex
     * is past the end.
     */
    public void refreshButtons() {
        if (ListUtils.isNotEmpty(cards) && cards.size() > currentIndex) {
            CardItem item = cards.get(currentIndex);
            if (item.getReadOnly() == 1) {
                deleteButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                favButton.setVisibility(View.GONE);
            } else {

                shareButton.setVisibility(View.VISIBLE);
                String authorId = item.getType() == 2 ? item.getFromUserId() : item.getUserId();

                if (authorId.equals(AppUtils.getUid(this))) {
                    favButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    favButton.setVisibility(View.VISIBLE);
                    setFavIcon(item.getIsFav());
                }
            }
        }
    }

    /**
     * 0 shows the not-favorited icon; any other value shows the favorited one.
     */
    public void setFavIcon(int favStatus) {
        if (favStatus == 0) {
            favButton.setImageResource(R.drawable.nav_un_fav);
        } else {
            favButton.setImageResource(R.drawable.nav_has_fav);
        }
    }

    /**
     * With single=false, fetches comments for every item behind a progress indicator and replaces
     * cardDetail. With single=true, fetches only the current item and appends to its existing
     * group, as for further pages, without a progress indicator.
     */
    public void loadComments(int page, final boolean single) {
        if (!single) {
            showProgress(true);
        }
        List<CardItem> params = new ArrayList<Card.CardItem>();
        if (single) {
            params.add(cards.get(currentIndex));
        } else {
            params.addAll(cards);
        }
        userApi.getCardComments(params, page, false, new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                if (!single) {
                    showProgress(false);
                }
                if (entry instanceof CardDetail) {
                    if (single) {
                        CardDetail detail = (CardDetail) entry;
                        // An empty single-item response only makes sure groups exist; the current
                        // view keeps its contents.
                        if (!ListUtils.isNotEmpty(detail.getGroups())) {
                            ensureCardGroups();
                            return;
                        }
                        CardDetail.CardGroup group = detail.getGroups().get(0);
                        // Appends rather than replaces, so earlier pages stay above the newly
                        // loaded one.
                        cardDetail.getGroups().get(currentIndex).getComments().addAll(group.getComments());
                        cardDetail.getUserMap().putAll(detail.getUserMap());
                    } else {
                        cardDetail = (CardDetail) entry;
                    }
                    // A full response may carry no groups; this pads them to one per item before
                    // binding.
                    ensureCardGroups();
                    if (single) {
                        pagerAdapter.getCurrentItemView().setData(cardDetail.getGroups().get(currentIndex), cardDetail.getUserMap());
                    } else {
                        pagerAdapter.setData(card, cardDetail);
                        viewPager.setCurrentItem(currentIndex, false);
                    }
                } else if (!single) {
                    ensureCardGroups();
                    pagerAdapter.setData(card, cardDetail);
                    viewPager.setCurrentItem(currentIndex, false);
                    showProgress(false);
                }
            }
        });
    }

    /**
     * On success, updates the local item's isFav and the icon instead of reloading. A non-zero
     * code shows the server message. A response that is not a CommentResult only hides the
     * progress indicator.
     */
    public void like(String userId, String siegeId) {
        showProgress(true);
        userApi.addFav(userId, siegeId, new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                showProgress(false);
                if (entry instanceof CommentResult) {
                    CommentResult result = (CommentResult) entry;
                    if (result.getCode() == 0) {
                        changed = true;
                        cards.get(currentIndex).setIsFav(1);
                        setFavIcon(1);
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Mirror of like: on success, clears isFav and the icon; on failure, shows the server message.
     */
    public void unlike(String userId, String siegeId) {
        showProgress(true);
        userApi.deleteFav(userId, siegeId, new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                showProgress(false);
                if (entry instanceof CommentResult) {
                    CommentResult result = (CommentResult) entry;
                    if (result.getCode() == 0) {
                        changed = true;
                        cards.get(currentIndex).setIsFav(0);
                        setFavIcon(0);
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * On success, removes the item and the group at the same index so the two lists stay aligned.
     * It then rebinds the pager, or finishes when no items remain; changed makes that finish
     * report RESULT_OK.
     */
    public void deleteCard(String userId, String siegeId) {
        showProgress(true);
        userApi.deleteCard(userId, siegeId, new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                showProgress(false);
                if (entry instanceof CommentResult) {
                    CommentResult result = (CommentResult) entry;
                    if (result.getCode() == 0) {
                        changed = true;
                        card.getCardItems().remove(currentIndex);
                        if (cardDetail.getGroups().size() > currentIndex) {
                            cardDetail.getGroups().remove(currentIndex);
                        }
                        cards = card.getCardItems();
                        // Runs after removal; when the last page was deleted, currentIndex equals
                        // the size and the bounds check in refreshButtons skips the update.
                        refreshButtons();
                        if (card.getCardItems().size() != 0) {
                            pagerAdapter.setData(card, cardDetail);
                            pagerAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(currentIndex);
                        } else {
                            finish();
                        }
                    } else {
                        showToast(R.string.delete_card_failed);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        loadIntentData();
    }

    @Override
    public String getPageName() {
        return CardDetailActivity.class.getName();
    }

    /**
     * Tells the caller whether favorites or items changed, so it can decide whether to refresh.
     */
    @Override
    public void finish() {
        if (changed) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Only RESULT_OK is handled. The comment screen returns a CardDetail.Builder under the
     * "comment" extra. The favorite and write-comment codes come back from login and rerun the
     * action that was blocked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_COMMENT) {
                if (null != data) {
                    if (data.getExtras().getSerializable("comment") instanceof CardDetail.Builder) {
                        addComment((CardDetail.Builder) data.getExtras().getSerializable("comment"));
                    }
                }
            } else if (requestCode == REQUEST_CODE_FAVORITE) {
                toggleFavorite();
            } else if (requestCode == REQUEST_CODE_WRITE_COMMENT) {
                openCommentEditor();
            }
        }
    }

    /**
     * Back always finishes. The other buttons act only while currentIndex points at an existing
     * item.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.card_detail_nav_back) {
            finish();
        } else if (ListUtils.isNotEmpty(cards) && cards.size() > currentIndex) {
            if (v.getId() == R.id.card_detail_nav_share) {
                AvatarImageLoader.share(CardDetailActivity.this, cards.get(currentIndex).getContents());
            } else if (v.getId() == R.id.card_detail_nav_delete) {
                deleteCard(AppUtils.getUid(this), cards.get(currentIndex).getId() + "");
            } else if (v.getId() == R.id.card_detail_nav_fav) {
                if (checkLogin(REQUEST_CODE_FAVORITE)) {
                    toggleFavorite();
                }
            } else if (v.getId() == R.id.card_detail_page_write_comment) {
                if (checkLogin(REQUEST_CODE_WRITE_COMMENT)) {
                    openCommentEditor();
                }
            }

        }
    }
}
