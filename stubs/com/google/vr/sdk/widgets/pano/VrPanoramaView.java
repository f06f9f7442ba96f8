/*
 * Stand-in for the Google VR SDK's VrPanoramaView (sdk-panowidget is not served on Maven Central,
 * and its renderer is native). It is a plain View: it keeps the loaded panorama bitmap and draws
 * the part that fits the view's height, which a horizontal drag turns (wrapping round) while touch
 * tracking is on. For a stereo over/under image only the top (left-eye) half is used.
 */
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VrPanoramaView extends View {

    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputType = TYPE_MONO;
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private Bitmap bitmap;
    private int inputType = Options.TYPE_MONO;
    private boolean touchTracking = true;
    private boolean fullscreenButtonEnabled = true;
    private boolean infoButtonEnabled = true;
    private boolean stereoModeButtonEnabled = true;
    private boolean paused;
    private float yawOffset;
    private float lastTouchX;

    public VrPanoramaView(Context context) {
        super(context);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchTrackingEnabled(boolean enabled) {
        touchTracking = enabled;
    }

    /**
     * These three button flags are stored and never read, since this view draws no buttons; in the
     * SDK they show or hide the widget's fullscreen, info and stereo-mode buttons.
     */
    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButtonEnabled = enabled;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButtonEnabled = enabled;
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
        stereoModeButtonEnabled = enabled;
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        this.bitmap = bitmap;
        this.inputType = options == null ? Options.TYPE_MONO : options.inputType;
        yawOffset = 0;
        invalidate();
    }

    /**
     * Here pausing only stops drag turning, and onDraw still draws the image; the SDK's
     * pauseRendering stops the widget's rendering.
     */
    public void pauseRendering() {
        paused = true;
    }

    public void resumeRendering() {
        paused = false;
        invalidate();
    }

    /** Drops the panorama; the view draws nothing afterwards. */
    public void shutdown() {
        bitmap = null;
        paused = true;
        invalidate();
    }

    private int sourceHeight() {
        int h = bitmap.getHeight();
        return inputType == Options.TYPE_STEREO_OVER_UNDER ? h / 2 : h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchTracking || paused || bitmap == null) {
            return super.onTouchEvent(event);
        }
        // Only horizontal drags turn the view here, and there is no head tracking; the SDK widget
        // turns with the device's sensors and also looks up and down.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = getHeight() > 0 ? (float) sourceHeight() / getHeight() : 1f;
                yawOffset -= (event.getX() - lastTouchX) * scale;
                lastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = sourceHeight();
        float scale = (float) getHeight() / srcHeight;
        int visible = Math.min(srcWidth, (int) (getWidth() / scale));
        int start = (int) (((yawOffset % srcWidth) + srcWidth) % srcWidth);
        int firstPart = Math.min(visible, srcWidth - start);
        src.set(start, 0, start + firstPart, srcHeight);
        dst.set(0, 0, (int) (firstPart * scale), getHeight());
        canvas.drawBitmap(bitmap, src, dst, paint);
        if (firstPart < visible) {
            src.set(0, 0, visible - firstPart, srcHeight);
            dst.set(dst.right, 0, (int) (visible * scale), getHeight());
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }
}
