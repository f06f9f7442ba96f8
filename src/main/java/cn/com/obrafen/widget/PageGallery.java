/*
 * Turns each fling into a single one-item step by replaying it as a directional key press, instead
 * of letting the gallery scroll freely. The scroll flag records that a touch has arrived.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PageGallery extends Gallery {
	private boolean scroll = false;

	public boolean getScroll() {
		return scroll;
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	public PageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result;
		if (e1 != null && e2 != null) {
			int keyCode;
			// A finger that ends at or to the right of where it started maps to DPAD_LEFT, which
			// moves to the previous item.
			if (e2.getX() >= e1.getX()) {
				keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			} else {
				keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			}

			result = onKeyDown(keyCode, new KeyEvent(e2.getAction(), keyCode));
		} else {
			result = super.onFling(e1, e2, velocityX, velocityY);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch sets the flag; among touch events, only ACTION_CANCEL clears it.
		scroll = true;
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			scroll = false;
		}
		return super.onTouchEvent(event);
	}
}
