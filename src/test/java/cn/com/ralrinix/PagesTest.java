/*
 * Exercises the signed-in user's own pages against the test server, with fresh data built before
 * each test. The setup registers a reader and an author, adds two of the author's cards and one of
 * the reader's on one shared article, makes the two follow each other and stores the reader as the
 * signed-in user. Tests then reach each page from the user's screen or home page and compare its
 * visible texts, gathered by texts, with the names and counts the setup implies. Follow changes
 * are checked on screen and, where needed, through the server's profile reply.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's own pages, opened from the user's screen (itself opened by the news home's avatar
 * button): coins, home page, messages, the square, another user's cards, follows and fans.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends UserTest {
    /**
     * Static so the counter outlives the per-test instances; each setup increments it, so every
     * test gets a new article id, 8001 for the first.
     */
    private static int articles = 8000;
    private JSONObject me, author;

    /** The user, with one card; an author with two cards whom the user follows and who follows back. */
    @Before
    public void users() throws Exception {
        me = register(newPhone(), "abcd1234", "读者乙");
        author = register(newPhone(), "abcd1234", "作者甲");
        // Cards are added in this order, the author's first, the author's second, then the
        // reader's, which fixes the newest-first order the square test checks.
        addCard(author, ++articles, "作者的第一张卡片");
        addCard(author, articles, "作者的第二张卡片");
        addCard(me, articles, "读者的卡片");
        // The mutual follow gives the reader a follow count and a fan count of 1 each.
        follow(me, author);
        follow(author, me);
        // Only the reader is stored locally, so every page opens as the reader.
        storeUser(me);
    }

    private static void follow(JSONObject from, JSONObject to) throws Exception {
        slate("slate/user/follow/add", new JSONObject().put("uid", from.getString("uid"))
                .put("token", from.getString("token")).put("targetUid", to.getString("uid")));
    }

    private static MyHomePageActivity openHomePage() throws Exception {
        UserInfoActivity user = openUserInfo();
        tap(user, R.id.user_info_home_page);
        MyHomePageActivity home = startNext(MyHomePageActivity.class);
        // Waits until both the reader's card and the fan count have loaded, so callers can read
        // the page at once.
        await(() -> texts(home).contains("读者的卡片") && texts(home).contains("粉丝 1"));
        return home;
    }

    @Test
    public void myCoinsAndHowToUseThem() throws Exception {
        // the coins of a card reported as ShareHelper.afterCardAdded does
        slate("slate/user/coin/earn", new JSONObject().put("uid", me.getString("uid"))
                .put("token", me.getString("token")).put("action", "card"));
        UserInfoActivity user = openUserInfo();
        tap(user, R.id.user_info_coin);
        MyCoinActivity coins = startNext(MyCoinActivity.class);
        // The single card earns 5 coins, shown as a total and as a +5 entry labelled with card
        // posting.
        await(() -> texts(coins).contains("5"));
        assertTrue(texts(coins).toString(), texts(coins).containsAll(List.of("发表卡片", "+5")));
        tap(coins, R.id.my_coin_notice);
        MyCoinUseNoticeActivity notice = startNext(MyCoinUseNoticeActivity.class);
        assertTrue(texts(notice).toString(), texts(notice).get(texts(notice).size() - 1).startsWith("金币怎么得"));
    }

    @Test
    public void myHomePageShowsTheProfileAndTheCards() throws Exception {
        MyHomePageActivity home = openHomePage();
        assertTrue(texts(home).toString(), texts(home).containsAll(List.of("我的主页", "读者乙", "卡片 1", "关注 1", "粉丝 1")));
        // The home page counts only the reader's own card, and the author's cards do not appear.
        assertFalse(texts(home).toString(), texts(home).contains("作者的第一张卡片"));
    }

    @Test
    public void theNewestMessageOpensFromTheHomePage() throws Exception {
        MyHomePageActivity home = openHomePage();
        // Two unread messages are shown at first; opening the newest, the author's follow notice,
        // and closing it drops the count to one.
        await(() -> texts(home).contains("消息（2条未读）"));
        tap(home, R.id.user_page_message);
        MessageActivity message = startNext(MessageActivity.class);
        assertTrue(texts(message).toString(), texts(message).containsAll(List.of("新的关注", "作者甲 关注了你")));
        tap(message, R.id.message_close);
        assertTrue(message.isFinishing());
        assertTrue(texts(home).toString(), texts(home).contains("消息（1条未读）"));
    }

    @Test
    public void theSquareListsEveryonesNewestCards() throws Exception {
        tap(openHomePage(), R.id.user_page_square);
        SquareActivity square = startNext(SquareActivity.class);
        await(() -> texts(square).contains("读者的卡片"));
        List<String> texts = texts(square);
        // Positions in the visible text list show newest first: the reader's card, then the
        // author's second, then the author's first.
        assertTrue(texts.toString(), texts.indexOf("读者的卡片") < texts.indexOf("作者的第二张卡片"));
        assertTrue(texts.toString(), texts.indexOf("作者的第二张卡片") < texts.indexOf("作者的第一张卡片"));
    }

    @Test
    public void anotherUsersCardsFromACardsAvatarAndFollowingThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCardListActivity.class)
                .putExtra("articleId", String.valueOf(articles));
        ArticleCardListActivity list = start(ArticleCardListActivity.class, intent);
        await(() -> texts(list).contains("作者甲"));
        ListView rows = list.findViewById(R.id.articlecard_list_view);
        // Clicks the avatar on the second row past the list headers; the assertions below show
        // that row belongs to the author.
        rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.card_item_avatar).performClick();
        UserCardInfoActivity page = startNext(UserCardInfoActivity.class);
        // Because the reader follows the author, the button first offers to unfollow.
        await(() -> texts(page).containsAll(List.of("作者的第一张卡片", "作者的第二张卡片", "卡片 2", "取消关注")));
        assertFalse(texts(page).contains("读者的卡片"));
        tap(page, R.id.user_page_follow);
        await(() -> texts(page).contains("关注") && !texts(page).contains("取消关注"));
        // The server profile, asked with the reader's token, confirms the unfollow.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(0, slate("slate/user/profile", new JSONObject().put("uid", author.getString("uid"))
                .put("token", me.getString("token"))).getInt("isFollowed"));
    }

    @Test
    public void followingAndFansFromTheHomePageCounts() throws Exception {
        MyHomePageActivity home = openHomePage();
        home.findViewById(R.id.user_page_fan_num).performClick();
        RecommendUserActivity fans = startNext(RecommendUserActivity.class);
        await(() -> texts(fans).containsAll(List.of("粉丝", "作者甲", "取消关注")));
        fans.finish();
        home.findViewById(R.id.user_page_follow_num).performClick();
        RecommendUserActivity following = startNext(RecommendUserActivity.class);
        await(() -> texts(following).containsAll(List.of("关注", "作者甲", "取消关注")));
        ListView rows = following.findViewById(R.id.recommend_user_list);
        // The first row past the headers is the author, and its button unfollows the author.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.recommend_user_follow).performClick();
        await(() -> !texts(following).contains("取消关注"));
        tap(following, R.id.button_back);
        assertEquals(Activity.RESULT_OK, shadowOf(following).getResultCode());
        // After the following page's result is handed back, the home page shows a follow count of
        // 0.
        returnResult(following, home);
        await(() -> texts(home).contains("关注 0"));
    }
}
