/*
 * ViewPager that contains an AtlasViewPager and leaves horizontal drags over it to that inner
 * pager. A drag that starts over the inner pager is intercepted here only in two cases: the inner
 * pager is on its first page and the finger moves right, or it is on its last page and the finger
 * moves left. At either end the outer pager therefore takes over.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.widget.AtlasViewPager;

public class TileGalleryPager extends ViewPager {

	private AtlasViewPager atlasPager;
	private float downX;

	public TileGalleryPager(Context context) {
		this(context, null);
	}

	public TileGalleryPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean canScrollParent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded only for down events that land inside the inner pager, since this method is
			// called only for those.
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (atlasPager.getCurrentItem() == 0) {
				if (downX <= ev.getX()) {
					return true;
				}
			}
			if (atlasPager.getCurrentItem() == atlasPager.getTotalNum() - 1) {
				if (downX >= ev.getX()) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (atlasPager != null) {
			Rect atlasRect = new Rect();
			atlasPager.getGlobalVisibleRect(atlasRect);
			// Raw screen coordinates are used because getGlobalVisibleRect reports the inner
			// pager's area in screen space.
			if (atlasRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				if (!canScrollParent(ev)) {
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setAtlasViewPager(AtlasViewPager pager) {
		this.atlasPager = pager;
	}

}
