/*
 * Drives the picture feed's banner through Robolectric. tapBanner waits until the header pager of
 * the home's first tab has slides, then taps it with a down and up pair and returns the
 * big-picture screen that the tap starts. One test walks that screen's pages and checks which of
 * the video, link and panoramic buttons each page shows, along with its share, link and close
 * buttons. The other follows the video button into the player. Both tests go through tapBanner, so
 * the banner has loaded before any button is touched.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.ShiYeBigImgActivity;
import cn.com.obrafen.ziwu.ShiYeFragmentView2;
import cn.com.obrafen.ziwu.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The big pictures of the picture feed's banner, and the video its video button plays. */
@RunWith(RobolectricTestRunner.class)
public class BigPicturesTest extends ScreensTest {

    /** The home's picture feed (its first tab) once its banner has slides; a tap on the shown slide. */
    private static ShiYeBigImgActivity tapBanner() throws Exception {
        ShiYeFragmentView2 feed = page(home(), 0);
        View root = feed.getView();
        // Polls until the header pager exists and its adapter has at least one page; a tap before
        // then would hit an absent or empty header.
        await(() -> {
            ViewPager banner = root.findViewById(R.id.head_view_view_pager);
            // the banner is in the list's header, made once the page's articles have arrived
            return banner != null && banner.getAdapter() != null && banner.getAdapter().getCount() > 0;
        });
        // Looked up again outside the lambda, where the await has already shown it is present.
        View banner = root.findViewById(R.id.head_view_view_pager);
        // The down at (20,20) and the up 50 ms later at (21,20) drift by one pixel, well under the
        // touch slop, so the gesture reads as a tap on the shown slide rather than a page swipe.
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 21, 20, 0));
        // Lets the work queued by the tap run before the started screen is taken.
        idle();
        return startNext(ShiYeBigImgActivity.class);
    }

    @Test
    public void bannerTapShowsItsPicturesWithTheButtonsEachHas() throws Exception {
        ShiYeBigImgActivity pictures = tapBanner();
        ViewPager pager = pictures.findViewById(R.id.dialog_shiye_picture);
        View video = pictures.findViewById(R.id.dialog_shiye_video);
        View link = pictures.findViewById(R.id.dialog_shiye_link);
        View panoramic = pictures.findViewById(R.id.dialog_shiye_panoramic);
        // the banner's two slides and the end page
        assertEquals(3, pager.getAdapter().getCount());
        // The tapped slide is the first one, so the screen opens on page 0 and shows that slide's
        // title.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(Screen.texts().contains("雪山下的清晨"));
        // Page 0's slide has a video and a link but no panorama, so only the panoramic button is
        // hidden.
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals(View.GONE, panoramic.getVisibility());

        // Share starts a chooser; the intent wrapped in its EXTRA_INTENT carries the slide's title
        // as the subject.
        pictures.findViewById(R.id.dialog_shiye_share).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("雪山下的清晨", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // The link opens ActiveActivity, not a browser.
        link.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActiveActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("slate://web/" + server.url() + "news/page/vision.html", page.getStringExtra("from_splash_url"));

        // Page 1 is the second slide, a panorama with no video or link, so all three buttons flip.
        pager.setCurrentItem(1);
        idle();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.GONE, link.getVisibility());
        assertEquals(View.VISIBLE, panoramic.getVisibility());
        // the end page has no picture to share
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.GONE, panoramic.getVisibility());
        pictures.findViewById(R.id.dialog_shiye_share).performClick();
        // Nothing is queued after share on the end page, which shows share does nothing there.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Close finishes the big-picture screen itself.
        pictures.findViewById(R.id.dialog_shiye_close).performClick();
        assertTrue(pictures.isFinishing());
    }

    @Test
    public void videoButtonPlaysTheSlidesVideoAndCloses() throws Exception {
        ShiYeBigImgActivity pictures = tapBanner();
        // The video button on page 0 opens the player for that slide's video.
        pictures.findViewById(R.id.dialog_shiye_video).performClick();
        OnlineVideoActivity player = startNext(OnlineVideoActivity.class);

        VideoView video = player.findViewById(R.id.surface_view);
        ShadowVideoView shadow = shadowOf(video);
        // ShadowVideoView records the URI and state instead of playing, so the URI can be checked
        // against the server's news/video/vision_1.mp4.
        assertEquals(server.url() + "news/video/vision_1.mp4", shadow.getVideoURIString());
        // START shows the player began playback as it opened, with no extra press.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // Close stops the video before the player finishes.
        player.findViewById(R.id.close_btn).performClick();
        assertEquals(ShadowVideoView.STOP, shadow.getCurrentVideoState());
        assertTrue(player.isFinishing());
    }
}
