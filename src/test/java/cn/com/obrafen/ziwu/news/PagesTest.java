package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.ziwu.FragmentView;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.ShiYeBigImgActivity;
import cn.com.obrafen.ziwu.ShiYeFragmentView2;
import cn.com.obrafen.ziwu.host.Screen;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
