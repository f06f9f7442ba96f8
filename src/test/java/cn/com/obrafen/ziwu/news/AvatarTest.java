/*
 * Checks the home's avatar button against the user saved in the prefs: logged out it opens the
 * login, logged in it opens the user page and shows the user's picture, and logging out there
 * brings back the placeholder. Pages are built from the intents the home started and answer the
 * home through back, which passes their result as Android would. A last case checks the avatar
 * loader alone when one view is reused for two users.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.ralrinix.LoginActivity;
import cn.com.ralrinix.UserInfoActivity;
import cn.com.ralrinix.util.AvatarImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home's avatar button. */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest extends NewsTest {

    @Test
    public void loggedOutItOpensTheLoginLoggedInTheUserPageAndTheAvatarShows() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        ImageView avatar = home.findViewById(R.id.person_login);
        avatar.performClick();
        Intent login = nextOf(LoginActivity.class);
        // the user signs in there
        newsUser("13800000017", server.url() + "news/img/avatar_17.png");
        // The login's answer carries no data; the user exists only in the prefs that newsUser just
        // wrote.
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        // The picture loads off the main thread, so awaitTimed polls until the drawable no longer
        // comes from the placeholder resource.
        awaitTimed(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avatar_placeholder);

        // Kept so the check after returning can tell a fresh load from the picture already shown.
        Drawable loggedIn = avatar.getDrawable();
        avatar.performClick();
        back(home, Robolectric.buildActivity(UserInfoActivity.class, nextOf(UserInfoActivity.class)).setup(), R.id.user_info_back);
        // loaded again on the way back
        awaitTimed(() -> avatar.getDrawable() != loggedIn
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avatar_placeholder);
    }

    /** Logging out on the user page puts the placeholder back. */
    @Test
    public void loggingOutOnTheUserPageShowsThePlaceholder() throws Exception {
        // The user is saved before the home starts, so the home starts logged in.
        newsUser("13800000018", server.url() + "news/img/avatar_18.png");
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        ImageView avatar = home.findViewById(R.id.person_login);
        avatar.performClick();
        back(home, Robolectric.buildActivity(UserInfoActivity.class, nextOf(UserInfoActivity.class)).setup(), R.id.user_info_logout);
        assertEquals(R.drawable.avatar_placeholder, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        avatar.performClick();
        nextOf(LoginActivity.class);
    }

    /** A list row's avatar, handed on while loading to a user without one, keeps the placeholder. */
    @Test
    public void aRowHandedOnToAUserWithoutAnAvatarKeepsThePlaceholder() throws Exception {
        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        String url = server.url() + "news/img/avatar_19.png";
        AvatarImageLoader.setAvatar(row.getContext(), url, row);
        // The empty url reaches the same view while the first load is still running, so the late
        // picture must not replace the placeholder.
        AvatarImageLoader.setAvatar(row.getContext(), "", row);
        // the load answers the row right after it keeps the picture in memory
        awaitTimed(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        // The sleep lets the loader's thread post its answer, and idle runs that answer on the
        // main looper before the check.
        Thread.sleep(100);
        idle();
        assertEquals(R.drawable.avatar_placeholder, shadowOf(row.getDrawable()).getCreatedFromResId());
    }

    /** Taps the page's button that closes it and hands its result to the home, as Android would. */
    private static void back(MainActivity2 home, ActivityController<UserInfoActivity> page, int button) {
        // The page's own intent is the one the home started; receiveResult uses it to find the
        // request the result answers.
        Intent asked = page.get().getIntent();
        page.get().findViewById(button).performClick();
        shadowOf(home).receiveResult(asked, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        page.pause().stop().destroy();
        idle();
    }
}
