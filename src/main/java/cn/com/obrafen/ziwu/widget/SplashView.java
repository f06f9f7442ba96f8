/*
 * Full-screen splash surface. Once a bitmap is supplied, it fills the view with black and draws
 * the bitmap stretched to the screen size read at that moment, shifted down by the current
 * vertical offset. Before setBitmap is called nothing is painted.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.com.obrafen.ziwu.MyApplication;

public class SplashView extends View {

	private Bitmap splashBitmap;
	private Rect bounds;
	private int sizeHint;
	private int translateY;
	

	public SplashView(Context context) {
		this(context, null);
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (splashBitmap != null) {
			canvas.drawColor(Color.BLACK);
			canvas.translate(0, translateY);
			canvas.drawBitmap(splashBitmap, null, bounds, null);
		}
	}

	public void setBitmap(Bitmap bitmap, int islandscape) {
		this.splashBitmap = bitmap;
		bounds = new Rect(0, 0, MyApplication.screenWidth, MyApplication.screenHeight);
		invalidate();
	}

	/**
	 * postInvalidate allows the offset to be changed from a non-UI thread; a negative offset moves
	 * the image up.
	 */
	public void setTranslate(int offset) {
		this.translateY = offset;
		postInvalidate();
	}
}
