/*
 * Checks two panorama viewers. The first sends the android.intent.action.panoramic broadcast with
 * a picture URL in url after the home is up, and reads the bitmap the panorama view receives by
 * reflection. The second starts the bitmap player through MD360PlayerActivity.startBitmapPlayer
 * with the home as context. It presses the interactive-mode and display-mode buttons, checking
 * each button's drawable, the controller's interactive mode and whether the second surface shows.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.vrvideo.BitmapPlayerActivity;
import cn.com.obrafen.vrvideo.MD360PlayerActivity;
import cn.com.obrafen.ziwu.PanoramicActivity;
import cn.com.obrafen.ziwu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The panorama through the home's broadcast receiver, and the 360 picture player. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaVrTest extends ScreensTest {

    @Test
    public void panoramaBroadcastOpensThePanoramaWithItsPicture() throws Exception {
        // The broadcast's receiver belongs to the home, so the home must be up before sending.
        home();
        Intent broadcast = new Intent("android.intent.action.panoramic");
        // a panorama the home's banner doesn't load at the same time (UIL lets one of two loads of
        // a URL without a view go)
        broadcast.putExtra("url", picture("panorama_2"));
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        idle();
        PanoramicActivity panorama = startNext(PanoramicActivity.class);

        View view = panorama.findViewById(R.id.vrPanoramaView);
        // Polls with the clock moving until the view's private bitmap field is set.
        awaitTicking(() -> field(view, "bitmap") != null);
        Bitmap shown = (Bitmap) field(view, "bitmap");
        // 128 is the served picture's width, so the view holds the sent picture.
        assertEquals(128, shown.getWidth());
        assertEquals(View.VISIBLE, view.getVisibility());
        panorama.findViewById(R.id.close_btn).performClick();
        assertTrue(panorama.isFinishing());
    }

    @Test
    public void bitmapPlayerShowsThePictureAndSwitchesModes() throws Exception {
        // its static starter, from a news screen (nothing in the tree calls it)
        MD360PlayerActivity.startBitmapPlayer(home(), Uri.parse(picture("panorama_1")));
        BitmapPlayerActivity player = startNext(BitmapPlayerActivity.class);

        View first = player.findViewById(R.id.surface_view1);
        View second = player.findViewById(R.id.surface_view2);
        // The loaded picture becomes the first surface's background.
        awaitTicking(() -> first.getBackground() instanceof BitmapDrawable);
        assertEquals(128, ((BitmapDrawable) first.getBackground()).getBitmap().getWidth());
        // The player opens in single-surface mode, with the second surface hidden.
        assertEquals(View.GONE, second.getVisibility());
        ImageView interactive = player.findViewById(R.id.vr_shuangping);
        ImageView display = player.findViewById(R.id.vr_zhongli);
        // Each button's starting icon is checked by the resource it was made from.
        assertEquals(R.drawable.vr_zhongli, shadowOf(interactive.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.vr_danping, shadowOf(display.getDrawable()).getCreatedFromResId());

        // One press on the interactive button switches its icon to vr_chumo and sets the
        // controller's interactive mode to 2.
        interactive.performClick();
        assertEquals(R.drawable.vr_chumo, shadowOf(interactive.getDrawable()).getCreatedFromResId());
        assertEquals(2, ((cn.vr.player.VrPlayer) field(player, "playerController")).getInteractiveMode());
        // The display button toggles: the first press shows the second surface with the
        // vr_shuangping icon, and the second hides it again.
        display.performClick();
        assertEquals(R.drawable.vr_shuangping, shadowOf(display.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, second.getVisibility());
        display.performClick();
        assertEquals(View.GONE, second.getVisibility());

        // Close finishes the player.
        player.findViewById(R.id.close_btn).performClick();
        assertTrue(player.isFinishing());
    }
}
