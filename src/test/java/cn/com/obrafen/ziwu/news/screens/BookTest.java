/*
 * Covers the column subscription screen. openBook starts the splash, waits until it has loaded the
 * columns and finished, clears what it started, and then builds BookActivity directly. The tests
 * read the booked and booking grids by the names in their cells, and edit them with the 编辑 and 完成
 * buttons, long-press drags, item clicks and delete marks. They then check the order stored for
 * the user through news().booked. A logged-out edit is sent to LoginActivity instead, and a
 * logged-in user's grid comes from the server, so cell waits for a name before touching it.
 */
package cn.com.obrafen.ziwu.news.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.drararel.model.UserData;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.views.column.book.BookActivity;
import cn.com.obrafen.views.column.book.BookColumnActivity;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.SplashActivity;
import cn.com.obrafen.ziwu.host.Screen;
import cn.com.ralrinix.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The subscriptions screen and a column's detail. Nothing in the build starts the screen (its
 * starter is the abstract ViewsMainActivity's), so it is opened by intent once the splash has
 * loaded the app's columns.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTest extends ScreensTest {

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen
     * around a detail screen.
     */
    private static ActivityController<BookActivity> openBook() throws Exception {
        SplashActivity splash = startSplash();
        // A non-null advList marks that the splash has fetched the column list the book screen
        // reads.
        await(() -> CommonApplication.advList != null);
        // the splash done, as before any later screen: its timer would otherwise run mid-edit
        await(() -> {
            idle();
            return splash.isFinishing();
        });
        // Drops the splash's started activities, so the next-started queue holds only what the
        // book screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<BookActivity> book = Robolectric.buildActivity(BookActivity.class).setup();
        idle();
        return book;
    }

    /**
     * Reads each current child's book_item_name text in child order, which gives the grid's order
     * on screen.
     */
    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.book_item_name)).getText().toString());
        }
        return names;
    }

    /** The grid's cell of that column, once the grid shows it (a logged-in user's list comes from the server). */
    private static View cell(GridView grid, String name) throws Exception {
        // The match is the name's text view, and its parent is the whole cell, which also holds
        // the delete mark.
        await(() -> Screen.find(grid, name) != null);
        return (View) Screen.find(grid, name).getParent();
    }

    @Test
    public void loggedOutTheColumnsShowAndEditingAsksForALogin() throws Exception {
        BookActivity book = openBook().get();
        GridView booked = book.findViewById(R.id.booked_gridview);
        GridView booking = book.findViewById(R.id.booking_gridview);
        // Logged out, the default four booked and two unbooked columns show in their default
        // order.
        assertEquals(Arrays.asList("视野", "新闻", "视频", "城市"), names(booked));
        assertEquals(Arrays.asList("风尚", "文化"), names(booking));

        // With no user, 编辑 opens the login screen and leaves edit mode off, so the third cell's
        // delete mark stays hidden.
        Screen.click("编辑");
        startNext(LoginActivity.class);
        assertFalse(book.editing);
        assertEquals(View.GONE, booked.getChildAt(2).findViewById(R.id.book_item_delete).getVisibility());
    }

    /** A long press on one column's cell, then a move onto another's and a release. */
    private static void drag(GridView grid, String column, String onto) throws Exception {
        View from = cell(grid, column);
        View to = cell(grid, onto);
        long now = SystemClock.uptimeMillis();
        // The down lands 5 px inside the source cell, and the idle lets posted long-press work
        // run. The move, stamped 1200 ms after the down, then carries the cell onto the target,
        // where the up drops it.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.getX() + 5, from.getY() + 5, 0));
        idle();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1200, MotionEvent.ACTION_MOVE, to.getX() + 5, to.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, to.getX() + 5, to.getY() + 5, 0));
        idle();
    }

    @Test
    public void editedOrderIsSavedToTheServer() throws Exception {
        // The user exists before the screen opens, so the grid is the server's list for that user.
        UserData user = newsUser("13800000015");
        BookActivity book = openBook().get();
        GridView booked = book.findViewById(R.id.booked_gridview);
        GridView booking = book.findViewById(R.id.booking_gridview);

        Screen.click("编辑");
        idle();
        // Logged in, 编辑 turns on edit mode and the button's label becomes 完成.
        assertTrue(book.editing);
        assertTrue(Screen.texts().contains("完成"));
        // the fixed columns have no delete mark
        assertEquals(View.GONE, cell(booked, "新闻").findViewById(R.id.book_item_delete).getVisibility());
        assertEquals(View.VISIBLE, cell(booked, "视频").findViewById(R.id.book_item_delete).getVisibility());

        // 城市 dragged onto 视频's place, 风尚 booked, 视频 unbooked
        drag(booked, "城市", "视频");
        // 城市 now sits at index 2 and 视频 at index 3.
        assertEquals(Arrays.asList("视野", "新闻", "城市", "视频"), names(booked));
        // The booking click appends 风尚 to the end of booked, and the delete mark sends 视频 to the
        // end of booking.
        booking.performItemClick(cell(booking, "风尚"), 0, 0);
        cell(booked, "视频").findViewById(R.id.book_item_delete).performClick();
        idle();
        assertEquals(Arrays.asList("视野", "新闻", "城市", "风尚"), names(booked));
        assertEquals(Arrays.asList("文化", "视频"), names(booking));

        Screen.click("完成");
        await(book::isFinishing);
        // Only the chosen columns after 视野 and 新闻 are saved, in order: 城市 as cat_2, then 风尚 as
        // cat_3.
        assertEquals(Arrays.asList("cat_2", "cat_3"), news().booked(user.getUid()));
    }

    @Test
    public void reopenedAfterAnEditByAUserWhoLoggedInLaterItShowsTheSavedOrder() throws Exception {
        // The screen loads logged out and the user is made afterwards, so saving must use the user
        // who is current when 完成 is pressed.
        BookActivity book = openBook().get();
        UserData user = newsUser("13800000019");
        GridView booked = book.findViewById(R.id.booked_gridview);
        GridView booking = book.findViewById(R.id.booking_gridview);
        Screen.click("编辑");
        idle();
        booking.performItemClick(cell(booking, "风尚"), 0, 0);
        // After 风尚 is appended, it is dropped onto 城市's place and goes before it. Deleting 视频 then
        // leaves 风尚, 城市, saved as cat_3, cat_2.
        drag(booked, "风尚", "城市");
        cell(booked, "视频").findViewById(R.id.book_item_delete).performClick();
        idle();
        Screen.click("完成");
        await(book::isFinishing);
        assertEquals(Arrays.asList("cat_3", "cat_2"), news().booked(user.getUid()));

        // A new screen must load the saved order, with the unbooked 视频 placed before 文化.
        BookActivity again = Robolectric.buildActivity(BookActivity.class).setup().get();
        GridView bookedAgain = again.findViewById(R.id.booked_gridview);
        GridView bookingAgain = again.findViewById(R.id.booking_gridview);
        // Waiting for 文化 makes sure the server's list has reached the grids before they are read.
        cell(bookingAgain, "文化");
        assertEquals(Arrays.asList("视野", "新闻", "风尚", "城市"), names(bookedAgain));
        assertEquals(Arrays.asList("视频", "文化"), names(bookingAgain));
    }

    @Test
    public void aColumnsDetailShowsItsArticlesAndSubscribes() throws Exception {
        UserData user = newsUser("13800000016");
        ActivityController<BookActivity> shown = openBook();
        GridView booking = shown.get().findViewById(R.id.booking_gridview);
        // Outside edit mode, a click on a booking cell opens that column's detail. The pause is
        // what the book screen would get as the detail covers it.
        booking.performItemClick(cell(booking, "文化"), 1, 1);
        shown.pause();
        BookColumnActivity detail = startNext(BookColumnActivity.class);

        // The detail's articles arrive after it starts, so the wait is on one of their titles.
        await(() -> Screen.texts().contains("独立书店地图"));
        assertEquals("文化", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertTrue(Screen.texts().contains("昆曲新编上演"));
        // 订阅 saves on the server; the label turning to 已订阅 comes before cat_4 is checked in the
        // user's list.
        Screen.click("订阅");
        await(() -> Screen.texts().contains("已订阅"));
        assertTrue(news().booked(user.getUid()).contains("cat_4"));

        detail.findViewById(R.id.detail_back).performClick();
        assertTrue(detail.isFinishing());
        // After the resume, the booked grid gains 文化 and booking keeps only 风尚.
        shown.resume();
        GridView booked = shown.get().findViewById(R.id.booked_gridview);
        await(() -> names(booked).contains("文化"));
        assertEquals(Arrays.asList("风尚"), names(booking));
    }
}
