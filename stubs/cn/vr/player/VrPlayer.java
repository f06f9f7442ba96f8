/*
 * Stand-in for the MD360 player (MD360Player4Android, not served on Maven Central; its renderer is
 * OpenGL). Rendering is plain: no GL. It keeps the interactive mode (1 motion, 2 touch) and the
 * display mode (3 normal, 4 glass) and switches them, takes the bitmap from the provider once built,
 * and shows it as the background of the views it was built with, the second view only in glass
 * mode. In touch mode a horizontal drag slides the picture.
 */
package cn.vr.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import cn.vr.player.texture.BitmapTexture;

import java.util.ArrayList;
import java.util.List;

public class VrPlayer {
    /**
     * Motion mode moves nothing in this stub, while MD360's motion mode turns the view with the
     * phone's rotation sensor.
     */
    private static final int INTERACTIVE_MODE_MOTION = 1;
    private static final int INTERACTIVE_MODE_TOUCH = 2;
    private static final int DISPLAY_MODE_NORMAL = 3;
    private static final int DISPLAY_MODE_GLASS = 4;

    public interface BitmapProvider {
        void onProvideBitmap(BitmapTexture.Callback callback);
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private BitmapProvider bitmapProvider;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int mode) {
            displayMode = mode;
            return this;
        }

        public Builder interactiveMode(int mode) {
            interactiveMode = mode;
            return this;
        }

        public Builder bitmapProvider(BitmapProvider provider) {
            bitmapProvider = provider;
            return this;
        }

        public VrPlayer build(int... viewIds) {
            List<View> views = new ArrayList<View>();
            for (int id : viewIds) {
                View view = activity.findViewById(id);
                if (view != null) {
                    views.add(view);
                }
            }
            VrPlayer player = new VrPlayer(views, displayMode, interactiveMode, bitmapProvider);
            player.loadBitmap();
            return player;
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<View> views;
    private final BitmapTexture texture;
    private int displayMode;
    private int interactiveMode;
    private boolean paused;
    private boolean destroyed;
    private float lastTouchX;

    private VrPlayer(List<View> views, int displayMode, int interactiveMode, BitmapProvider provider) {
        this.views = views;
        this.displayMode = displayMode;
        this.interactiveMode = interactiveMode;
        this.texture = provider == null ? null : new BitmapTexture(provider);
        applyDisplayMode();
    }

    private void loadBitmap() {
        if (texture == null) {
            return;
        }
        // Asked after the screen's set-up has run, as the GL surfaces would be created then.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                texture.load(new BitmapTexture.Callback() {
                    @Override
                    public void onBitmapReady(final Bitmap bitmap) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                show(bitmap);
                            }
                        });
                    }
                });
            }
        });
    }

    private void show(Bitmap bitmap) {
        if (destroyed) {
            return;
        }
        for (View view : views) {
            view.setBackground(bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    private void applyDisplayMode() {
        for (int i = 1; i < views.size(); i++) {
            views.get(i).setVisibility(displayMode == DISPLAY_MODE_GLASS ? View.VISIBLE : View.GONE);
        }
    }

    public int getInteractiveMode() {
        return interactiveMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void switchInteractiveMode(Activity activity) {
        interactiveMode = interactiveMode == INTERACTIVE_MODE_MOTION
                ? INTERACTIVE_MODE_TOUCH : INTERACTIVE_MODE_MOTION;
        for (View view : views) {
            view.setTranslationX(0);
        }
    }

    public void switchDisplayMode(Activity activity) {
        displayMode = displayMode == DISPLAY_MODE_NORMAL ? DISPLAY_MODE_GLASS : DISPLAY_MODE_NORMAL;
        applyDisplayMode();
    }

    /** In touch mode a drag slides the picture and the event is taken; otherwise it is not. */
    public boolean handleTouchEvent(MotionEvent event) {
        // Only a horizontal shift of the views happens here, while MD360's touch mode turns the
        // view both across and up and down.
        if (interactiveMode != INTERACTIVE_MODE_TOUCH || paused || destroyed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getX() - lastTouchX);
                lastTouchX = event.getX();
                for (View view : views) {
                    view.setTranslationX(view.getTranslationX() + dx);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The context is ignored, and pausing only makes handleTouchEvent refuse events, while MD360's
     * onPause also pauses its GL surface and its sensor listening.
     */
    public void onPause(Context context) {
        paused = true;
    }

    public void onResume(Context context) {
        paused = false;
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (texture != null) {
            texture.release();
        }
    }
}
