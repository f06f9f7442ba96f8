/*
 * Works the column manager panel that the home opens from its subscription icon. A tap on a row
 * subscribes or unsubscribes that column, a long press and move drags it to a new place, and a
 * second tap on the icon closes the panel. The tests read the resulting tab order from the
 * screen's texts. After closing, they check the order the server holds for this device and the one
 * saved in the prefs.
 */
package cn.com.obrafen.ziwu.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.host.Screen;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The column manager panel. */
@RunWith(RobolectricTestRunner.class)
public class ColumnManagerTest extends NewsTest {

    @Test
    public void subscribeUnsubscribeAndReorderThenTheServerGetsTheOrder() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        View icon = home.findViewById(R.id.open_subscription_list_icon);
        icon.performClick();
        idle();
        RecyclerView rows = home.findViewById(R.id.head_view_subscription);
        // rows after the header: 视野, 新闻 (default), 视频, 城市 (booked), 风尚, 文化
        row(rows, 5).performClick();
        idle();
        // Row 5 is 风尚, so subscribing adds it at the end of the tabs; row 4 below is 城市, which
        // leaves them.
        assertEquals("[视野, 新闻, 视频, 城市, 风尚]", Screen.texts().subList(0, 5).toString());
        row(rows, 4).performClick();
        idle();
        assertEquals("[视野, 新闻, 视频, 风尚]", Screen.texts().subList(0, 4).toString());
        // With 城市 gone, row 4 holds 风尚, and dropping it on row 3 puts it ahead of 视频.
        drag(rows, 4, 3);
        assertEquals("[视野, 新闻, 风尚, 视频]", Screen.texts().subList(0, 4).toString());

        icon.performClick();
        String device = CommonApplication.getDeviceUuid();
        // Closing the panel sends the order; the server is polled until its booked list for this
        // device holds the two booked columns in their new order.
        await(() -> news().booked(device).equals(Arrays.asList("cat_3", "cat_306")));
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("subscription", Context.MODE_PRIVATE).getString("is", "");
        // The saved string is the assert's message; the pattern needs cat_3 ahead of cat_306, the
        // same order the server holds.
        assertEquals(saved, true, saved.matches(".*\"cat_3\".*\"cat_306\".*"));
    }

    @Test
    public void aColumnDraggedOntoADefaultOneStopsFirstAmongTheBooked() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        home.findViewById(R.id.open_subscription_list_icon).performClick();
        idle();
        // 城市 dragged up over 视频 onto 新闻, a default column
        drag(home.findViewById(R.id.head_view_subscription), 4, 2);
        // The default columns keep their places, so the dragged row stops just after them, ahead
        // of 视频.
        assertEquals("[视野, 新闻, 城市, 视频]", Screen.texts().subList(0, 4).toString());
    }

    @Test
    public void theLastColumnUnsubscribedWhileItIsShownLeavesTheOthers() throws Exception {
        MainActivity2 home = startHome();
        closePrivacy();
        pickColumns(home, picker -> { });
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(3);
        idle();
        View icon = home.findViewById(R.id.open_subscription_list_icon);
        icon.performClick();
        idle();
        // 城市, the last tab and the one shown, unsubscribed
        row(home.findViewById(R.id.head_view_subscription), 4).performClick();
        idle();
        icon.performClick();
        idle();
        assertEquals("[视野, 新闻, 视频]", Screen.texts().subList(0, 3).toString());
    }

    private static View row(RecyclerView rows, int position) {
        // Works only for rows laid out on screen; for any other position the holder is null and
        // this throws a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A long press on a row, then a move over another row and a release, as a finger drags it. */
    private static void drag(RecyclerView rows, int from, int to) {
        View start = row(rows, from);
        float x = start.getWidth() / 2f;
        float y = start.getTop() + start.getHeight() / 2f;
        // past the target's far edge, where the dragged row takes its place
        float end = to < from ? row(rows, to).getTop() : row(rows, to).getBottom();
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 700 ms of clock is past the long-press timeout, so the drag starts before any move
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 1; i <= 10; i++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x,
                    y + (end - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, end, 0));
        idle();
    }
}
