/*
 * Opens the settings screen for a freshly registered, stored user and checks its two switches,
 * version text, subscription dialog and recommend mail. It turns the auto-loop switch off, then
 * closes and reopens the screen to show that switch stays off while the video switch stays on.
 */
package cn.com.ralrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.obrafen.widget.BookDialog;
import cn.com.obrafen.widget.EvaSwitchBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** SettingActivity, opened from the user's own screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends UserTest {
    @Test
    public void switchesAreKeptAndTheScreenShowsVersionSubscriptionAndMail() throws Exception {
        JSONObject user = register(newPhone(), "abcd1234", "读者");
        storeUser(user);
        UserInfoActivity me = openUserInfo();
        tap(me, R.id.user_info_setting);
        SettingActivity setting = startNext(SettingActivity.class);
        EvaSwitchBar autoLoop = setting.findViewById(R.id.auto_loop_switch);
        EvaSwitchBar wifiVideo = setting.findViewById(R.id.wifi_auto_vedio_switch);
        // Both switches start on.
        assertTrue(autoLoop.isChecked());
        assertTrue(wifiVideo.isChecked());
        autoLoop.performClick();
        String version = ((TextView) setting.findViewById(R.id.setting_version)).getText().toString();
        assertTrue(version, version.endsWith(" 2.0.2"));
        assertEquals("订阅", ((TextView) setting.findViewById(R.id.setting_book_single)).getText().toString());
        // The tap sits inside the polled condition, so it is repeated until a tap produces a
        // BookDialog.
        await(() -> {
            tap(setting, R.id.setting_get_book_single);
            return ShadowDialog.getLatestDialog() instanceof BookDialog;
        });
        Dialog book = ShadowDialog.getLatestDialog();
        String page = shadowOf((WebView) book.findViewById(cn.com.obrafen.R.id.book_dialog_web)).getLastLoadedUrl();
        // The dialog loads the server's subscription page for this user's uid.
        assertEquals(server.url() + "slate/user/book?uid=" + user.getString("uid"), page);
        book.dismiss();
        tap(setting, R.id.settings_recommend);
        Intent mail = nextStarted();
        // Recommending starts a send intent typed as an email message with a fixed subject.
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("推荐一个好应用给你", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        setting.finish();
        tap(me, R.id.user_info_setting);
        SettingActivity again = startNext(SettingActivity.class);
        // Reopening shows the auto-loop change was kept.
        assertFalse(((EvaSwitchBar) again.findViewById(R.id.auto_loop_switch)).isChecked());
        assertTrue(((EvaSwitchBar) again.findViewById(R.id.wifi_auto_vedio_switch)).isChecked());
    }
}
