/*
 * Robolectric tests of an article's card list and card pages against the test server, driven
 * through the real activities. Before each test, article() builds fresh data with the shared
 * slate(...) calls, so every test sees two cards and two comments. A test opens the list by intent
 * with openArticleCards, reaches the pages with openCard, and reads the visible page through
 * current and page. Results are checked twice: on screen, and again on the server through
 * articleCards or a direct slate query.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.ralrinix.adapter.CardDetailAdapter;
import cn.com.ralrinix.adapter.CardDetailPagerAdapter;
import cn.com.ralrinix.widget.CardDetailItemView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article's cards (ArticleCardListActivity, opened by intent), their pages and comments. */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends UserTest {
    /**
     * Bumped before each test, so a test's article id is one above the previous value; from 7000
     * the first test gets 7001 and does not see another test's cards.
     */
    private static int articles = 7000;
    private int articleId;
    private JSONObject author, reader;
    private String readerPhone;

    /** An article with the reader's card (newest, first) and the author's card with two comments. */
    @Before
    public void article() throws Exception {
        articleId = ++articles;
        author = register(newPhone(), "abcd1234", "作者甲");
        readerPhone = newPhone();
        reader = register(readerPhone, "abcd1234", "读者乙");
        // The cards are added in this order so the server lists the reader's card at index 0 and
        // the author's card at index 1. The later assertions on indexes 0 and 1 rely on this.
        String card = addCard(author, articleId, "作者的卡片");
        comment(author, card, "第一条评论");
        comment(reader, card, "第二条评论");
        addCard(reader, articleId, "读者的卡片");
    }

    private static void comment(JSONObject user, String cardId, String content) throws Exception {
        slate("slate/card/comment/add", new JSONObject().put("cardId", cardId).put("uid", user.getString("uid"))
                .put("token", user.getString("token")).put("content", content));
    }

    /**
     * The query carries the reader's uid, so each item's isFav field reflects the reader's
     * favourite.
     */
    private JSONArray articleCards() throws Exception {
        return slate("slate/card/article", new JSONObject().put("articleId", articleId)
                .put("uid", reader.getString("uid"))).getJSONArray("cardItems");
    }

    private ArticleCardListActivity openArticleCards() throws Exception {
        // The article id is sent as a String extra, not an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCardListActivity.class)
                .putExtra("articleId", String.valueOf(articleId));
        ArticleCardListActivity list = start(ArticleCardListActivity.class, intent);
        // Waiting for the author's card text tells us the list has loaded from the server; the
        // activity fills it in asynchronously.
        await(() -> texts(list).contains("作者的卡片"));
        return list;
    }

    /** Taps the row of the list at this index, which opens the card's pages. */
    private static CardDetailActivity openCard(ArticleCardListActivity list, int index) throws Exception {
        ListView rows = list.findViewById(R.id.articlecard_list_view);
        // ListView positions count header views, and getAdapter() returns the wrapper that
        // includes them. With one header, index 1 becomes position 2.
        int position = index + rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        CardDetailActivity detail = startNext(CardDetailActivity.class);
        // The pager gets its adapter only after the cards load, and until then current returns
        // null.
        await(() -> current(detail) != null);
        return detail;
    }

    private static CardDetailItemView current(CardDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.card_detail_viewpager);
        // Returns null while the pager has no adapter, so await can poll it without throwing.
        return pager.getAdapter() == null ? null : ((CardDetailPagerAdapter) pager.getAdapter()).getCurrentItemView();
    }

    /** The card text and the comments of the page shown. */
    private static String page(CardDetailActivity detail) {
        CardDetailItemView item = current(detail);
        CardDetailAdapter comments = item.getAdapter();
        StringBuilder page = new StringBuilder(((TextView) item.findViewById(R.id.card_detail_page_card_content)).getText());
        for (int i = 0; i < comments.getCount(); i++) {
            // Comments are appended in adapter order, which shows the newest first, giving "作者的卡片
            // | 第二条评论 | 第一条评论" for the author's card.
            page.append(" | ").append(comments.getItem(i).getContent());
        }
        return page.toString();
    }

    @Test
    public void listsTheArticlesCardsAndWritesOne() throws Exception {
        // The reader is stored as logged in, so no login screen interrupts sending a card.
        storeUser(reader);
        ArticleCardListActivity list = openArticleCards();
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("读者的卡片", "读者乙", "作者的卡片", "作者甲")));
        tap(list, R.id.comment_text);
        assertEquals(View.VISIBLE, list.findViewById(R.id.comment_layout).getVisibility());
        tap(list, R.id.send_comment_real);
        // An empty send is refused with a toast before any request goes out.
        assertEquals("评论不能空", toast());
        type(list, R.id.comment_content_edit, "第三张卡片");
        tap(list, R.id.send_comment_real);
        await(() -> "成功".equals(toast()));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The new card is the newest, so the server lists it first.
        assertEquals("第三张卡片", articleCards().getJSONObject(0).getString("contents"));
    }

    @Test
    public void pagesThroughTheCardsAndTheirComments() throws Exception {
        // Row 1 is the author's card. Moving the pager to item 0 shows the reader's card, which
        // has no comments, so the page is just its text.
        CardDetailActivity detail = openCard(openArticleCards(), 1);
        await(() -> page(detail).equals("作者的卡片 | 第二条评论 | 第一条评论"));
        ((ViewPager) detail.findViewById(R.id.card_detail_viewpager)).setCurrentItem(0);
        idle();
        assertEquals("读者的卡片", page(detail));
    }

    @Test
    public void favouriteAfterLoggingInThenOffAndShare() throws Exception {
        CardDetailActivity detail = openCard(openArticleCards(), 1);
        // No user is stored, so tapping the favourite opens LoginActivity. Returning its result to
        // the detail page lets the favourite request go through.
        tap(detail, R.id.card_detail_nav_fav);
        LoginActivity login = startNext(LoginActivity.class);
        tap(login, R.id.account_login);
        tap(login, R.id.login_checkbox);
        type(login, R.id.login_account, readerPhone);
        type(login, R.id.login_password, "abcd1234");
        tap(login, R.id.login_btn_login);
        await(login::isFinishing);
        returnResult(login, detail);
        ImageView fav = detail.findViewById(R.id.card_detail_nav_fav);
        await(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.nav_has_fav);
        assertEquals(1, articleCards().getJSONObject(1).getInt("isFav"));
        tap(detail, R.id.card_detail_nav_fav);
        await(() -> shadowOf(fav.getDrawable()).getCreatedFromResId() == R.drawable.nav_un_fav);
        assertEquals(0, articleCards().getJSONObject(1).getInt("isFav"));
        tap(detail, R.id.card_detail_nav_share);
        // The share starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("作者的卡片", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deletesOnesOwnCardAndTheListReloads() throws Exception {
        storeUser(reader);
        ArticleCardListActivity list = openArticleCards();
        CardDetailActivity detail = openCard(list, 1);
        // On the author's card the reader gets no delete button. On the reader's own card at page
        // 0, delete shows and the favourite hides.
        assertEquals(View.GONE, detail.findViewById(R.id.card_detail_nav_delete).getVisibility());
        ((ViewPager) detail.findViewById(R.id.card_detail_viewpager)).setCurrentItem(0);
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.card_detail_nav_delete).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.card_detail_nav_fav).getVisibility());
        tap(detail, R.id.card_detail_nav_delete);
        // After the delete, the pager falls back to the remaining author's card.
        await(() -> page(detail).startsWith("作者的卡片"));
        assertEquals(1, articleCards().length());
        tap(detail, R.id.card_detail_nav_back);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Passing the detail's RESULT_OK back to the list makes it reload, which drops the deleted
        // card.
        returnResult(detail, list);
        await(() -> !texts(list).contains("读者的卡片"));
        assertTrue(texts(list).contains("作者的卡片"));
    }

    @Test
    public void writesACommentThatThenShows() throws Exception {
        storeUser(reader);
        CardDetailActivity detail = openCard(openArticleCards(), 1);
        await(() -> page(detail).equals("作者的卡片 | 第二条评论 | 第一条评论"));
        tap(detail, R.id.card_detail_page_write_comment);
        WriteCommentActivity write = startNext(WriteCommentActivity.class);
        tap(write, R.id.write_comment_complete);
        assertEquals("评论内容不能为空", toast());
        type(write, R.id.write_comment_content, "我也这么想");
        tap(write, R.id.write_comment_complete);
        await(write::isFinishing);
        // The new comment shows first, ahead of the two older ones.
        returnResult(write, detail);
        assertEquals("作者的卡片 | 我也这么想 | 第二条评论 | 第一条评论", page(detail));
        // The server returns one group for each card id asked for, with its comments newest first.
        JSONObject comments = slate("slate/card/comments", new JSONObject()
                .put("cardIds", new JSONArray().put(articleCards().getJSONObject(1).getString("id"))).put("page", 0));
        assertEquals("我也这么想", comments.getJSONArray("groups").getJSONObject(0).getJSONArray("comments")
                .getJSONObject(0).getString("content"));
    }
}
