/*
 * Follows the home from its tabs into one column's list. It checks the four tabs, the page type
 * behind each, the news list with its banner and marquee, loading more, a refresh that shows a
 * just-published article, opening that article, and the video page's list. Pages come from the
 * pager's adapter; the lists fill from the server, so each count is awaited.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.util.ArticleParamHolder.ArticleTransfer;
import cn.com.obrafen.views.ArticleActivity;
import cn.com.obrafen.ziwu.FragmentView;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.ShiYeFragmentView2;
import cn.com.obrafen.ziwu.VideoFragmentView;
import cn.com.obrafen.ziwu.host.Screen;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's column tabs and pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends NewsTest {

    @Test
    public void homeShowsTheServersColumnsAndTheirPages() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        assertEquals("[视野, 新闻, 视频, 城市]", Screen.texts().subList(0, 4).toString());
        assertTrue(page(home, 0) instanceof ShiYeFragmentView2);
        assertTrue(page(home, 2) instanceof VideoFragmentView);
        FragmentView news = page(home, 1);
        assertTrue(page(home, 3) instanceof FragmentView);

        RecyclerView list = news.getView().findViewById(R.id.recyclerView);
        // header, six list articles and the column's ad
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        TextView banner = news.getView().findViewById(R.id.article_desc_or_title);
        assertEquals("首批航班准时起飞", banner.getText().toString());
        TextView marquee = news.getView().findViewById(R.id.fragment_view_marquee);
        await(() -> marquee.getText().toString().contains("快讯：新机场今日通航"));
        RefreshLayout refresh = news.getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // Loading more adds three rows, from 8 to 11, and the wait also needs the refresh layout
        // back in its idle state.
        awaitTimed(() -> list.getAdapter().getItemCount() == 11 && refresh.getState() == RefreshState.None);

        news().publish("cat_1", "晚间快讯", "刚刚发布", false);
        refresh.autoRefresh();
        // A refresh drops the loaded-more rows, so the count is back at 8 with the new article
        // among them.
        awaitTimed(() -> list.getAdapter().getItemCount() == 8);
        // Position 0 is the header, so 1 is the first article, which should be the one just
        // published.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(Screen.find(first, "晚间快讯"));
        first.performClick();
        Intent article = nextOf(ArticleActivity.class);
        ArticleTransfer transfer = (ArticleTransfer) article.getSerializableExtra("transferarticle");
        // The article opened carries the id of the column's first article on the server.
        assertEquals(news().column("cat_1").articles.get(0).get("articleId").getAsInt(), transfer.getArticleId());

        Screen.click("视频");
        RecyclerView videos = page(home, 2).getView().findViewById(R.id.recyclerView);
        // header and the column's three videos
        await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 4);
    }
}
