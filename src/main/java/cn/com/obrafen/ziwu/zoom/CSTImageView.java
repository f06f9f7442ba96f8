/*
 * Positions the drawable with a matrix, driven by bit flags from the view's styled attribute or
 * from setCusScaleType. The constructor forces matrix scaling and reads the drawable's intrinsic
 * size, and every requestLayout reads it again. onMeasure then picks the layout. With CROP or
 * INSIDE it chooses one uniform scale from the width or height ratio and aligns the image on the
 * other axis. With neither flag it stretches each axis on its own. The matrix, view size and
 * drawable size are protected so that subclasses can build on the layout computed here.
 */
package cn.com.obrafen.ziwu.zoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.library.ui.res.R;

public class CSTImageView extends ImageView {
    /**
     * Values are distinct bits so several can be combined into one int; LEFT/RIGHT and TOP/BOTTOM
     * choose the alignment on the axis that is not scaled to fit.
     */
    public enum Align {
        LEFT(1), TOP(2), RIGHT(4), BOTTOM(8), CROP(64), INSIDE(128);
        final int flag;

        Align(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    protected Matrix imageMatrix = new Matrix();
    private int scaleFlags;
    protected int viewWidth;
    protected int viewHeight;
    protected int drawableWidth;
    protected int drawableHeight;
    protected Context context;

    public CSTImageView(Context context) {
        this(context, null);
    }

    public CSTImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    private float computeScale(boolean useWidthScale) {
        return useWidthScale ? viewWidth * 1f / drawableWidth : viewHeight * 1f / drawableHeight;
    }

    /**
     * Without a drawable the previous sizes are kept, so onMeasure's zero check only skips layout
     * if no drawable was ever seen.
     */
    private void updateDrawableSize() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }
    }

    /**
     * Used when the width ratio was chosen, so only the vertical offset varies; TOP wins over
     * BOTTOM if both bits are set, and neither means centred.
     */
    private void scaleVertically(float scale) {
        float top = 0;
        if (hasFlag(Align.TOP)) {
            top = 0;
        } else if (hasFlag(Align.BOTTOM)) {
            top = viewHeight - drawableHeight * scale;
        } else {
            top = (viewHeight - drawableHeight * scale) * 0.5f;
        }
        applyMatrix(scale, 0, top);
    }

    /**
     * Scale is applied before translation, so tx and ty are plain view pixels and are not
     * multiplied by the scale.
     */
    private void applyMatrix(float sx, float tx, float ty) {
        imageMatrix.setScale(sx, sx);
        imageMatrix.postTranslate(tx, ty);
        setImageMatrix(imageMatrix);
    }

    private void readAttributes(AttributeSet attrs) {
        // Matrix scale type is required, otherwise ImageView ignores imageMatrix; with no
        // attributes scaleFlags stays 0, which onMeasure treats as stretch-to-fill.
        setScaleType(ScaleType.MATRIX);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CSTImageView, 0, 0);
            scaleFlags = array.getInt(0, 0);
            array.recycle();
        }
        updateDrawableSize();
    }

    private boolean hasFlag(Align align) {
        return (scaleFlags & align.flag) > 0;
    }

    private float computeFitScale(boolean useWidthScale) {
        return useWidthScale ? viewWidth * 1f / drawableWidth : viewHeight * 1f / drawableHeight;
    }

    /**
     * Independent x and y scales, so the aspect ratio is not kept.
     */
    private void scaleToFill() {
        float sx = viewWidth * 1f / drawableWidth;
        float sy = viewHeight * 1f / drawableHeight;
        imageMatrix.setScale(sx, sy);
        setImageMatrix(imageMatrix);
    }

    /**
     * Mirror of scaleVertically for the height-ratio case; LEFT takes priority over RIGHT.
     */
    private void scaleHorizontally(float scale) {
        float left = 0;
        if (hasFlag(Align.LEFT)) {
            left = 0;
        } else if (hasFlag(Align.RIGHT)) {
            left = viewWidth - drawableWidth * scale;
        } else {
            left = (viewWidth - drawableWidth * scale) * 0.5f;
        }
        applyMatrix(scale, left, 0);
    }

    private void buildRotateMatrix() {
        Matrix matrix = new Matrix();
        matrix.setRotate(45);
        matrix.setTranslate(80, 80);
    }

    private void buildTranslateThenPostRotate() {
        Matrix matrix = new Matrix();
        matrix.setTranslate(80, 80);
        matrix.postRotate(45);
    }

    private void buildTranslateThenPreRotate() {
        Matrix matrix = new Matrix();
        matrix.setTranslate(80, 80);
        matrix.preRotate(45);
    }

    private void buildMixedScaleMatrix() {
        Matrix matrix = new Matrix();
        matrix.preScale(2, 2);
        matrix.preTranslate(50, 20);
        matrix.postScale(0.2f, 0.5f);
        matrix.postTranslate(20, 20);
    }

    /**
     * No effect
     */
    private void buildCombinedMatrix() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(20, 20);
        matrix.preScale(0.2f, 0.5f);
        matrix.setScale(0.8f, 0.8f);
        matrix.postScale(3, 3);
        matrix.preTranslate(0.5f, 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // No drawable size means the ratios below would divide by zero, so the matrix is left
        // untouched.
        if (drawableWidth == 0 || drawableHeight == 0)
            return;

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        float scale;
        boolean useWidthScale;
        if (hasFlag(Align.CROP)) {
            // Cross-multiplied aspect test, true when the image is relatively narrower than the
            // view; e.g. a 100x200 image in a 300x300 view gives 30000 <= 60000, so the width
            // scale 3 is used and the 600 px tall image is cropped vertically (centred top =
            // -150).
            int widthTheoreticallyOccupiedByImageIfUseWidthScale = drawableWidth * viewHeight;
            int heightTheoreticallyOccupiedByImageIfUseHeightScale = viewWidth * drawableHeight;

            useWidthScale = widthTheoreticallyOccupiedByImageIfUseWidthScale <= heightTheoreticallyOccupiedByImageIfUseHeightScale;
            scale = computeScale(useWidthScale);

        } else if (hasFlag(Align.INSIDE)) {
            // Opposite test, so the whole image fits; e.g. a 200x100 image in 300x300 gives 60000
            // >= 30000, scale 1.5, height 150, centred top = 75.
            useWidthScale = drawableWidth * viewHeight >= viewWidth * drawableHeight;
            scale = computeFitScale(useWidthScale);
        } else {
            scaleToFill();
            return;
        }

        if (useWidthScale) {
            scaleVertically(scale);
        } else {
            scaleHorizontally(scale);
        }

    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Refreshes the cached size so the onMeasure that follows sees the current drawable.
        updateDrawableSize();
    }

    public void setCusScaleType(int scalFlags) {
        // Only a real change triggers relayout; requestLayout re-runs onMeasure to rebuild the
        // matrix and invalidate redraws it.
        if (scaleFlags != scalFlags) {
            this.scaleFlags = scalFlags;
            requestLayout();
            invalidate();
        }
    }

}
