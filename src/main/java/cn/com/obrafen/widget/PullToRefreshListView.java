/*
 * Adds a pull-down header to a ListView and drives it as a small state machine: DONE; PULL while
 * the header is pulled less than its height; RELEASE once it is pulled past that height;
 * REFRESHING after letting go in RELEASE. dispatchTouchEvent records where a gesture starts, and
 * onTouchEvent passes moves to onMove, which turns finger distance into header top padding. An up
 * or cancel then either starts the refresh or collapses the header. The header stays open in
 * REFRESHING until the caller invokes stopRefresh, and updateHeader keeps its text and spinner in
 * step with each state change.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obrafen.R;

/**
 * 下拉刷新ListView: pulling the list down from its top past the header's height and letting go
 * calls RefreshListener.onRefresh; stopRefresh hides the header again.
 */
public class PullToRefreshListView extends ListView implements
        AbsListView.OnScrollListener {
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    // 手指移动距离与header移动距离之比
    private static final float RATIO = 2f;

    private View headerView;
    private TextView tipsView;
    private ProgressBar progressBar;
    private int headerHeight;
    private int state = STATE_DONE;
    private RefreshListener refreshListener;
    private boolean showPull = true;
    private boolean tracking;
    private float startY;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
        setOnScrollListener(this);
    }

    private void initHeader(Context context) {
        headerView = LayoutInflater.from(context).inflate(
                R.layout.pull_to_refresh_header, this, false);
        tipsView = (TextView) headerView.findViewById(R.id.ptr_header_tips);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.ptr_header_progress);
        // Measured with UNSPECIFIED specs to learn its natural height, since no layout pass has
        // run yet.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus its own height collapses the header to zero height; pulling later
        // raises the padding toward zero and beyond.
        setHeaderPadding(-headerHeight);
        // Added as a non-selectable header, so it is list position 0, which isAtTop relies on.
        addHeaderView(headerView, null, false);
        updateHeader();
    }

    /**
     * 是否可以下拉
     */
    public void setShowPull(boolean showPull) {
        this.showPull = showPull;
    }

    /**
     * A null listener is allowed: a release still enters REFRESHING and shows the spinner, and
     * only stopRefresh closes it.
     */
    public void setonRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 结束刷新
     */
    public void stopRefresh() {
        // Resets from any state, so calling it while a pull is under way also hides the header.
        state = STATE_DONE;
        setHeaderPadding(-headerHeight);
        updateHeader();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The start point is kept here, as a row may take the down event itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            // No pull is tracked for a gesture that starts during a refresh, so the open header
            // cannot be dragged.
            tracking = state != STATE_REFRESHING;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Consuming the move keeps the list from scrolling while the header is pulled; when
            // onMove returns false, the list scrolls as usual.
            if (tracking && onMove(ev)) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        // A cancelled gesture is handled like a release, so a pull already in RELEASE still starts
        // the refresh.
        case MotionEvent.ACTION_CANCEL:
            if (state == STATE_RELEASE) {
                startRefresh();
            } else if (state == STATE_PULL) {
                state = STATE_DONE;
                setHeaderPadding(-headerHeight);
                updateHeader();
            }
            tracking = false;
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * @return true while the move pulls the header
     */
    private boolean onMove(MotionEvent ev) {
        float dy = ev.getY() - startY;
        if (!showPull || !isAtTop()) {
            return false;
        }
        // Example with a header 80 px high: a 120 px drag gives offset 60, state PULL and padding
        // -20; a 200 px drag gives offset 100, state RELEASE and padding 20, so the header grows
        // past its own height.
        int offset = (int) (dy / RATIO);
        // Dragging back above the start point collapses the header and hands the move back to the
        // list.
        if (offset <= 0) {
            if (state != STATE_DONE) {
                state = STATE_DONE;
                setHeaderPadding(-headerHeight);
                updateHeader();
            }
            return false;
        }
        int newState = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
        if (newState != state) {
            state = newState;
            updateHeader();
        }
        setHeaderPadding(offset - headerHeight);
        // Keeps the list scrolled to its top while the header padding grows.
        setSelection(0);
        return true;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        // Zero padding shows the header at its natural height for the whole refresh.
        setHeaderPadding(0);
        updateHeader();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // A null first child, as before any layout, counts as at the top; otherwise the first row
        // may sit up to headerHeight above the list's top padding.
        return first == null || first.getTop() >= getListPaddingTop() - headerHeight;
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top,
                headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    private void updateHeader() {
        progressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
        case STATE_RELEASE:
            tipsView.setText(R.string.ptr_release);
            break;
        case STATE_REFRESHING:
            tipsView.setText(R.string.ptr_refreshing);
            break;
        default:
            tipsView.setText(R.string.ptr_pull);
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 下拉刷新监听
     */
    public interface RefreshListener {
        /** 松开开始刷新 */
        public void onRefresh();
    }
}
