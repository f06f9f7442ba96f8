package cn.com.obrafen.ziwu.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import app.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ApiServer;

/**
 * The start: the host's part and no more. Starts the stand-in API server, points the app at it,
 * and runs the app in Robolectric from the Application and launcher activity that the manifest
 * names (or the activity -Dactivity names), starting each of the app's activities it asks for as
 * Android would, with the main looper run until idle. Prints the texts on the screen reached (and
 * what it asked the system for, such as permissions, where it waits on that) and writes its
 * picture to target/start-screen.png. Run by README's start command (mvn -B test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static {
        try {
            ApiServer server = new ApiServer(Integer.getInteger("port", 0), Paths.get(ApiServer.DEFAULT_DATA)).start();
            System.setProperty(AppConfig.SERVER_PROPERTY, server.url());
            System.out.println("stand-in API server: " + server.url());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String activity = System.getProperty("activity");
        Intent intent = activity == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity);
        Activity top = null;
        while (intent != null && intent.getComponent() != null) {
            top = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("screen: " + top.getClass().getName());
        if (intent != null) {
            System.out.println("waiting on the system: " + intent.getAction());
        }
        for (String text : Screen.texts()) {
            System.out.println("  " + text);
        }
        View decor = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : Screen.windows()) {
            window.draw(canvas);
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
