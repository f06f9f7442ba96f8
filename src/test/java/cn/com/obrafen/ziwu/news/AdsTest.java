/*
 * Drives the home through its ads: tapping a column tab opens that column's floating ad at most
 * once in ten minutes, and tapping the ad opens its web page. A home-key broadcast, followed by
 * the home going to the background and back, brings the launch ad. The ad activity is built by
 * hand from the intent the home started, and its result is handed back as Android would.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.preference.PreferenceManager;

import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.ziwu.AdvActivity;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.host.Screen;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The floating ad of a tab and the launch ad after the home key. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends NewsTest {

    @Test
    public void tabShowsItsFloatingAdOnceInTenMinutesAndTheHomeKeyBringsTheLaunchAd() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });

        Screen.click("新闻");
        Intent floating = nextOf(AdvActivity.class);
        // The floating ad is told apart from the launch ad by this extra and by its advert id, 2
        // here against 1 for the launch ad below.
        assertTrue(floating.getBooleanExtra("FU_DONG_ADV", false));
        assertEquals(2, ((AdvList.AdvItem) floating.getSerializableExtra("IN_APP_ADV")).getAdvId());
        ActivityController<AdvActivity> ad = Robolectric.buildActivity(AdvActivity.class, floating).setup();
        ad.get().findViewById(R.id.adv_image).performClick();
        // Robolectric doesn't route results between activities built by hand, so the ad's result
        // is passed to the home here.
        shadowOf(home).receiveResult(floating, shadowOf(ad.get()).getResultCode(), shadowOf(ad.get()).getResultIntent());
        ad.pause().stop().destroy();
        idle();
        assertEquals("slate://web/" + server.url() + "news/page/float_ad.html", nextOf(ActiveActivity.class).getStringExtra("from_splash_url"));

        Screen.click("视野");
        Screen.click("新闻");
        // Switching to another tab and back within the ten minutes starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // as if the ad had shown eleven minutes ago
        PreferenceManager.getDefaultSharedPreferences(home).edit().putString("cat_1",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 11 * 60 * 1000))).commit();
        // Eleven minutes is past the ten-minute window, so this tap opens the ad again.
        Screen.click("新闻");
        nextOf(AdvActivity.class);

        // Android hands a receiver an Activity registered the Activity as its context (Robolectric: its base)
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(homeKey)) {
            receiver.onReceive(home, homeKey);
        }
        // After the home-key broadcast, backgrounding and resuming the home is what starts the
        // launch ad.
        homeController.pause().stop();
        homeController.restart().start().resume();
        Intent launch = nextOf(AdvActivity.class);
        assertEquals(1, ((AdvList.AdvItem) launch.getSerializableExtra("IN_APP_ADV")).getAdvId());
    }
}
