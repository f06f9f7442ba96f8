package cn.com.obrafen.ziwu.news.screens;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.host.Screen;
import cn.com.obrafen.ziwu.news.NewsTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the tests of the news reader's other screens. */
public abstract class ScreensTest extends NewsTest {

    /** The news home as a first run leaves it: privacy reminder closed, the default columns picked. */
    protected static MainActivity2 home() throws Exception {
        MainActivity2 home = startHome();
        await(() -> Screen.texts().contains("不同意"));
        Screen.click("不同意");
        pickColumns(home, picker -> { });
        return home;
    }

    /** Waits for work that also needs the clock to move (Picasso batches its answers for 200 ms). */
    protected static void awaitTicking(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the app didn't get there");
    }

    /** A picture the stand-in serves. */
    protected static String picture(String name) {
        return server.url() + "news/img/" + name + ".png";
    }

    /** What a private field of the app (or of a stand-in it hands things to) holds. */
    protected static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Taps the shown view with this id, in any window (dialogs too). */
    protected static void tap(int id) {
        for (View root : Screen.windows()) {
            View view = Screen.find(root, v -> v.getId() == id);
            if (view != null) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no shown view with id " + id + " on " + Screen.texts());
    }
}
