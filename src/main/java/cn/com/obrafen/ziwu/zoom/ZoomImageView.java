/*
 * Adds pinch zoom, one-finger drag and double-tap zoom on top of the base placement from
 * CSTImageView. After the parent's layout, onMeasure saves the base matrix scale and translation,
 * and resetMatrix restores them. currentScale tracks the zoom relative to that base, with 1
 * meaning unzoomed. Touches go through onTouchEvent. The scale detector feeds zoomAt, drags go
 * through clampTranslation, and a double tap starts animateZoom. Each path edits imageMatrix in
 * place and then applies it with setImageMatrix. needIntercept answers a container's per-event
 * question using the same down point and matrix.
 */
package cn.com.obrafen.ziwu.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

public class ZoomImageView extends CSTImageView implements ZoomTouchInterceptor {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final float MIN_SCALE = 1.0f;
    private static final float RESET_SCALE = 1.0f;
    private static final float MAX_SCALE = 10.0f;
    private float currentScale = 1;
    private ScaleGestureDetector scaleDetector;
    private int mode = MODE_NONE;
    /**
     * Scratch buffer reused for every Matrix.getValues read, so no array is allocated per touch
     * event.
     */
    private float[] matrixValues = new float[9];
    private float lastX;
    private float lastY;
    /**
     * Base matrix values saved in onMeasure, which resetMatrix restores.
     */
    private float savedScaleX;
    private float savedScaleY;
    private float savedTransX;
    private float savedTransY;

