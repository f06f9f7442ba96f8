/*
 * Drives SplashActivity in Robolectric against the shared test server that AppTest starts, and
 * checks where a start leads. On a first run it checks the privacy pop and both of its answers. It
 * also checks the application-wide values set during the same start, and the direct jump to
 * MainActivity's home tab when signIn has already stored a token. Every test begins from the
 * process state AppTest resets, so isFirstApp stays false until a test agrees or signs in.
 */
package cn.com.obrafen.ziwu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import app.util.PrefsUtils;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.ziwu.MainActivity2;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.fragment.HomeFragment;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.Screen;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start job: the privacy pop on a first run, then login or the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Builds and sets up a new SplashActivity each call, then idles the main looper for 1.1 s so
     * the pop, or the timed request for the next activity, has run before the caller reads the
     * screen.
     */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    @Test
    public void firstRunAgreeingGoesOnToLoginAndIsRemembered() {
        launch();
        assertTrue(Screen.texts().contains("同意"));

        Screen.click("同意");
        idle();
        // startNext fails unless the last start request names AuthCodeActivity, so agreeing with
        // no stored token must lead to login.
        startNext(AuthCodeActivity.class);
        assertTrue(PrefsUtils.getBoolean("isFirstApp", false));

        // the next start asks no more
        launch();
        // The second launch in the same test reads the stored flag, so neither answer of the pop
        // is shown.
        assertFalse(Screen.texts().contains("不同意"));
        startNext(AuthCodeActivity.class);
    }

    @Test
    public void theOneApplicationAlsoSetsUpTheNewsVersion() {
        launch();
        // what the news screens read, set by MyApplication's chain at the same start
        assertEquals(MainActivity2.class, CommonApplication.mainActivityClass);
        assertEquals(cn.com.obrafen.ziwu.SplashActivity.class, SlateApplication.splashActivityClass);
        assertTrue(SlateApplication.screenWidth > 0 && SlateApplication.screenHeight > 0);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Screen.texts().contains("同意"));
    }

    @Test
    public void firstRunDisagreeingShowsTheSecondPop() {
        SplashActivity splash = launch();
        Screen.click("不同意");
        idle();

        assertTrue(Screen.texts().contains(splash.getString(R.string.privacy_again_content)));
        // Disagreeing must request no activity, and the first-run flag must stay false.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(PrefsUtils.getBoolean("isFirstApp", false));
    }

    @Test
    public void storedTokenGoesToTheHomeTab() throws Exception {
        // signIn stores token, uid, rtmtoken and isFirstApp true in the prefs, so the splash skips
        // both the pop and login.
        signIn("13700000001");
        launch();

        MainActivity main = startNext(MainActivity.class);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertTrue(shown instanceof HomeFragment && shown.isVisible());
        assertTrue(main.bottomTabLayout.getTabAt(0).isSelected());
    }
}
