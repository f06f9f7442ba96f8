/*
 * Picks columns on the first run's picker and checks three things: they become the home's tabs,
 * they are saved in the "subscription" prefs, and they still show after a restart without the
 * picker opening again.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;

import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.NewSubscriptionListActivity;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first run's column picker. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest extends NewsTest {

    @Test
    public void pickedColumnsBecomeTheTabsAndStaySaved() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> {
            toggle(picker, "城市");
            toggle(picker, "风尚");
        });
        assertEquals("[视野, 新闻, 视频, 风尚]", Screen.texts().subList(0, 4).toString());
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("subscription", Context.MODE_PRIVATE);
        // The quote after cat_3 keeps the pattern from matching the cat_3 prefix inside cat_306,
        // so it needs cat_306 first and then cat_3 on its own.
        assertTrue(saved.getString("is", ""), saved.getString("is", "").matches(".*cat_306.*cat_3\".*"));
        assertTrue(saved.getString("isnot", ""), saved.getString("isnot", "").contains("\"cat_2\""));
        home.finish();

        startHome();
        // Nothing is queued after the second home, so the picker was not asked for again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("[视野, 新闻, 视频, 风尚]", Screen.texts().subList(0, 4).toString());
    }

    /** Taps the subscribe toggle of the picker's cell of this column. */
    private static void toggle(NewSubscriptionListActivity picker, String column) {
        GridView grid = picker.findViewById(R.id.mGridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Each cell is searched for a shown text equal to the column name; a name found on no
            // cell fails the test.
            if (Screen.find(cell, column) != null) {
                cell.findViewById(R.id.subscribe_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no cell for " + column);
    }
}
