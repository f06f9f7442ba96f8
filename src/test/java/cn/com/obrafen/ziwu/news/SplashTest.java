/*
 * Tests of the splash and launch-ad flow, followed through the activities started on Robolectric's
 * shadow application. A first start shows the built-in splash image, loads
 * CommonApplication.advList and then opens the home. A later start instead hands over to
 * AdvActivity, which shows the ad loaded before, with a countdown that can be skipped, can run
 * out, or can give way to a tap on the ad. Show and click events are checked against what the fake
 * server tracked.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.ziwu.AdvActivity;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.SplashActivity;
import cn.com.obrafen.ziwu.host.Screen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news splash, the launch ad and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends NewsTest {

    /** The first start shows the default splash and opens the home; the next start shows the launch ad it loaded. */
    @Test
    public void splashOpensTheHomeThenTheLaunchAdCountsDownAndSkips() throws Exception {
        SplashActivity splash = startSplash();
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_load)).getDrawable());
        await(() -> CommonApplication.advList != null);
        // Loading the ad list starts nothing yet; the home follows only after the next few
        // main-looper turns.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        idle();
        idle();
        idle();
        assertEquals(MainActivity2.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // This start finds the ad the first start loaded, so the splash hands over to the ad
        // screen instead of the home.
        startSplash();
        AdvActivity ad = startNext(AdvActivity.class);
        // The screen's texts are the failure message, so a missing countdown label shows what was
        // on screen instead.
        assertTrue(Screen.texts().toString(), Screen.texts().contains("2s 跳过"));
        Screen.click("2s 跳过");
        idle();
        assertEquals(MainActivity2.class.getName(), started().getComponent().getClassName());
        assertTrue(ad.isFinishing());
        // The show is reported in the background, so the test waits for the server to have it.
        await(() -> news().tracked.contains("show/1"));
        // the skipped countdown's end opens nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** The countdown's end goes on to the home; a tap on the ad gives the home its link, which the home opens. */
    @Test
    public void launchAdTimesOutOrOpensItsLink() throws Exception {
        startSplash();
        await(() -> CommonApplication.advList != null);
        idle();
        idle();
        idle();
        started();

        startSplash();
        startNext(AdvActivity.class);
        // Two looper turns let the countdown run out with no tap, and the home it starts carries
        // no clickAdv link.
        idle();
        idle();
        Intent home = started();
        assertEquals(MainActivity2.class.getName(), home.getComponent().getClassName());
        assertNull(home.getStringExtra("clickAdv"));

        startSplash();
        AdvActivity ad = startNext(AdvActivity.class);
        // A tap on the ad records a click and starts the home with the ad's link as clickAdv.
        // peekNextStartedActivity reads that intent without taking it, so it stays queued for
        // startNext.
        ad.findViewById(R.id.adv_gifeview).performClick();
        await(() -> news().tracked.contains("click/1"));
        String link = "slate://web/" + server.url() + "news/page/launch_ad.html";
        assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("clickAdv"));
        startNext(MainActivity2.class);
        // The home passes the link on to ActiveActivity as from_splash_url.
        Intent page = nextOf(ActiveActivity.class);
        assertEquals(link, page.getStringExtra("from_splash_url"));
    }
}
