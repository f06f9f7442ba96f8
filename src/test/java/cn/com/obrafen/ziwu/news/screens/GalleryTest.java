/*
 * Builds ArticleGalleryActivity straight from an intent with the URL_LIST, TITLE, DESC and INDEX
 * extras it reads. It then checks the pager, the caption, the indicator dots, the share chooser
 * and the back button. The dots' state is read through the reflective field helper. Picture loads
 * wait through awaitTicking, because they finish only as the main looper's clock moves.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.ziwu.ArticleGalleryActivity;
import cn.com.obrafen.ziwu.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The picture gallery, opened as the registered gallery screen with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends ScreensTest {

    @Test
    public void picturesTitleIndicatorShareAndBack() throws Exception {
        // Three picture URLs under the server's news/img path, one per pager page.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(
                picture("spring_1"), picture("spring_2"), picture("spring_3")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewsApplication.activityClass);
        intent.putStringArrayListExtra("URL_LIST", urls);
        intent.putExtra("TITLE", "春日图集");
        intent.putExtra("DESC", "三张春天的照片");
        // INDEX 1 opens on the second picture, as the pager's current item then shows.
        intent.putExtra("INDEX", 1);
        ArticleGalleryActivity gallery = Robolectric.buildActivity(ArticleGalleryActivity.class, intent).setup().get();
        idle();

        ViewPager pager = gallery.findViewById(R.id.article_gallery_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The caption shows DESC; TITLE is used as the shared subject instead.
        assertEquals("三张春天的照片", ((TextView) gallery.findViewById(R.id.article_gallery_title)).getText().toString());
        // Waits until the first pager child, an ImageView, has its loaded drawable.
        awaitTicking(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // The indicator's first child is the dots view, whose private circleCount and currentIndex
        // give the count and the highlighted dot.
        Object dots = ((android.view.ViewGroup) gallery.findViewById(R.id.head_view_magic_indicator)).getChildAt(0);
        assertEquals(3, field(dots, "circleCount"));
        assertEquals(1, field(dots, "currentIndex"));

        // Paging to 2 moves the highlighted dot with it.
        pager.setCurrentItem(2);
        idle();
        assertEquals(2, field(dots, "currentIndex"));

        gallery.findViewById(R.id.share).performClick();
        // Share starts ACTION_CHOOSER; the wrapped intent holds TITLE as the subject and DESC
        // inside the text.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("春日图集", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("三张春天的照片"));

        gallery.findViewById(R.id.back).performClick();
        assertTrue(gallery.isFinishing());
    }
}
