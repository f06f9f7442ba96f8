/*
 * View that, after its normal drawing, paints four white corner pieces over itself so that its
 * content appears with rounded corners against a white surround. Each piece is the area between a
 * square corner and a quarter circle of radius cornerRadius pixels. The arcs follow Android's
 * angle convention, measured clockwise from the positive x axis.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ViewBg extends View {
	
	private Paint paint;
	/**
	 * Radius in raw pixels, not scaled by screen density.
	 */
	private int cornerRadius = 30;
	
	public ViewBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	private void drawTopLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, cornerRadius);
		path.lineTo(0, 0);
		path.lineTo(cornerRadius, 0);
		// The arc starts at -90 degrees, the top of its circle at (30, 0) where the last lineTo
		// ended. It sweeps counter-clockwise to (0, 30), closing the wedge that lies outside the
		// arc.
		path.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), -90, -90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	private void drawBottomLeftCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(0, getHeight() - cornerRadius);
		path.lineTo(0, getHeight());
		path.lineTo(cornerRadius, getHeight());
		path.arcTo(new RectF(0, getHeight() - cornerRadius * 2, cornerRadius * 2, getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	private void drawBottomRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth() - cornerRadius, getHeight());
		path.lineTo(getWidth(), getHeight());
		path.lineTo(getWidth(), getHeight() - cornerRadius);
		path.arcTo(new RectF(getWidth() - cornerRadius * 2, getHeight() - cornerRadius * 2, getWidth(), getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	private void drawTopRightCorner(Canvas canvas) {
		Path path = new Path();
		path.moveTo(getWidth(), cornerRadius);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth() - cornerRadius, 0);
		path.arcTo(new RectF(getWidth() - cornerRadius * 2, 0, getWidth(), 0 + cornerRadius * 2), -90, 90);
		path.close();
		canvas.drawPath(path, paint);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Overriding draw rather than onDraw lets the corners cover the background and everything
		// else drawn by super.draw.
		super.draw(canvas);
		drawTopLeftCorner(canvas);
		drawTopRightCorner(canvas);
		drawBottomLeftCorner(canvas);
		drawBottomRightCorner(canvas);
	}

}
