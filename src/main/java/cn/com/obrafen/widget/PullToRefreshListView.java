package cn.com.obrafen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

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
    // 视为下拉的最小角度(与水平方向)
    private static final double PULL_ANGLE = 45;

    private View headerView;
    private TextView tipsView;
    private TextView timeView;
    private ProgressBar progressBar;
    private int headerHeight;
    private int state = STATE_DONE;
    private RefreshListener refreshListener;
    private View scrollView;
    private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = false;
    private boolean showTips = true;
    private boolean showProgress = true;
    private boolean showTime = false;
    private boolean checkAngle = false;
    private boolean showPull = true;
    private boolean tracking;
    private boolean pullUpReported;
    private float startX;
    private float startY;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private Handler handler = new Handler(Looper.getMainLooper());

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
        timeView = (TextView) headerView.findViewById(R.id.ptr_header_time);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.ptr_header_progress);
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        addHeaderView(headerView, null, false);
        updateHeader();
    }

    /**
     * @param pullDown 下拉刷新
     * @param pullUp   在底部上拉时通知onPullUp
     */
    public void setPullConfig(boolean pullDown, boolean pullUp) {
        this.pullDownEnabled = pullDown;
        this.pullUpEnabled = pullUp;
    }

    /**
     * header中显示的内容
     *
     * @param showTips     提示文字
     * @param showProgress 刷新时的进度条
     * @param showTime     上次刷新时间
     */
    public void setParam(boolean showTips, boolean showProgress, boolean showTime) {
        this.showTips = showTips;
        this.showProgress = showProgress;
        this.showTime = showTime;
        updateHeader();
    }

    /**
     * 只在手指移动方向接近垂直时下拉
     */
    public void setCheck_angle(boolean checkAngle) {
        this.checkAngle = checkAngle;
    }

    /**
     * 是否可以下拉
     */
    public void setShowPull(boolean showPull) {
        this.showPull = showPull;
    }

    /**
     * 自己处理横向滑动的view (e.g. a header gallery): a touch that starts on it never pulls.
     */
    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public void setonRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 结束刷新
     *
     * @param showDone 先显示"刷新完成"
     * @param delay    显示的毫秒数
     */
    public void stopRefresh(boolean showDone, int delay) {
        if (showDone && delay > 0) {
            progressBar.setVisibility(View.GONE);
            tipsView.setText(R.string.ptr_refresh_done);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishRefresh();
                }
            }, delay);
        } else {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        state = STATE_DONE;
        timeView.setText(getContext().getString(R.string.ptr_last_update,
                new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date())));
        setHeaderPadding(-headerHeight);
        updateHeader();
        if (refreshListener != null) {
            refreshListener.onRefreshDone();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The start point is kept here, as a row may take the down event itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
            tracking = state != STATE_REFRESHING && !isInScrollView(ev);
            pullUpReported = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            if (tracking && onMove(ev)) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (state == STATE_RELEASE) {
                startRefresh();
            } else if (state == STATE_PULL) {
                state = STATE_DONE;
                setHeaderPadding(-headerHeight);
                updateHeader();
                if (refreshListener != null) {
                    refreshListener.onReset();
                }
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
        float dx = ev.getX() - startX;
        float dy = ev.getY() - startY;
        if (checkAngle && state == STATE_DONE && Math.abs(dx) > 0) {
            double angle = Math.atan(Math.abs(dy) / Math.abs(dx)) / Math.PI * 180;
            if (angle < PULL_ANGLE) {
                return false;
            }
        }
        if (dy < 0 && pullUpEnabled && !pullUpReported && isAtEnd()) {
            pullUpReported = true;
            if (refreshListener != null) {
                refreshListener.onPullUp();
            }
        }
        if (!pullDownEnabled || !showPull || !isAtTop()) {
            return false;
        }
        int offset = (int) (dy / RATIO);
        if (offset <= 0) {
            if (state != STATE_DONE) {
                state = STATE_DONE;
                setHeaderPadding(-headerHeight);
                updateHeader();
            }
            return false;
        }
        if (state == STATE_DONE && refreshListener != null) {
            refreshListener.onPullDown();
        }
        int newState = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
        if (newState != state) {
            state = newState;
            updateHeader();
        }
        setHeaderPadding(offset - headerHeight);
        setSelection(0);
        return true;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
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
        return first == null || first.getTop() >= getListPaddingTop() - headerHeight;
    }

    private boolean isAtEnd() {
        return totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    private boolean isInScrollView(MotionEvent ev) {
        if (scrollView == null || !scrollView.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        scrollView.getGlobalVisibleRect(rect);
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top,
                headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    private void updateHeader() {
        tipsView.setVisibility(showTips ? View.VISIBLE : View.GONE);
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(showProgress && state == STATE_REFRESHING ? View.VISIBLE
                : View.GONE);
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
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 下拉刷新监听
     */
    public interface RefreshListener {
        /** 下拉未达到刷新距离就松开 */
        public void onReset();

        /** stopRefresh之后 */
        public void onRefreshDone();

        /** 松开开始刷新 */
        public void onRefresh();

        /** 在底部上拉 */
        public void onPullUp();

        /** 开始下拉 */
        public void onPullDown();
    }
}
