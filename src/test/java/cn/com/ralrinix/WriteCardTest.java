package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WriteNewCardActivity: from the home page's 写卡片, and from a text shared to the app. */
@RunWith(RobolectricTestRunner.class)
public class WriteCardTest extends UserTest {
    /**
     * Page 0 of the user's cards, item 0; the tests read it as the card just posted, as addCard
     * does.
     */
    private static JSONObject newestCard(JSONObject user) throws Exception {
        return slate("slate/card/user", new JSONObject().put("uid", user.getString("uid")).put("page", "0"))
                .getJSONArray("cardItems").getJSONObject(0);
    }

    @Test
    public void postsACardFromTheHomePage() throws Exception {
        storeUser(register(newPhone(), "abcd1234", "读者乙"));
        UserInfoActivity user = openUserInfo();
        tap(user, R.id.user_info_home_page);
        MyHomePageActivity home = startNext(MyHomePageActivity.class);
        // Waiting for the count of 0 makes sure the page has loaded from the server first, so the
        // later count of 1 shows the new post.
        await(() -> texts(home).contains("卡片 0"));
        tap(home, R.id.user_page_write);
        WriteNewCardActivity write = startNext(WriteNewCardActivity.class);
        // With the content still empty, the post is refused with a toast, and the screen stays
        // open for the text typed next.
        tap(write, R.id.write_card_complete);
        assertEquals("卡片内容不能为空", toast());
        type(write, R.id.write_card_content, "今天读到一篇好文章");
        tap(write, R.id.write_card_complete);
        // Posting runs in the background, so the test waits for the screen to finish before it
        // reads the toast and the result code.
        await(write::isFinishing);
        assertEquals("卡片发表成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // Robolectric does not deliver activity results by itself, so RESULT_OK is handed to the
        // home page here, and the page then shows the new card.
        returnResult(write, home);
        await(() -> texts(home).containsAll(List.of("卡片 1", "今天读到一篇好文章")));
    }

    @Test
    public void aCardPostedWithTheWeiboButtonSelectedIsSharedToWeibo() throws Exception {
        storeUser(register(newPhone(), "abcd1234", "读者乙"));
        UserInfoActivity user = openUserInfo();
        tap(user, R.id.user_info_home_page);
        tap(startNext(MyHomePageActivity.class), R.id.user_page_write);
        WriteNewCardActivity write = startNext(WriteNewCardActivity.class);
        tap(write, R.id.share_to_weibo);
        type(write, R.id.write_card_content, "分享到微博的一张卡片");
        tap(write, R.id.write_card_complete);
        await(() -> "已分享到新浪微博".equals(toast()));
        assertEquals("分享到微博的一张卡片", RuntimeEnvironment.getApplication()
                .getSharedPreferences("weibo_account", Context.MODE_PRIVATE).getString("last_status", ""));
    }

    @Test
    public void postsACardFromSharedText() throws Exception {
        JSONObject me = register(newPhone(), "abcd1234", "读者乙");
        storeUser(me);
        // Shared text is sent to LoginActivity; the braced prefix names the card's tag and the
        // rest becomes its content.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "{:读书:}一段好文字");
        LoginActivity login = start(LoginActivity.class, share);
        assertTrue(login.isFinishing());
        WriteNewCardActivity write = startNext(WriteNewCardActivity.class);
        ClipboardManager clipboard = (ClipboardManager) write.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("一段好文字", clipboard.getText().toString());
        // Nothing is typed, so the card is posted from the shared text alone; the server then
        // reports 读书 as its tagValue.
        tap(write, R.id.write_card_complete);
        await(write::isFinishing);
        JSONObject card = newestCard(me);
        assertEquals("一段好文字", card.getString("contents"));
        assertEquals("读书", card.getString("tagValue"));
    }
}
