/*
 * Works the home's "more" menu: each entry is tapped in a fresh opening of the menu, and the
 * activity it starts or the change it makes is checked. Scanning is tried with the camera denied,
 * so the home must ask for it. Clearing the cache is checked on a file in the cache folder and on
 * the tabs the server now books.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.CharityActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.views.FavoritesActivity;
import cn.com.obrafen.zxing.activity.CaptureActivity;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.SearchActivity;
import cn.com.obrafen.ziwu.host.Screen;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home's "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest extends NewsTest {

    @Test
    public void menuShowsTheVersionAndOpensItsScreens() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        // Denied so that the scan entry has to request the camera permission first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        home.findViewById(R.id.show_more).performClick();
        idle();
        assertTrue(Screen.texts().contains("V2.0.2"));
        // The search entry sits in the menu's window, not the activity's, so it is found through
        // shown.
        shown(R.id.search_layout).performClick();
        List<?> sources = (List<?>) nextOf(SearchActivity.class).getSerializableExtra("origin");
        assertEquals("名刊", ((SubscribeColumn) sources.get(0)).getCnName());
        choose(home, R.id.favorite_layout);
        nextOf(FavoritesActivity.class);
        choose(home, R.id.charity_layout);
        assertEquals("MainActivity2", nextOf(CharityActivity.class).getStringExtra("from"));
        choose(home, R.id.privacy_statement_layout);
        assertEquals(server.url() + "page/privacy.html", nextOf(ActiveActivity.class).getStringExtra("from_splash_url"));
        choose(home, R.id.user_agreement_layout);
        assertEquals(server.url() + "page/agreement.html", nextOf(ActiveActivity.class).getStringExtra("from_splash_url"));

        choose(home, R.id.scan_layout);
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric doesn't answer a permission request itself, so the grant is handed to the
        // home here before the scanner starts.
        home.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        nextOf(CaptureActivity.class);
    }

    /** Clearing the cache empties the cache folder and takes the columns from the server again. */
    @Test
    public void clearingTheCacheReloadsTheColumnsFromTheServer() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        File cached = new File(home.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        // Booked on the server after the tabs loaded, so a fifth tab can only show if the columns
        // are fetched again.
        news().book(CommonApplication.getDeviceUuid()).booked.add("cat_4");

        choose(home, R.id.clear_layout);
        assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        await(() -> Screen.texts().subList(0, 5).toString().equals("[视野, 新闻, 视频, 城市, 文化]"));
    }

    /** Opens the menu and taps one of its entries. */
    private static void choose(MainActivity2 home, int entry) {
        // The menu is opened anew for each entry, as the tests tap one entry per opening.
        home.findViewById(R.id.show_more).performClick();
        idle();
        shown(entry).performClick();
        idle();
    }
}
