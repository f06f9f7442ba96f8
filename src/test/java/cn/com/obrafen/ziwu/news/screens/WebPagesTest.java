/*
 * Checks the app's web-backed screens by reading the URL each WebView last loaded, through its
 * Robolectric shadow, and checks how each screen closes. The charity page and the privacy
 * statement are reached through the home's more menu. The web screen started with no URL must
 * finish during setup. Feedback loads its page on start and stays open. NownessFragment is hosted
 * alone, and its root view must follow its menu visibility.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.CharityActivity;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.ziwu.FeedBackActivity;
import cn.com.obrafen.ziwu.NownessFragment;
import cn.com.obrafen.ziwu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages: charity and the privacy statement from the home's more menu, feedback, Nowness. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ScreensTest {

    @Test
    public void charityFromTheMoreMenuLoadsItsPageAndBackCloses() throws Exception {
        home();
        tap(R.id.show_more);
        tap(R.id.charity_layout);
        CharityActivity charity = startNext(CharityActivity.class);

        WebView web = charity.findViewById(R.id.activity_charity_webview);
        assertEquals("http://charity.example", shadowOf(web).getLastLoadedUrl());
        // the header is for pages handed in by url only
        assertEquals(View.GONE, charity.findViewById(R.id.activity_charity_rl).getVisibility());
        // Back is fed straight to onKeyDown rather than dispatched through the window, so this
        // checks the activity's own key handling, which must finish it.
        charity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(charity.isFinishing());
    }

    @Test
    public void privacyStatementFromTheMoreMenuOpensTheWebScreen() throws Exception {
        home();
        tap(R.id.show_more);
        tap(R.id.privacy_statement_layout);
        ActiveActivity page = startNext(ActiveActivity.class);

        WebView web = page.findViewById(R.id.active_webview);
        // The URL is compared with ApiUrls' own value, so the test follows whatever the app builds
        // there.
        assertEquals(ApiUrls.getPrivacyStatementUrl(), shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.active_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWebScreenOpenedWithoutItsPageClosesAtOnce() {
        // Only a title goes into the intent, no page address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveActivity.class);
        intent.putExtra("web_title", "无地址");
        // setup runs the whole create-to-resume cycle; the screen must decide to finish within it,
        // and must not have loaded anything, as the null last URL shows.
        ActiveActivity page = Robolectric.buildActivity(ActiveActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
        assertNull(shadowOf((WebView) page.findViewById(R.id.active_webview)).getLastLoadedUrl());
    }

    @Test
    public void feedbackLoadsTheFeedbackPage() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        WebView web = feedback.findViewById(R.id.feedback_web_view);
        assertEquals("http://beta.site.example/minisite", shadowOf(web).getLastLoadedUrl());
        // Unlike the web screen without a page, feedback needs no intent extras and stays open.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void nownessFragmentLoadsItsPageAndHidesWhenNotShown() {
        // A bare FragmentActivity is the host, so none of the app's own screens take part.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NownessFragment nowness = new NownessFragment();
        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nowness).commitNow();

        WebView web = nowness.getView().findViewById(R.id.nowness_webview);
        // The loaded URL is trimmed before comparing, so surrounding whitespace in the loaded
        // value does not fail the check.
        assertEquals("https://www.nowness.cn/", shadowOf(web).getLastLoadedUrl().trim());
        // setMenuVisibility is the show and hide signal here: false must turn the fragment's root
        // view GONE, and true must bring it back to VISIBLE.
        nowness.setMenuVisibility(false);
        assertEquals(View.GONE, nowness.getView().getVisibility());
        nowness.setMenuVisibility(true);
        assertEquals(View.VISIBLE, nowness.getView().getVisibility());
    }
}
