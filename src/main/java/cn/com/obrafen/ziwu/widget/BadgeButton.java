/*
 * Button that draws a small badge bitmap with a centred number to the right of its centre or below
 * it, on top of the normal button drawing. setNumberPosition picks the layout, loads the badge
 * bitmap, widens the matching padding and sets the text size. setBadgeNumber stores the number and
 * schedules a redraw, and onDraw reads both values. A nonzero number is drawn with the bitmap
 * loaded by setNumberPosition, so that call has to come first. Zero uses the bitmap loaded in init
 * and is drawn only in the right-hand layout.
 */
package cn.com.obrafen.ziwu.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import cn.com.obrafen.ziwu.R;

@SuppressLint("DrawAllocation")
public class BadgeButton extends Button {
	/**
	 * Shown as text; zero selects the default-badge branch in onDraw.
	 */
	private int badgeNumber;
	public static final int POSITION_RIGHT = 0; // 徽标在右边
	public static final int POSITION_BOTTOM = 1;
	/**
	 * Either POSITION_RIGHT or POSITION_BOTTOM; any value other than POSITION_RIGHT is drawn like
	 * POSITION_BOTTOM when the number is nonzero, and not at all when it is zero.
	 */
	private int numberPosition;

	private Options decodeOptions;

	private Bitmap positionBadge;

	private Bitmap defaultBadge;

	private Paint textPaint;

	public BadgeButton(Context context) {
		super(context);

		init();
	}

	public BadgeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);



		init();
	}

	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		decodeOptions = new Options();
		// Requests 32-bit ARGB so the decoded badge keeps full alpha when drawn over the button.
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		defaultBadge = BitmapFactory.decodeResource(getResources(),
				R.drawable.ico_badge_1, decodeOptions);

		// 显示消息数字
		textPaint = new Paint();
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect bounds = new Rect();
		// Only the first character is measured, so the height used for vertical centring comes
		// from that one digit. For a button 48 high and a digit 8 high, the baseline lands at (8 +
		// 48) / 2 = 28.
		textPaint.getTextBounds(String.valueOf(badgeNumber), 0, 1, bounds);
		if (badgeNumber == 0) {
			if (numberPosition == POSITION_RIGHT) {
				canvas.drawBitmap(
						defaultBadge,
						getWidth() / 2 + defaultBadge.getWidth() / 6,
						(getHeight() - defaultBadge.getHeight()) / 2,
						textPaint);
				// The paint is centre-aligned, so x = width/2 + 2/3 of the badge width is the
				// middle of a badge whose left edge is at width/2 + 1/6 of it. A button 200 wide
				// with a badge 30 wide gives a bitmap left edge of 105 and a text centre of 120.
				canvas.drawText(String.valueOf(badgeNumber), getWidth() / 2
						+ defaultBadge.getWidth() * 2 / 3, (bounds.height() + getHeight()) / 2, textPaint);
			}
		} else {
			if (numberPosition == POSITION_RIGHT) {
				canvas.drawBitmap(positionBadge,
						getWidth() / 2 + positionBadge.getWidth() / 6,
						(getHeight() - positionBadge.getHeight()) / 2,
						textPaint);
				canvas.drawText(String.valueOf(badgeNumber), getWidth() / 2
						+ positionBadge.getWidth() * 2 / 3, (bounds.height() + getHeight()) / 2,
						textPaint);
			} else {
				// In the bottom layout the bitmap's left edge is at width/2 + badge/4 and the text
				// centre is at width/2 + 3/4 of the badge, e.g. 107 and 122 for a 200-wide button
				// and a 30-wide badge. The bitmap's top sits a third of the badge height down.
				canvas.drawBitmap(positionBadge,
						getWidth() / 2 + positionBadge.getWidth() / 4,
						 positionBadge.getHeight() / 3,
						textPaint);
				canvas.drawText(String.valueOf(badgeNumber), getWidth() / 2
						+ positionBadge.getWidth() * 3 / 4, bounds.height() / 2 + positionBadge.getHeight() * 5 / 6,
						textPaint);
			}
		}
	}

	public void setBadgeNumber(int badgeNumber) {
		this.badgeNumber = badgeNumber;
		invalidate();
	}

	public void setNumberPosition(int numberPosition) {
		this.numberPosition = numberPosition;
		if (numberPosition == POSITION_RIGHT) {
			positionBadge = BitmapFactory.decodeResource(getResources(),
					R.drawable.ico_badge_1, decodeOptions);
			// Right padding grows by 6/5 of the badge width (36 px for a 30-px badge), which
			// narrows the area the button lays out its own label in and leaves room for the badge.
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight()
					+ positionBadge.getWidth() * 6 / 5, getPaddingBottom());
			// Text size is set only here, so until this call the number is drawn at the paint's
			// default size.
			textPaint.setTextSize(11f);
		} else {
			positionBadge =  BitmapFactory.decodeResource(getResources(),
					R.drawable.ico_badge_1, decodeOptions);
			// The bottom layout instead pushes the content down by 3/4 of the badge height.
			setPadding(getPaddingLeft(), getPaddingTop()
					+ positionBadge.getHeight() * 3 / 4, getPaddingRight(),
					getPaddingBottom());
			textPaint.setTextSize(11f);
		}
	}
}