    /**
     * Set while a zoom animation runs; onTouchEvent swallows all touches during that time.
     */
    private boolean animating;
    private float downX;
    private float downY;
    // Fields for double tap gesture recognition
    private long lastTapTime;
    private float animStartScale;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleDetector();
    }

    /**
     * Picks the scaling pivot for the target scale. On an axis where the image still fits, the
     * view centre is used so the image stays centred; on an overflowing axis, the gesture point is
     * used. E.g. in a 1000x800 view, an image scaled to 1200x600 gives xWidth -200 and yWidth 200,
     * so focus = (pivotX, 400).
     */
    private FocusPoint calcFocusPoint(float scaleX, float scaleY,
                                      float pivotX, float pivotY) {
        float drawableScaledWidth = drawableWidth * scaleX;
        float drawableScaledHeight = drawableHeight * scaleY;
        float xWidth = Math.round(viewWidth - drawableScaledWidth);
        float yWidth = Math.round(viewHeight - drawableScaledHeight);

        FocusPoint fp = new FocusPoint();
        if (xWidth >= 0 && yWidth >= 0) { // when both sides are fully visible
            fp.focusX = viewWidth / 2;
            fp.focusY = viewHeight / 2;
        } else if (xWidth < 0 && yWidth < 0) { // when both sides are off screen
            fp.focusX = pivotX;
            fp.focusY = pivotY;
        } else if (xWidth < 0) { // when only left or right side is off screen
            fp.focusX = pivotX;
            fp.focusY = viewHeight / 2;
        } else {// when only top or bottom side is off screen
            fp.focusX = viewWidth / 2;
            fp.focusY = pivotY;
        }
        return fp;
    }

    /**
     * @param dx Amount the image has been moved around to on x axis
     * @param dy Amount the image has been moved around to on y axis
     */
    // Clamp movement to the borders of the view
    private void clampTranslation(float dx, float dy) {
        // Movement is checked against the current matrix before it is applied; the allowed
        // translation range is [xWidth, 0] on an overflowing axis.
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // Denotes how many pixels image fills the view in either direction
        // Positive values denote empty space left in the view, negative values
        // denote how much of the image is cut away
        float widthFilled = matrixValues[Matrix.MSCALE_X] * drawableWidth;
        float heightFilled = matrixValues[Matrix.MSCALE_Y] * drawableHeight;
        float xWidth = Math.round(viewWidth - widthFilled);
        float yWidth = Math.round(viewHeight - heightFilled);

        // clamp x movement to boundaries
        if (xWidth == 0) {
            // Then don't allow x movement at all, as image width same as view
            dx = -transX;
        } else if (xWidth > 0) {
            // push back to center
            dx = (viewWidth - widthFilled) / 2.0f - transX;
        } else {
            // Check boundaries
            if (transX + dx > 0) {
                // E.g. xWidth -500, transX -100, dx 300 would leave a gap at the left, so dx
                // becomes 100 and transX lands at 0.
                dx = -transX;
            } else if (transX + dx < xWidth) {
                // E.g. transX -100, dx -500 overshoots to -600, so dx becomes -400 and the right
                // edge meets the view edge.
                dx = xWidth - transX;
            }
        }

        // clamp y movement to boundaries
        if (yWidth == 0) {
            // Then don't allow y movement at all, as image height same as view
            dy = -transY;
        } else if (yWidth > 0) {
            // push back to center
            dy = (viewHeight - heightFilled) / 2.0f - transY;
        } else {
            // Check boundaries
            if (transY + dy > 0) {
                dy = -transY;
            } else if (transY + dy < yWidth) {
                dy = yWidth - transY;
            }
        }

        // if any transform is needed then perform the transform
        if (dx != 0 || dy != 0) {
            // Only imageMatrix changes here; callers must still call setImageMatrix for the view
            // to redraw.
            imageMatrix.postTranslate(dx, dy);
        }

    }

    private void zoomAt(float scaleFactor, float pivotX, float pivotY) {
        imageMatrix.getValues(matrixValues);

        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];

        // The target scale is used to choose the pivot, so the fits-or-overflows decision reflects
        // the size after this step.
        float scaleXInc = scaleFactor * scaleX;
        float scaleYInc = scaleFactor * scaleY;

        FocusPoint fp = calcFocusPoint(scaleXInc, scaleYInc, pivotX, pivotY);
        float scaleIncFactor = scaleFactor;

        imageMatrix.postScale(scaleIncFactor, scaleIncFactor, fp.focusX, fp.focusY);
        // A zero move still re-centres or clamps the edges after the scale has shifted the image.
        clampTranslation(0, 0);
    }

    /**
     * Animates the absolute zoom level. Each frame applies only the ratio to the previous frame's
     * value, so the factors multiply to to/from. E.g. values 1, 2, 5 give factors 2 and then 2.5.
     */
    private void animateZoom(float from, float to, final float pivotX, final float pivotY,
                             final boolean shouldScaleToFillViewOnFinish) {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{from, to});

        animStartScale = from;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float curScale = (Float) animator.getAnimatedValue();
                float factor = curScale / animStartScale;
                zoomAt(factor, pivotX, pivotY);
                setImageMatrix(imageMatrix);
                animStartScale = curScale;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                animating = false;
                // Snapping to the saved base matrix removes any float drift and offset left by the
                // chain of per-frame factors.
                if (shouldScaleToFillViewOnFinish) {
                    resetMatrix();
                }
            }
        });
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Returns false only when the image is at least as wide as the view, the move since the down
     * point is mostly horizontal (|dx| >= 2|dy|), and the image edge on the side being pulled is
     * already flush with the view: the left edge when the finger moves right, or the right edge
     * when it moves left. Otherwise it returns true.
     */
    private boolean allowParentIntercept(MotionEvent e) {
        boolean needIntercept = true;
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float widthFilled = matrixValues[Matrix.MSCALE_X] * drawableWidth;
        float xWidth = Math.round(viewWidth - widthFilled);
        if (!(xWidth > 0)) {// the image is at least as wide as the view
            float x = e.getX();
            float y = e.getY();
            float dx = x - downX;
            float dy = y - downY;
            if (!(Math.abs(dx) < Math.abs(dy) * 2)) {// the movement is mostly horizontal
                if ((transX == 0 && dx > 0)) {
                    needIntercept = false;
                } else if (Math.round(transX - xWidth) == 0) {
                    if (dx < 0) {
                        needIntercept = false;
                    }
                }
            }
        }
        return needIntercept;
    }

    private void initScaleDetector() {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Cycles the zoom level: any level below 5 goes to 5, a level that rounds to 10 goes back to
     * 1, and 5 up to about 9.5 goes to 10. Zoom centres on the second tap's down point, and a
     * return to 1 ends with resetMatrix.
     */
    private void toggleDoubleTapZoom() {
        float oldScale = currentScale;
        if (currentScale < 5.0) {
            currentScale = 5.0f;
        } else if (Math.round(currentScale - MAX_SCALE) == 0) {
            currentScale = MIN_SCALE;
        } else {
            currentScale = MAX_SCALE;
        }
        animateZoom(oldScale, currentScale, downX, downY, currentScale == MIN_SCALE);
    }

    public void resetZoom() {
        animateZoom(currentScale, RESET_SCALE, viewWidth / 2, viewHeight / 2, true);
        // Set right away rather than at the animation's end, so currentScale already reads as
        // reset while the image is still shrinking.
        currentScale = RESET_SCALE;
    }

    @Override
    public boolean needIntercept(MotionEvent event) {
        boolean needIntercept = false;
        // During a pinch it always returns true; otherwise it records the down point and checks
        // only move events.
        if (mode == MODE_ZOOM) {
            needIntercept = true;
        } else {
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            final float x = event.getX();
            final float y = event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    downX = x;
                    downY = y;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Checked only when zoomed enough that rounding differs from 1, i.e. about 1.5
                    // or more; e.g. 1.4 rounds to 0 and returns false.
                    if (Math.round(currentScale - MIN_SCALE) != 0) {
                        needIntercept = allowParentIntercept(event);
                    }
                    break;
                }
            }
        }
        return needIntercept;
    }

    public void resetMatrix() {
        clearAnimation();
        imageMatrix.setScale(savedScaleX, savedScaleY);
        imageMatrix.postTranslate(savedTransX, savedTransY);
        setImageMatrix(imageMatrix);
        currentScale = RESET_SCALE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent rebuilds the base placement, and that result is saved as the state
        // resetMatrix returns to.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        imageMatrix.getValues(matrixValues);
        savedScaleX = matrixValues[Matrix.MSCALE_X];
        savedScaleY = matrixValues[Matrix.MSCALE_Y];
        savedTransX = matrixValues[Matrix.MTRANS_X];
        savedTransY = matrixValues[Matrix.MTRANS_Y];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }

        // The detector sees every event first, so its onScaleBegin can switch mode to zoom before
        // the switch below runs.
        scaleDetector.onTouchEvent(event);

        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;

                lastX = x;
                lastY = y;
                mode = MODE_DRAG;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                mode = MODE_ZOOM;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float dx = x - lastX;
                final float dy = y - lastY;

                lastX = x;
                lastY = y;
                // Only a single-finger drag pans; after a pinch, mode stays none until the next
                // first-finger down.
                if (mode == MODE_DRAG) {
                    clampTranslation(dx, dy);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                float dx = Math.abs(x - downX);
                float dy = Math.abs(y - downY);
                // A release within 10 px of its down point counts as a tap, and two taps within
                // 600 ms zoom; clearing lastTapTime stops a third quick tap from counting as
                // another double tap.
                if (dx < 10 && dy < 10) {
                    long thisTime = System.currentTimeMillis();
                    if (thisTime - lastTapTime <= 600) {// 双击事件
                        toggleDoubleTapZoom();
                        lastTapTime = 0;
                    } else {
                        lastTapTime = thisTime;
                    }
                } else {
                    lastTapTime = 0;
                }
                mode = MODE_NONE;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                if (currentScale < 1f) {
                    resetZoom();
                }
                mode = MODE_NONE;
                break;
            }
        }
        // Pushes any matrix change made above to the view; returning true consumes every event.
        setImageMatrix(imageMatrix);
        return true;
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector d) {
            mode = MODE_ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each event's factor is limited to 0.95 to 1.05 to damp jumpy pinch steps.
            float scaleFactor = Math.min(1.05f,
                    Math.max(0.95f, detector.getScaleFactor()));
            float oldScale = currentScale;
            currentScale *= scaleFactor;

            // The factor is reworked so the matrix lands exactly on the limit. E.g. currentScale
            // 9.8 with factor 1.05 would reach 10.29, so it becomes 10 with factor 10/9.8 ≈
            // 1.0204.
            if (currentScale > MAX_SCALE) {
                currentScale = MAX_SCALE;
                scaleFactor = MAX_SCALE / oldScale;
            } else if (currentScale < 1.0f) {
                currentScale = 1.0f;
                scaleFactor = 1.0f / oldScale;
            }
            zoomAt(scaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    private class FocusPoint {
        public float focusX;
        public float focusY;
    }

}
