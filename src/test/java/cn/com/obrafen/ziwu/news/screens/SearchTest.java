/*
 * Exercises SearchActivity, reached from the home through its more menu, and SearchTagActivity,
 * built directly with or without a tag extra. Queries come from a hot-word click or from type,
 * which fills the SearchView's inner text field and sends the search action. Each check waits for
 * the search_results line, of the form [word]  搜索结果共N个, before reading the listed titles.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.SearchView;
import android.widget.TextView;

import cn.com.obrafen.views.SearchTagActivity;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.SearchActivity;
import cn.com.obrafen.ziwu.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The article search of the home's more menu, and the tag search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ScreensTest {

    /** Types a word into the search field and presses the keyboard's search key. */
    private static void type(SearchView searchView, String word) {
        // The SearchView's own edit field has the platform id android:id/search_src_text, so its
        // id is resolved by name at run time.
        TextView field = searchView.findViewById(searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null));
        field.setText(word);
        // Sending IME_ACTION_SEARCH to the field acts as a press of the keyboard's search key,
        // which submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static String results(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.search_results)).getText().toString();
    }

    @Test
    public void hotWordThenTypedWordGiveTheServersResults() throws Exception {
        home();
        // The search entry is in the more menu's window, which tap reaches because it looks
        // through every window.
        tap(R.id.show_more);
        tap(R.id.search_layout);
        SearchActivity search = startNext(SearchActivity.class);

        // A hot-word click searches at once; the result line reports a single hit.
        Screen.click("文化");
        await(() -> results(search).equals("[文化]  搜索结果共1个"));
        idle();
        assertTrue(Screen.texts().contains("昆曲新编上演"));
        // Once results show, the hot-word panel is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_hot).getVisibility());

        // A typed word replaces the earlier results: three titles show, and the hot word's article
        // is gone.
        type(search.findViewById(R.id.activity_search_content), "开放");
        await(() -> results(search).equals("[开放]  搜索结果共3个"));
        idle();
        assertTrue(Screen.texts().containsAll(java.util.Arrays.asList("博物馆推出夜场", "图书馆延长开放时间", "科技馆新展厅开放")));
        assertFalse(Screen.texts().contains("昆曲新编上演"));
    }

    @Test
    public void aWordWithNoResultAndAnEmptyQuery() throws Exception {
        home();
        tap(R.id.show_more);
        tap(R.id.search_layout);
        SearchActivity search = startNext(SearchActivity.class);
        SearchView searchView = search.findViewById(R.id.activity_search_content);

        // an empty query is not submitted: the hot words stay
        type(searchView, "");
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_hot).getVisibility());
        // The result line stays empty because no search ran.
        assertEquals("", results(search));

        type(searchView, "无此词");
        // A word with no match reports 0 and hides the result list.
        await(() -> results(search).equals("[无此词]  搜索结果共0个"));
        assertEquals(View.GONE, search.findViewById(R.id.search_recycleview).getVisibility());
    }

    @Test
    public void tagSearchShowsItsTagsArticles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTagActivity.class);
        intent.putExtra("tag", "腕表");
        SearchTagActivity search = Robolectric.buildActivity(SearchTagActivity.class, intent).setup().get();
        // The tag from the extra is searched as soon as the screen opens.
        await(() -> results(search).equals("[腕表]  搜索结果共1个"));
        idle();
        assertTrue(Screen.texts().contains("腕表收藏入门"));
        assertEquals(View.GONE, search.findViewById(R.id.search_hot).getVisibility());

        SearchView searchView = search.findViewById(R.id.activity_search_tag_content);
        type(searchView, "无此词");
        await(() -> results(search).equals("[无此词]  搜索结果共0个"));
        // On the tag screen, an empty result also raises the 搜索无结果 toast.
        assertEquals("搜索无结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagSearchOpenedWithoutItsTagWaitsForAHotTag() throws Exception {
        // Without the tag extra nothing is searched: the hot words show and the result line is
        // hidden.
        SearchTagActivity search = Robolectric.buildActivity(SearchTagActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_hot).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_results).getVisibility());

        // A hot-word click then searches just as on the main search screen.
        Screen.click("文化");
        await(() -> results(search).equals("[文化]  搜索结果共1个"));
        idle();
        assertTrue(Screen.texts().contains("昆曲新编上演"));
    }
}
