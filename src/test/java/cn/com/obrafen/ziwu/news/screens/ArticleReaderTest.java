/*
 * Tests of the article reader, opened three ways: a tap on a row of the home's news column, an
 * item of the favourites list, and a push intent. Each open waits until the reader's ViewPager
 * adapter holds the expected number of pages. It then reads which address the current page's
 * WebView last loaded, through Robolectric's WebView shadow, and compares it with pageUrl on the
 * ScreensTest fake server. back() ends each reader opened from a list, so the screen underneath
 * can be checked next.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.views.ArticleActivity;
import cn.com.obrafen.views.FavoritesActivity;
import cn.com.obrafen.views.PushArticleActivity;
import cn.com.obrafen.widget.ArticleDetailItem;
import cn.com.obrafen.ziwu.FragmentView;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The article reader, opened as the registered article screen from a tap in a column's list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleReaderTest extends ScreensTest {

    /** Taps the row of this title in the home's news column (its second tab). */
    private static ArticleActivity openFromTheNewsColumn(MainActivity2 home, String title) throws Exception {
        // Page 1 is the news column. The wait asks for more than one row because the list's first
        // row is its header.
        FragmentView column = page(home, 1);
        RecyclerView list = column.getView().findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows the list has laid out have a view holder, so the title must be on a drawn
            // row; otherwise the loop ends in an AssertionError.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && Screen.find(row.itemView, title) != null) {
                row.itemView.performClick();
                return startNext(ArticleActivity.class);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The address the reader's shown page loaded. */
    private static String shownPage(ArticleActivity reader) {
        // The reader's current view is an ArticleDetailItem, whose WebView shadow keeps the last
        // address loaded.
        return shadowOf(((ArticleDetailItem) reader.getCurrentView()).getWebView()).getLastLoadedUrl();
    }

    /** The reader takes a back press once a second (of the wall clock) has passed since it opened. */
    private static void back(ArticleActivity reader) throws InterruptedException {
        // Thread.sleep is used because advancing Robolectric's looper clock would not move the
        // wall clock.
        Thread.sleep(1000);
        reader.findViewById(R.id.article_back).performClick();
        assertTrue(reader.isFinishing());
    }

    /**
     * Builds a fake-server article page address to compare with what the reader loaded.
     */
    private static String pageUrl(String name) {
        return server.url() + "news/page/" + name + ".html";
    }

    /**
     * Tracing the pages: 地铁新线开通 (article 1007) opens at page 2 of 9 and its second half fills page
     * 3, so article 1008 is at page 4. The font button drops the zoom from 100 to 85 and stays on
     * page 4. Share sends the shown article's title as its subject.
     */
    @Test
    public void readsTheColumnPageByPageInTheChosenFontSharesAndGoesBack() throws Exception {
        ArticleActivity reader = openFromTheNewsColumn(home(), "地铁新线开通");
        ViewPager pager = reader.findViewById(R.id.default_article_viewpager);
        // the column's first page of articles, the two-page article counted twice
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 9);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(pageUrl("article_1007"), shownPage(reader));

        pager.setCurrentItem(3);
        idle();
        assertEquals(pageUrl("article_1007_2"), shownPage(reader));
        pager.setCurrentItem(4);
        idle();
        assertEquals(pageUrl("article_1008"), shownPage(reader));
        assertEquals(100, ((ArticleDetailItem) reader.getCurrentView()).getWebView().getSettings().getTextZoom());

        reader.findViewById(R.id.article_font).performClick();
        idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(85, ((ArticleDetailItem) reader.getCurrentView()).getWebView().getSettings().getTextZoom());

        reader.findViewById(R.id.article_share).performClick();
        // Sharing starts a chooser, and the intent to share sits inside it as EXTRA_INTENT.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("博物馆推出夜场", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        back(reader);
    }

    @Test
    public void favouriteIsListedInFavouritesUntilTakenBack() throws Exception {
        MainActivity2 home = home();
        ArticleActivity reader = openFromTheNewsColumn(home, "地铁新线开通");
        ViewPager pager = reader.findViewById(R.id.default_article_viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 9);
        View fav = reader.findViewById(R.id.article_fav);
        assertFalse(fav.isSelected());
        fav.performClick();
        assertTrue(fav.isSelected());
        back(reader);

        // From the home, the more menu's favourites entry starts FavoritesActivity. It is built
        // from that intent so its list can be read.
        tap(R.id.show_more);
        tap(R.id.favorite_layout);
        ActivityController<FavoritesActivity> shown = Robolectric.buildActivity(FavoritesActivity.class, nextOf(FavoritesActivity.class)).setup();
        FavoritesActivity favorites = shown.get();
        ListView list = favorites.findViewById(R.id.favorites_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Screen.texts().contains("地铁新线开通"));

        // opened from the favourites, the reader shows the favourites; taking it back empties them
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The favourites screen is paused while the reader is in front and resumed after. The
        // emptied list is checked after the resume.
        shown.pause();
        ArticleActivity favReader = startNext(ArticleActivity.class);
        View favAgain = favReader.findViewById(R.id.article_fav);
        assertTrue(favAgain.isSelected());
        favAgain.performClick();
        assertFalse(favAgain.isSelected());
        back(favReader);
        shown.resume();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorites_empty).getVisibility());
    }

    /** The reader a push of this article and column opens, once its pager holds this many pages. */
    private static PushArticleActivity openPush(int articleId, String tagName, int pages) throws Exception {
        // The intent targets the class SlateApplication registers for pushes, but the activity is
        // built from it as PushArticleActivity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SlateApplication.pushArticleActivityClass);
        push.putExtra("article_id", articleId);
        push.putExtra("tag_name", tagName);
        PushArticleActivity reader = Robolectric.buildActivity(PushArticleActivity.class, push).setup().get();
        ViewPager pager = reader.findViewById(R.id.default_article_viewpager);
        // The pager fills in the background, so the wait ends on the page count each push test
        // works out.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        idle();
        return reader;
    }

    /**
     * Nine first-page articles plus the fetched one make 10 pages, so the pushed article shows at
     * index 9.
     */
    @Test
    public void pushOpensItsArticleAlsoBeyondTheColumnsFirstPage() throws Exception {
        // the column's first page, then the pushed article fetched by its id
        PushArticleActivity reader = openPush(1015, "cat_1", 10);
        assertEquals(9, ((ViewPager) reader.findViewById(R.id.default_article_viewpager)).getCurrentItem());
        assertEquals(pageUrl("article_1015"), shownPage(reader));
    }

    /**
     * One column article plus the fetched one make 2 pages, so article 1008 shows at index 1.
     */
    @Test
    public void pushForAColumnOfOneOtherArticleOpensItsArticle() throws Exception {
        // the column's one article, then the pushed article fetched by its id
        PushArticleActivity reader = openPush(1008, "source_42", 2);
        assertEquals(1, ((ViewPager) reader.findViewById(R.id.default_article_viewpager)).getCurrentItem());
        assertEquals(pageUrl("article_1008"), shownPage(reader));
    }

    /**
     * A column the server does not know still gives a one-page reader holding the pushed article.
     */
    @Test
    public void pushForAColumnThatIsGoneStillOpensItsArticle() throws Exception {
        assertEquals(pageUrl("article_1008"), shownPage(openPush(1008, "cat_gone", 1)));
    }
}
