/*
 * ImageView that can instead animate GIF bytes with android.graphics.Movie. While a Movie is held,
 * onMeasure and onDraw use it in place of the drawable, and each draw schedules the next, so the
 * animation runs continuously. Setting a resource, a URI or a non-null drawable drops the Movie
 * and returns the view to normal ImageView behaviour.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * GIF图片: plays a GIF given as data (setGifData) with android.graphics.Movie, scaled to fit
 * and centred; otherwise an ImageView.
 */
public class GifView extends ImageView {
    private Movie movie;
    /**
     * Uptime of the first frame drawn; 0 means not started, so the clock starts at the first draw
     * after setGifData.
     */
    private long movieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置GIF数据; data that is no GIF leaves the view as it was.
     */
    public void setGifData(byte[] data) {
        Movie decoded = data == null ? null : Movie.decodeByteArray(data, 0,
                data.length);
        // Decoding gives null for bytes that are not a GIF, and zero-sized results are rejected
        // too, so the scale in onDraw never divides by zero.
        if (decoded != null && decoded.width() > 0 && decoded.height() > 0) {
            movie = decoded;
            movieStart = 0;
            // Clears the old image; the override lets a null drawable keep the movie just
            // assigned.
            setImageDrawable(null);
            requestLayout();
            invalidate();
        }
    }

    public boolean isPlaying() {
        return movie != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(movie.width(), widthMeasureSpec);
        int height = resolveSize(movie.height(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A zero duration falls back to 1000 ms so the modulo stays valid; e.g. duration 800 with
        // 2000 ms elapsed shows time 400.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        // Fits the whole movie in the view: a 300×200 view and a 100×100 movie give scale 2 and a
        // horizontal offset of 50.
        float scale = Math.min((float) getWidth() / movie.width(),
                (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2,
                (getHeight() - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }

    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        if (drawable != null) {
            movie = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        movie = null;
        super.setImageResource(resId);
    }

    @Override
    public void setImageURI(android.net.Uri uri) {
        movie = null;
        super.setImageURI(uri);
    }
}
