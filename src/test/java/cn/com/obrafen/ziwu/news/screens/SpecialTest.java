/*
 * Drives the topic flow end to end under Robolectric. From the home screen it opens a tag search
 * for one tag and taps a topic article's row in the results. It then checks that the topic screen
 * shows the article as its title and lists the topic's articles. Finally its back button must
 * finish the screen.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.obrafen.views.SearchTagActivity;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.SpecialActivity;
import cn.com.obrafen.ziwu.host.Screen;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic (专题): an article with a topic tag, tapped in a tag list, reaches the home's receiver. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest extends ScreensTest {

    /** Taps the row showing this title in the tag list of the screen. */
    static void tapRow(android.app.Activity screen, String title) {
        // Finds the row by its text among the list's views, then clicks it through the list so the
        // item click listener runs. getChildAt takes an index among visible children, so the first
        // visible position is subtracted: position 5 with first visible 3 clicks child 2.
        ListView list = screen.findViewById(R.id.index_tag_list);
        View row = Screen.find(list, v -> v instanceof TextView && title.contentEquals(((TextView) v).getText()));
        int position = list.getPositionForView(row);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        // Lets the work started by the click run before the caller reads the next screen.
        idle();
    }

    @Test
    public void topicArticleOpensTheTopicsListUnderItsTitle() throws Exception {
        home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTagActivity.class);
        intent.putExtra("tag", "老城区");
        SearchTagActivity search = Robolectric.buildActivity(SearchTagActivity.class, intent).setup().get();
        // The tag search fills its list asynchronously, so the test waits for the row before
        // tapping it.
        await(() -> Screen.texts().contains("老城区改造完成"));
        tapRow(search, "老城区改造完成");
        SpecialActivity topic = startNext(SpecialActivity.class);

        await(() -> Screen.texts().contains("改造中的取舍"));
        assertEquals("老城区改造完成", ((TextView) topic.findViewById(R.id.activity_special_title)).getText().toString());
        assertTrue(Screen.texts().containsAll(Arrays.asList("古城墙下的新生活", "老字号回来了", "改造中的取舍")));
        // The back button must finish the topic screen itself.
        topic.findViewById(R.id.activity_special_back).performClick();
        assertTrue(topic.isFinishing());
    }
}
