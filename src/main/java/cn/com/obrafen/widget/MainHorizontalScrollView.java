/*
 * Runs a three-stop horizontal slider: scroll x 0 shows the left panel, midPosition is the closed
 * middle state, and rightPosition shows the right panel. setButtons and setChildViews must be
 * called first, and a one-shot global layout listener then sizes the children, computes the three
 * stops in updateLayout and reveals the view at the first child's width. Touches are intercepted
 * only when none of the registered views or steep drags claim them. A release becomes a fling that
 * steps between stops, a quick tap that returns to the middle, or a settle to the nearest stop.
 * Every move goes through setScrollState, which updates the open flags and notifies the state
 * listener.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import cn.com.obrafen.listener.ChildLayouter;
import cn.com.obrafen.listener.ScrollStateListener;
import cn.com.obrafen.listener.ScrollStopListener;
import cn.com.obrafen.util.ActivityInitializer;
import cn.com.obrafen.util.AppConfig;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MainHorizontalScrollView extends HorizontalScrollView {
	// 打开态-左(侧栏)
	private static final int MOVE_HALF_LEFT = 1;
	// 关闭态
	private static final int MOVE_CENTER = 0;
	// 打开态-右(文章)
	private static final int MOVE_HALF_RIGHT = 2;
	// swip方向-向左
	private static final int DIRECTION_LEFT = 1;
	// swip方向-向右
	private static final int DIRECTION_RIGHT = 2;
	// fling 速度
	private static final int FLING_VELOCITY = 2000;
	// 斜着滑动判断时候的角度
	private static final double ANGLE_THRESHOLD = 30;
	/**
	 * A release sooner than this many milliseconds after the down counts as a tap and scrolls back
	 * to the middle.
	 */
	private static final long TAP_TIMEOUT = 500;
	/**
	 * Milliseconds between two reads of the scroll x in the stop check.
	 */
	private static final int POST_DELAY = 100;
	// 调整margin
	public static int leftMargin = 0;
	/**
	 * Both margins are static, so all instances share them; updateLayout reads both, and
	 * onTouchEvent reads rightMargin while the right panel is fully open.
	 */
	public static int rightMargin = 0;
	private View leftButton;
	private View rightButton;
	/**
	 * Last x reported to onScrollChanged. It is not updated while intercept is set.
	 */
	private int currentScrollX;
	private boolean leftOpen;
	private boolean rightOpen;
	/**
	 * Scroll x of the middle and right stops. updateLayout fills each one only while it is still
	 * zero, so later layouts keep the first values unless the left view is GONE.
	 */
	private int midPosition;
	private int rightPosition;
	/**
	 * One-shot pass for scrollTo while intercept is set; the first scrollTo through the gate
	 * clears it.
	 */
	boolean scrollAllowed;
	private MainHorizontalScrollView self;
	private View leftView;
	private View rightView;
	private Runnable scrollCheckTask;
	private int savedScrollX;
	/**
	 * Scroll x past which a release to the right of the middle settles on the right stop.
	 */
	private int threshold;
	private int targetPosition;
	/**
	 * Which side of the middle a drag from the closed state has reached; setScrollState resets it
	 * to MOVE_CENTER.
	 */
	private int pendingState = MOVE_CENTER;
	private int swipeDirection;
	/**
	 * When set, the view ignores touches and scroll callbacks and only moves through
	 * setScrollState or the layout pass.
	 */
	private boolean intercept;
	private ScrollStateListener stateListener;
	private List<View> scrollViews = new ArrayList<View>();
	private VelocityTracker velocityTracker;
	/**
	 * Down x relative to this view, read by canPagerScroll to tell the drag direction over a
	 * pager.
	 */
	private float downX;
	private float lastRawX;
	private float lastRawY;
	// 是否把手势事件往上传递
	private boolean passToUp = false;
	private Context context;
	private float touchX;
	private double angle;
	private WidthListener widthListener;
	private long downTime = 0;
	/**
	 * Fires when the polling after a touch down sees the scroll x unchanged, and jumps to the
	 * nearest stop without animation.
	 */
	private ScrollStopListener scrollStopListener = new ScrollStopListener() {

		@Override
		public void onScrollStop() {
			settle(true, false);
		}
	};

	public MainHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public MainHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Returns on the first registered view that claims the touch. Null entries are skipped, and an
	 * empty list gives false.
	 */
	private boolean isTouchInViews(MotionEvent ev) {
		boolean flag = false;
		if (ListUtils.isNotEmpty(scrollViews)) {
			for (View view : scrollViews) {
				if (view != null) {
					if (view instanceof AtlasViewPager) {
						flag = isTouchInPager(ev, (AtlasViewPager) view);
					} else {
						flag = isTouchInView(ev, view);
					}
					if (flag) {
						return flag;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Compares screen coordinates, since both getGlobalVisibleRect and getRawX/getRawY are in
	 * screen space.
	 */
	private boolean isTouchInView(MotionEvent ev, View view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
	}

	/**
	 * 滑动pager时，如果首页往右划，末页往左划，则执行此函数
	 */
	private boolean isTouchInPager(MotionEvent ev, AtlasViewPager view) {
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		boolean flag = rect.contains((int) ev.getRawX(), (int) ev.getRawY());
		if (flag) {
			// canPagerScroll is true on a down, on any action other than move, or when the pager
			// sits at an edge and the drag points outward. In those cases this view may still take
			// the touch; otherwise the pager keeps it.
			if (canPagerScroll(view, ev))
				return false;
			return true;
		}
		return false;
	}

	/**
	 * 非首、末页touch事件的处理
	 */
	private boolean canPagerScroll(AtlasViewPager view, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// On the first page, a finger at or to the right of the down point is an outward drag;
			// the last page mirrors this.
			if (view.getCurrentItem() == 0 && downX <= ev.getX()) {
				return true;
			}
			if (view.getCurrentItem() == view.getTotalNum() - 1
					&& downX >= ev.getX()) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * scrollAllowed is raised before the scroll so that the gate in scrollTo lets it through while
	 * intercept is set.
	 */
	private void scrollToPosition(int newX, boolean anim) {
		scrollAllowed = true;
		if (anim)
			smoothScrollTo(newX, 0);
		else
			scrollTo(newX, 0);
	}

	/**
	 * 斜着滑动的处理
	 */
	private boolean isHorizontalSwipe(MotionEvent ev) {
		float rawY = ev.getRawY();
		float rawX = ev.getRawX();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = rawX;
			lastRawX = rawX;
			lastRawY = rawY;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float a = Math.abs(rawY - lastRawY);
			float b = Math.abs(rawX - lastRawX);
			// The angle is measured from horizontal. For dx 10 and dy 10 it is 45 degrees, above
			// 30, so the method returns true and interception is refused. For dx 10 and dy 3 it is
			// about 16.7 degrees, so it returns false. With dx 0 the ratio is infinite and the
			// angle is 90 degrees.
			angle = (Math.atan(a / b) / Math.PI) * 180;
			lastRawX = rawX;
			lastRawY = rawY;
			if (angle > ANGLE_THRESHOLD)
				return true;
		}
		return false;
	}

	private void init() {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setFillViewport(true);
		// Stays hidden until the posted runnable in ChildLayoutListener scrolls to the first stop.
		setVisibility(View.INVISIBLE);
		setFadingEdgeLength(0);
		clearViews();
		self = this;
		leftOpen = false;
		rightOpen = false;
		scrollCheckTask = new Runnable() {
			@Override
			public void run() {
				// Polls every POST_DELAY ms from a touch down until the finger moves. It fires the
				// stop listener only when two checks see the same scroll x.
				if (getScrollX() == savedScrollX) {
					if (scrollStopListener != null)
						scrollStopListener.onScrollStop();
				} else {
					scheduleScrollCheck();
				}
			}
		};
	}

	/**
	 * Snapshots the x for the next comparison. Removing the callback first keeps at most one check
	 * pending.
	 */
	private void scheduleScrollCheck() {
		savedScrollX = getScrollX();
		removeCallbacks(scrollCheckTask);
		postDelayed(scrollCheckTask, POST_DELAY);
	}

	/**
	 * 判断滑动方向
	 */
	private void updatePendingState() {
		// Only a drag from the closed state records a side; while a panel is open the value stays
		// as setScrollState left it.
		if (leftOpen || rightOpen)
			return;
		if (currentScrollX > midPosition)
			pendingState = MOVE_HALF_RIGHT;
		else if (currentScrollX < midPosition)
			pendingState = MOVE_HALF_LEFT;
		else
			pendingState = MOVE_CENTER;
	}

	/**
	 * swip手势触发的滑动效果
	 */
	private void finishSwipe() {
		// A left swipe means the finger moved left. From the closed state with no side recorded, a
		// left swipe opens the right panel and a right swipe opens the left one. A swipe back
		// toward the middle closes whichever side was recorded.
		if (leftOpen) {
			if (swipeDirection == DIRECTION_LEFT)
				setScrollState(MOVE_CENTER, false);
		} else if (rightOpen) {
			if (swipeDirection == DIRECTION_RIGHT)
				setScrollState(MOVE_CENTER, false);
		} else {
			if (pendingState == MOVE_CENTER) {
				if (swipeDirection == DIRECTION_LEFT)
					setScrollState(MOVE_HALF_RIGHT, false);
				else if (swipeDirection == DIRECTION_RIGHT)
					setScrollState(MOVE_HALF_LEFT, false);
			} else if (pendingState == MOVE_HALF_LEFT) {
				if (swipeDirection == DIRECTION_LEFT)
					setScrollState(MOVE_CENTER, false);
				else if (swipeDirection == DIRECTION_RIGHT)
					setScrollState(MOVE_HALF_LEFT, false);
			} else {
				if (swipeDirection == DIRECTION_LEFT)
					setScrollState(MOVE_HALF_RIGHT, false);
				else if (swipeDirection == DIRECTION_RIGHT)
					setScrollState(MOVE_CENTER, false);
			}
		}
	}

	/**
	 * 更新按钮可见性
	 */
	private void updateButtonVisibility() {
		// The left view shows only while scrolled left of the middle, the right view only while
		// right of it, and at exactly the middle both are GONE. leftView must be set.
		if (currentScrollX < midPosition) {
			if (leftView.getVisibility() != View.VISIBLE)
				leftView.setVisibility(View.VISIBLE);
			if (rightView != null && rightView.getVisibility() != View.GONE)
				rightView.setVisibility(View.GONE);
		} else if (currentScrollX > midPosition) {
			if (leftView.getVisibility() != View.GONE)
				leftView.setVisibility(View.GONE);
			if (rightView != null && rightView.getVisibility() != View.VISIBLE)
				rightView.setVisibility(View.VISIBLE);
		} else {
			if (leftView.getVisibility() != View.GONE)
				leftView.setVisibility(View.GONE);
			if (rightView != null && rightView.getVisibility() != View.GONE)
				rightView.setVisibility(View.GONE);
		}
	}

	/**
	 * 计算滑动宽度
	 */
	private void updateLayout() {
		// With a GONE left view the middle stop is x 0. Otherwise it is the left view's width
		// minus its button and leftMargin, for example 400 - 60 - 0 = 340.
		if (leftView.getVisibility() == View.GONE) {
			midPosition = 0;
			targetPosition = rightView.getMeasuredWidth() - rightButton.getMeasuredWidth() - leftMargin;
		}else{
			if (midPosition == 0) {
				targetPosition = leftView.getMeasuredWidth()- leftButton.getMeasuredWidth() - leftMargin;
				midPosition = targetPosition;
			}
		}
		// For example, a right view 400 wide with a 60 button and rightMargin 0 gives
		// rightPosition 340 + 340 = 680. The threshold below subtracts half of targetPosition,
		// which is 170 here, giving 510.
		if (rightPosition == 0) {
			if (rightButton.getVisibility() == View.VISIBLE) {
				rightPosition = midPosition + rightView.getMeasuredWidth()- rightButton.getMeasuredWidth() - rightMargin;
			} else {
				rightPosition = midPosition + leftView.getMeasuredWidth()- leftButton.getMeasuredWidth() - rightMargin;
			}
		}
		// 区分域值
		threshold = rightPosition - targetPosition / 2;
		// 根据设置宽度更新侧边栏里的宽度
		leftView.getLayoutParams().width = targetPosition;
		// The padding shifts the right view's content past the visible button strip plus
		// rightMargin.
		if (rightView != null) {
			if (rightButton.getVisibility() == View.VISIBLE) {
				rightView.setPadding(rightButton.getMeasuredWidth() + rightMargin, 0, 0, 0);
			} else {
				rightView.setPadding(leftButton.getMeasuredWidth() + rightMargin, 0, 0, 0);
			}
		}
		// The listener receives targetPosition, which at this point is the width just applied to
		// the left view.
		if (widthListener != null) {
			widthListener.onWidthChanged(targetPosition);
		}
	}

	/**
	 * 清除需要处理的touch事件view
	 */
	public void clearViews() {
		scrollViews.clear();
	}

	/**
	 * 设置滑动状态 0=中间，1=打开态-左(侧栏)，2=打开态-右(文章)
	 */
	public void setScrollState(int state, boolean anim) {
		// Any value other than 0 or 1 is treated as the right-open state.
		if (state == MOVE_CENTER) {
			leftOpen = false;
			rightOpen = false;
			targetPosition = midPosition;
			scrollToPosition(midPosition, anim);
		} else if (state == MOVE_HALF_LEFT) {
			leftOpen = true;
			rightOpen = false;
			targetPosition = 0;
			scrollToPosition(0, anim);
			ActivityInitializer.onLeftOpened(context);

			// In intercept mode onScrollChanged returns early, so panel visibility is set here
			// instead.
			if (intercept && leftView != null
					&& leftView.getVisibility() != View.VISIBLE)
				leftView.setVisibility(View.VISIBLE);

			if (intercept && rightView != null
					&& rightView.getVisibility() != View.GONE)
				rightView.setVisibility(View.GONE);
		} else {
			leftOpen = false;
			rightOpen = true;
			targetPosition = rightPosition;
			scrollToPosition(rightPosition, anim);
			ActivityInitializer.onRightOpened(context);

			if (intercept && rightView != null
					&& rightView.getVisibility() != View.VISIBLE)
				rightView.setVisibility(View.VISIBLE);

			if (intercept && leftView != null
					&& leftView.getVisibility() != View.GONE)
				leftView.setVisibility(View.GONE);
		}
		if (stateListener != null)
			stateListener.onStateChanged(state);
		pendingState = MOVE_CENTER;
	}

	/**
	 * 自动移动停止的处理
	 * 
	 * @param smooth
	 *            -- 是否自动移动
	 */
	private void settle(boolean smooth, boolean move) {
		// With midPosition 340 and threshold 510: x 160 is below 170 and goes to 0, x 300 returns
		// to 340, x 450 returns to 340, and x 600 opens the right panel at 680.
		if (currentScrollX <= midPosition) {
			// 打开左侧
			if (currentScrollX < (midPosition / 2)) {
				targetPosition = 0;
				// 回到中间
			} else {
				targetPosition = midPosition;
			}
		} else {
			// 回到中间
			if (currentScrollX < threshold) {
				targetPosition = midPosition;
				// 打开右侧
			} else {
				targetPosition = rightPosition;
			}
		}

		// 自动移动
		if (smooth) {
			if (targetPosition == 0) {
				setScrollState(MOVE_HALF_LEFT, move);
			} else if (targetPosition == midPosition) {
				setScrollState(MOVE_CENTER, move);
			} else {
				setScrollState(MOVE_HALF_RIGHT, move);
			}
		} else {
			// 关闭
			if (AppConfig.getAppId() == 102) {
				if (currentScrollX == 0) {
					setScrollState(MOVE_CENTER, false);
				}
			}
		}
	}

	/**
	 * 添加需要touch的view
	 */
	public void addTouchView(View view) {
		// Duplicates are ignored, so adding the same view twice makes no difference.
		if (!scrollViews.contains(view))
			scrollViews.add(view);
	}

	/**
	 * 切换左侧或右侧的打开状态
	 */
	public void toggleState(boolean isLeft) {
		if (isLeft)
			setScrollState(leftOpen ? MOVE_CENTER : MOVE_HALF_LEFT, false);
		else
			setScrollState(rightOpen ? MOVE_CENTER : MOVE_HALF_RIGHT, false);
	}

	/**
	 * 设置子View
	 */
	public void setChildViews(View[] childViews, ChildLayouter layouter,
			View leftView, View rightView) {
		// The container is the scroll view's first child and must already exist. Children are
		// added invisibly here, and their real sizes are applied in ChildLayoutListener after the
		// next layout pass.
		this.leftView = leftView;
		this.rightView = rightView;
		ViewGroup container = (ViewGroup) getChildAt(0);
		for (int i = 0; i < childViews.length; i++) {
			if (childViews[i].getVisibility() != View.GONE)
				childViews[i].setVisibility(View.INVISIBLE);
			container.addView(childViews[i]);
		}
		ChildLayoutListener l = new ChildLayoutListener(container, childViews,
				layouter);
		getViewTreeObserver().addOnGlobalLayoutListener(l);
	}

	public void scrollToMiddle() {
		setScrollState(MOVE_CENTER, true);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuit order matters: when a registered view claims the touch, isHorizontalSwipe
		// does not run and its last raw coordinates are not updated.
		if (intercept || passToUp || isTouchInViews(ev)
				|| isHorizontalSwipe(ev))
			return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The super call is skipped as well, so neither currentScrollX nor the panel visibility
		// follows the scroll.
		if (intercept)
			return;
		super.onScrollChanged(l, t, oldl, oldt);
		this.currentScrollX = l;
		// With smooth false, settle only recomputes targetPosition, except for its app-id close at
		// x 0.
		settle(false, true);
		updateButtonVisibility();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if (intercept)
			return flag;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float rawX = ev.getRawX();
		// 满足以下条件之一的就不能滑动
		if (currentScrollX <= midPosition) {
			if ((currentScrollX == 0 && rawX < midPosition)) {
				return flag;
			}
		} else {
			if (currentScrollX == rightPosition
					&& rawX > (rightButton.getMeasuredWidth() + rightMargin)) {
				return flag;
			}
		}
		// The down starts the stop polling, so a touch that never moves still snaps to a stop.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downTime = System.currentTimeMillis();
			scheduleScrollCheck();
			touchX = rawX;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag settles on release, so the check the down started stops here.
			removeCallbacks(scrollCheckTask);
			if (touchX < rawX)
				swipeDirection = DIRECTION_RIGHT;
			else if (touchX > rawX)
				swipeDirection = DIRECTION_LEFT;
			touchX = rawX;
			updatePendingState();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			VelocityTracker tracker = velocityTracker;
			tracker.computeCurrentVelocity(1000);
			int initialVelocity = (int) tracker.getXVelocity();
			// swip处理
			boolean swipe = Math.abs(initialVelocity) > FLING_VELOCITY;
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			// Returning before super.onTouchEvent means the built-in fling of HorizontalScrollView
			// never starts on release.
			if (swipe) {
				finishSwipe();
				swipeDirection = 0;
				return true;
			}
			if (System.currentTimeMillis() - downTime < TAP_TIMEOUT) {
				scrollToMiddle();
			} else {
				settle(true, true);
			}
			downTime = 0;
			return true;
		}
		// Exceptions from the base handling are logged and the event is reported as consumed.
		try {
			flag = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return flag;
	}

	@Override
	public void scrollTo(int x, int y) {
		// While intercept is set, only the first scrollTo after scrollAllowed is raised takes
		// effect.
		if (intercept) {
			if (scrollAllowed) {
				super.scrollTo(x, y);
				scrollAllowed = false;
			}
		} else {
			super.scrollTo(x, y);
		}
	}

	public void setButtons(View leftBtn, View rightBtn) {
		leftButton = leftBtn;
		rightButton = rightBtn;
	}

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	public void setListener(ScrollStateListener listener) {
		this.stateListener = listener;
	}

	/**
	 * 设置是否把手势事件往上传
	 */
	public void setPassToUp(boolean passToUp) {
		this.passToUp = passToUp;
	}

	public void setViewListener(WidthListener listener) {
		this.widthListener = listener;
	}

	/**
	 * 当view中宽度发生变化时
	 */
	public interface WidthListener {
		public void onWidthChanged(int width);
	}

	/**
	 * 在 child 布局加载后设置各子View的宽高
	 */
	public class ChildLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		private ViewGroup container;
		private View[] childViews;
		private ChildLayouter layouter;
		private int firstWidth;

		public ChildLayoutListener(ViewGroup container, View[] childViews,
				ChildLayouter layouter) {
			this.container = container;
			this.childViews = childViews;
			this.layouter = layouter;
		}

		@Override
		public void onGlobalLayout() {
			// Removed at once so the sizing runs only for the first layout pass after
			// setChildViews.
			self.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			// Assumes the child views occupy the first childViews.length slots of the container,
			// as setChildViews added them.
			container.removeViewsInLayout(0, childViews.length);
			int parentWidth = self.getMeasuredWidth();
			int parentHeight = self.getMeasuredHeight();
			int[] widthHeight = new int[2];
			firstWidth = 0;
			for (int i = 0; i < childViews.length; i++) {
				// The tag's text is parsed as the child type; an untagged child uses type 0.
				if (childViews[i].getTag() == null)
					layouter.setChildType(0);
				else
					layouter.setChildType(ListUtils.toInt(childViews[i].getTag().toString()));
				layouter.getChildSize(i, parentWidth, parentHeight, widthHeight);
				// GONE children are not added back, so they leave the container for good.
				if (childViews[i].getVisibility() != View.GONE) {
					childViews[i].setVisibility(View.VISIBLE);
					container.addView(childViews[i], widthHeight[0],
							widthHeight[1]);
				}
				if (i == 0)
					firstWidth += widthHeight[0];
			}
			if (childViews[0].getVisibility() == View.GONE)
				firstWidth = 0;
			// Posted so the scroll happens after this layout pass; it runs after updateLayout
			// below has set the stops.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					scrollAllowed = true;
					self.scrollTo(firstWidth, 0);
					self.setVisibility(View.VISIBLE);
				}
			});
			updateLayout();
		}
	}
}
