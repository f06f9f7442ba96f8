/*
 * Before each touch is handled, decides whether the pull header may show: always when the
 * configured nav style is 0, otherwise only while IndexView's current index equals its home index.
 */
package cn.com.obrafen.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.views.index.IndexView;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.drararel.SlateApplication;

public class HideNavListView extends CheckFooterListView {

	public HideNavListView(Context context) {
		this(context, null);
	}

	public HideNavListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (SlateApplication.config.getNavStyle() == 0){
			setShowPull(true);
		}else {
			setShowPull(IndexView.currentIndex==IndexView.homeIndex);
		}
		return super.onTouchEvent(ev);
	}
}
