package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.ziwu.FragmentView;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.ShiYeBigImgActivity;
import cn.com.obrafen.ziwu.ShiYeFragmentView2;
import cn.com.obrafen.ziwu.adapter.ExamplePagerAdapter2;
import cn.com.obrafen.ziwu.host.Screen;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The column pages' rules. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends NewsTest {

    /** A tap on the picture feed's banner hands the big-picture screen the banner's articles, also after a refresh. */
    @Test
    public void pictureFeedBannerOpensItsPicturesAfterARefreshToo() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        ShiYeFragmentView2 vision = page(home, 0);
        // the banner heads the page's list once its articles are in
        await(() -> {
            ViewPager pager = vision.getView().findViewById(R.id.head_view_view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
        });
        View banner = vision.getView().findViewById(R.id.head_view_view_pager);
        tap(banner);
        assertEquals("[雪山下的清晨, 城市夜色]", titles(nextOf(ShiYeBigImgActivity.class)));

        RefreshLayout refresh = vision.getView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        awaitTimed(() -> refresh.getState() == RefreshState.None);
        tap(banner);
        assertEquals("[雪山下的清晨, 城市夜色]", titles(nextOf(ShiYeBigImgActivity.class)));
    }

    /** A page shows the marquee only where the server's marquee/status switches it on for its column. */
    @Test
    public void marqueeShowsOnlyForTheColumnsTheServerSwitchesOn() throws Exception {
        news().column("cat_1").marquee = false;
        news().column("cat_2").marquee = true;
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        Screen.click("城市");
        FragmentView news = page(home, 1);
        FragmentView city = page(home, 3);
        await(() -> shows(news, View.INVISIBLE));
        await(() -> shows(city, View.VISIBLE));
        TextView cityMarquee = city.getView().findViewById(R.id.fragment_view_marquee);
        await(() -> cityMarquee.getText().toString().contains("快讯：地铁新线开通"));
    }

    /** An in-column ad placed past the end of a page's articles comes last, on each kind of page. */
    @Test
    public void anAdPlacedPastTheArticlesComesLast() throws Exception {
        JsonObject ad = news().ads.get(2);
        ad.addProperty("tagname", "cat_191,cat_1,cat_306,cat_2");
        ad.addProperty("sort", "20");
        // the city page has no banner, so its ads go straight into the list
        news().column("cat_2").articles.get(0).getAsJsonObject("position").addProperty("id", 2);
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        Screen.click("城市");
        // each list: its header, the page's articles and the ad
        await(() -> items(page(home, 0)) == 4 && items(page(home, 1)) == 8);
        await(() -> items(page(home, 2)) == 5 && items(page(home, 3)) == 5);
    }

    /** Asked for more while it holds no articles, a page asks for nothing and stops loading. */
    @Test
    public void loadingMoreOnAnEmptyPageStops() throws Exception {
        news().column("cat_191").articles.clear();
        news().column("cat_306").articles.clear();
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        Screen.click("视频");
        for (int index : new int[]{0, 2}) {
            await(() -> page(home, index).getView() != null);
            RefreshLayout refresh = page(home, index).getView().findViewById(R.id.refreshLayout);
            refresh.autoLoadMore();
            awaitTimed(() -> refresh.getState() == RefreshState.None);
        }
    }

    /** A refresh of the picture feed that finds nothing leaves its banner and list as they were. */
    @Test
    public void anEmptyRefreshKeepsThePictureFeed() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        ShiYeFragmentView2 vision = page(home, 0);
        await(() -> items(vision) == 3);

        news().column("cat_191").articles.clear();
        RefreshLayout refresh = vision.getView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        awaitTimed(() -> refresh.getState() == RefreshState.None);
        assertEquals(3, items(vision));
        tap(vision.getView().findViewById(R.id.head_view_view_pager));
        assertEquals("[雪山下的清晨, 城市夜色]", titles(nextOf(ShiYeBigImgActivity.class)));
    }

    /** A picture feed whose articles hold no banner still lists them, and refreshes and loads more. */
    @Test
    public void aPictureFeedWithoutABannerListsItsArticles() throws Exception {
        for (JsonObject article : news().column("cat_191").articles) {
            article.getAsJsonObject("position").addProperty("id", 2);
        }
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        ShiYeFragmentView2 vision = page(home, 0);
        await(() -> items(vision) == 5);
        RefreshLayout refresh = vision.getView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        awaitTimed(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        awaitTimed(() -> refresh.getState() == RefreshState.None);
        assertEquals(5, items(vision));
    }

    /** A banner video ad that fails to play lets the banner move on, as one that ends does, on each kind of page. */
    @Test
    public void aFailedBannerVideoLetsTheBannerMoveOn() throws Exception {
        JsonObject ad = news().ads.get(2).deepCopy();
        ad.addProperty("advId", 10);
        ad.addProperty("posId", "1");
        ad.getAsJsonArray("sourceList").get(0).getAsJsonObject().addProperty("videolink", "{base}news/video/video_1.mp4");
        news().ads.add(ad);
        JsonObject visionAd = ad.deepCopy();
        visionAd.addProperty("code", 10);
        visionAd.addProperty("tagname", "cat_191");
        visionAd.addProperty("sort", "1");
        news().ads.add(visionAd);
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        // the picture feed plays its first slide, the ad; the news page the ad it is swiped to
        for (int index : new int[]{0, 1}) {
            await(() -> banner(page(home, index)) != null && ((ExamplePagerAdapter2) banner(page(home, index)).getAdapter()).videoViews.get(index) != null);
            idle();
            ViewPager banner = banner(page(home, index));
            banner.setCurrentItem(banner.getCurrentItem() + index);
            int shown = banner.getCurrentItem();
            shadowOf(((ExamplePagerAdapter2) banner.getAdapter()).videoViews.get(index)).getOnErrorListener()
                    .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            assertEquals(shown + 1, banner.getCurrentItem());
        }
    }

    /** Swiped from an article to an ad with a link, the banner shows the ad's link button. */
    @Test
    public void aBannerAdShowsItsLinkButtonAfterAnArticle() throws Exception {
        JsonObject ad = news().ads.get(2).deepCopy();
        ad.addProperty("advId", 11);
        ad.addProperty("tagname", "cat_2");
        ad.addProperty("posId", "1");
        JsonArray links = new JsonArray();
        links.add("slate://web/{base}news/page/in_cat_ad.html");
        ad.getAsJsonArray("sourceList").get(0).getAsJsonObject().add("links", links);
        news().ads.add(ad);
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        Screen.click("城市");
        await(() -> banner(page(home, 3)) != null);
        View city = page(home, 3).getView();
        ViewPager banner = banner(page(home, 3));
        assertEquals(View.GONE, city.findViewById(R.id.fragment_view_links).getVisibility());
        banner.setCurrentItem(banner.getCurrentItem() + 1);
        assertEquals(View.VISIBLE, city.findViewById(R.id.fragment_view_links).getVisibility());
    }

    /** A page whose refresh leaves it no banner articles comes back from a pause as it was, and its banner's place opens nothing, on each kind of page. */
    @Test
    public void aPageWhoseRefreshLeftNoBannerResumes() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        String[] columns = {"cat_191", "cat_1"};
        int[] rows = {5, 10};
        for (int index : new int[]{0, 1}) {
            await(() -> items(page(home, index)) > 0);
            for (JsonObject article : news().column(columns[index]).articles) {
                article.getAsJsonObject("position").addProperty("id", 2);
            }
            RefreshLayout refresh = page(home, index).getView().findViewById(R.id.refreshLayout);
            refresh.autoRefresh();
            awaitTimed(() -> refresh.getState() == RefreshState.None);
            homeController.pause();
            homeController.resume();
            assertEquals(rows[index], items(page(home, index)));
            // the banner's place, tapped, opens nothing
            tap(page(home, index).getView().findViewById(R.id.head_view_view_pager));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** The rows of a page's list (its header included), or -1 before the list has its adapter. */
    private static int items(androidx.fragment.app.Fragment page) {
        RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The page's banner, or null before it has its adapter. */
    private static ViewPager banner(androidx.fragment.app.Fragment page) {
        ViewPager banner = page.getView() == null ? null : page.getView().findViewById(R.id.head_view_view_pager);
        return banner == null || banner.getAdapter() == null ? null : banner;
    }

    /** The page's marquee row, once the page and its list header are made, has this visibility. */
    private static boolean shows(FragmentView page, int visibility) {
        View marquee = page.getView() == null ? null : page.getView().findViewById(R.id.fragment_view_marquee_ll);
        return marquee != null && marquee.getVisibility() == visibility;
    }

    private static String titles(Intent bigPictures) {
        StringBuilder titles = new StringBuilder();
        for (Object item : (List<?>) bigPictures.getSerializableExtra("data")) {
            titles.append(titles.length() == 0 ? "" : ", ").append(((ArticleItem) item).getTitle());
        }
        return "[" + titles + "]";
    }

    /** A short touch, as a tap arrives at a view's touch listener. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
