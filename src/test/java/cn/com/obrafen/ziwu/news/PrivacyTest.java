/*
 * Tests of the home's privacy dialog, driven through the NewsTest helpers and the fake server that
 * news() exposes. Each test starts the home, waits until Screen.texts() shows the agree button,
 * then checks what the dialog shows, what its two link spans open, what PreferenceHelper stores
 * and what the server records, both for agreements and for version checks. The offline test first
 * runs the splash to its hand-off, so that only the home starts without a network.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.com.drararel.util.PreferenceHelper;
import cn.com.obrafen.ActiveActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.host.Screen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy dialog of the home. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest extends NewsTest {

    /**
     * Version 2 is what the fake server reports. The dialog's first two texts are the server's
     * title and content, and agreeing is stored locally and posted with the device id.
     */
    @Test
    public void dialogShowsTheNewVersionsTextsAndAgreeingIsSavedAndSent() throws Exception {
        startHome();
        await(() -> Screen.texts().contains("同意"));
        List<String> texts = Screen.texts();
        assertEquals(news().privacyTitle, texts.get(0));
        assertEquals(news().privacyContent, texts.get(1));
        TextView links = shown(R.id.check_agreement_tv);
        // The test relies on span order. The first span opens the privacy page and the second the
        // user agreement, each passed to ActiveActivity as from_splash_url.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        assertEquals(server.url() + "page/privacy.html", nextOf(ActiveActivity.class).getStringExtra("from_splash_url"));
        spans[1].onClick(links);
        assertEquals(server.url() + "page/agreement.html", nextOf(ActiveActivity.class).getStringExtra("from_splash_url"));

        Screen.click("同意");
        Application app = RuntimeEnvironment.getApplication();
        // The same version is stored both as the current privacy version and as an agreed one.
        assertEquals(2, PreferenceHelper.getPrivacyVersion(app));
        assertTrue(PreferenceHelper.isPrivacyAgreed(app, 2));
        // The agreement is posted in the background, so the test waits for the server to record it
        // before reading it.
        await(() -> !news().agreements.isEmpty());
        assertEquals(2, news().agreements.get(0).version);
        assertEquals(CommonApplication.getDeviceUuid(), news().agreements.get(0).deviceId);
        // the new version's pages, kept for reading offline
        File privacy = new File(FileUtil.getPrivacyStatementPath(app).substring("file://".length()));
        await(() -> privacy.exists() && read(privacy).contains("第 2 版"));
    }

    /** Closing leaves the version unagreed, so the next start asks again; so does a later version once agreed. */
    @Test
    public void closingOrANewerVersionAsksAgain() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        // Closing stores no agreement and posts none.
        assertFalse(PreferenceHelper.isPrivacyAgreed(RuntimeEnvironment.getApplication(), 2));
        assertTrue(news().agreements.isEmpty());
        home.finish();

        home = startHome();
        await(() -> Screen.texts().contains("同意"));
        Screen.click("同意");
        home.finish();
        startHome();
        // The third start waits for its version check with v=2. It then gives the main looper
        // several short turns, so a dialog it wrongly raised would have shown before the
        // assertion.
        await(() -> news().requests.stream().anyMatch(r -> r.startsWith("GET privacy/version") && r.contains("v=2")));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(Screen.texts().contains(news().privacyTitle));

        // A higher server version leaves the stored agreement behind, so the next start asks again
        // with the new title.
        news().privacyVersion = 3;
        news().privacyTitle = "隐私声明第三版";
        startHome();
        await(() -> Screen.texts().contains("隐私声明第三版"));
    }

    /** With no network the home still asks, with the text it carries, and the pages open from the copy it keeps. */
    @Test
    public void withoutNetworkTheDialogUsesItsOwnTextAndTheLocalPages() throws Exception {
        startSplash();
        await(() -> CommonApplication.advList != null);
        idle();
        idle();
        idle();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the Robolectric connectivity shadow reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startNext(MainActivity2.class);
        await(() -> Screen.texts().contains("同意"));
        // Offline, the title and content are the app's built-in texts, not the server's.
        assertEquals("用户隐私协议概要", Screen.texts().get(0));
        assertTrue(Screen.texts().get(1).startsWith("为了更好地维护您的利益"));
        TextView links = shown(R.id.check_agreement_tv);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        String page = nextOf(ActiveActivity.class).getStringExtra("from_splash_url");
        // The privacy span opens the locally kept copy, and that file must hold HTML.
        assertEquals(FileUtil.getPrivacyStatementPath(RuntimeEnvironment.getApplication()), page);
        assertTrue(read(new File(page.substring("file://".length()))).contains("<html"));
    }

    /**
     * Reads a file as UTF-8. An unreadable or absent file gives an empty string, so waits on a
     * file not yet written simply keep polling.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
