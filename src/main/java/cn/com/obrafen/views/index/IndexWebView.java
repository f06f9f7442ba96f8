/*
 * Shows a web page under a pull-to-refresh header that is hidden by a negative top padding equal
 * to its measured height. onInterceptTouchEvent starts a pull only when the web view is scrolled
 * to its top and the finger moves or flings downward. onTouchEvent then moves the header with the
 * drag and, on a far enough release, reloads the page; the load listener hides the header again
 * when loading ends. isPulling and lastX/lastY are shared by both touch methods, so the down point
 * recorded on interception is the origin of the pull offset.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import androidx.core.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.obrafen.listener.ViewStatusListener;
import cn.com.obrafen.views.R;
import cn.com.obrafen.widget.BaseView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.drararel.util.AppUtils;

/**
 * 带下拉刷新的首页webview
 */
public class IndexWebView extends BaseView {
    private CommonWebView webView;
    private View refreshLayout;
    private TextView tipsText;
    private ProgressBar progressBar;
    // 下拉刷新头部高度
    private int headerHeight = 0;
    private final int touchSlop = ViewConfiguration.getTouchSlop();
    private final int minFlingVelocity = ViewConfiguration
            .getMinimumFlingVelocity();

    /**
     * Obtained lazily in interception and recycled after each onTouchEvent, or on any action other
     * than down or move.
     */
    private VelocityTracker velocityTracker;
    // 记住手指的X,Y坐标值
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    /**
     * Set by a qualifying move; cleared by up, cancel or any other non-move action.
     */
    private boolean isPulling = false;

    public IndexWebView(Context context) {
        this(context, null);
    }

    public IndexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.index_web_view, this);
        initViews3();
    }

    /**
     * 手指点是否在webview包含区域内
     */
    private boolean isPointInWebView(final float x, final float y) {
        // Uses this view's coordinates; points on the edges count as outside.
        return x > webView.getLeft() && x < webView.getRight()
                && y > webView.getTop() && y < webView.getBottom();
    }

    private void initViews3() {
        refreshLayout = this.findViewById(R.id.index_web_refresh_layout);
        tipsText = (TextView) refreshLayout.findViewById(R.id.head_tipsTextView);
        progressBar = (ProgressBar) refreshLayout
                .findViewById(R.id.head_progressBar);
        webView = (CommonWebView) this.findViewById(R.id.index_web_webview);
        webView.setShowColumn(true);
        updateCacheMode();
        // Runs after each load, ending the refreshing state shown on release.
        webView.setLoadListener(new CommonWebView.LoadListener() {

            @Override
            public void onLoadFinished(boolean flag) {
                if (refreshLayout != null) {
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setPadding(0, headerHeight * -1, 0, 0);
                }

            }
        });
    }

    private void updateCacheMode() {
        // Offline, cached copies are used first and the network only when nothing is cached.
        if (AppUtils.isNetworkAvailable(getContext())) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    public boolean isPageLoaded() {
        return webView.isLoadFinished();
    }

    @Override
    protected void retryLoad() {
        // Cache mode is re-checked so a refresh after reconnecting loads fresh content.
        updateCacheMode();
        webView.reload();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean bol = isPulling;
        final int action = MotionEventCompat.getActionMasked(ev);

        // During a pull, moves are intercepted without updating the tracker or stored coordinates,
        // so onTouchEvent measures from the original down point.
        if (isPulling && action == MotionEvent.ACTION_MOVE) {
            // 支持webview的移动
        } else {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            final float x = ev.getX();
            final float y = ev.getY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 按下的坐标
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 手指往下拉的距离
                    float offsetY = y - lastY;
                    float offsetX = x - lastX;
                    // Units of 1000 give pixels per second; positive Y velocity is downward.
                    velocityTracker.computeCurrentVelocity(1000);
                    // Needs the point inside the web view and the web view at its top. It also
                    // needs either a downward move beyond the slop with sideways drift under it,
                    // or a downward speed above the fling minimum. E.g. with a slop of 8, 20 down
                    // and 3 across qualifies; 20 down and 12 across does not unless fast enough.
                    if (isPointInWebView(x, y)
                            && webView.getScrollY() == 0
                            && (offsetY > touchSlop && Math.abs(offsetX) < touchSlop ||
                            velocityTracker.getYVelocity() > minFlingVelocity)) {
                        // 是否允许pull操作
                        isPulling = true;
                    }
                    break;
                // Up, cancel and other actions end tracking and clear the pull state.
                default:
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    isPulling = false;

            }
            bol = isPulling;
        }
        return bol;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured once; a zero height would be measured again on the next pass.
        if (refreshLayout != null && headerHeight == 0) {
            measureChild(refreshLayout, widthMeasureSpec, heightMeasureSpec);
            headerHeight = refreshLayout.getMeasuredHeight();
            refreshLayout.setPadding(0, headerHeight * -1, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 按下的坐标
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指往下拉的距离
                float offsetY = y - lastY;
                if (isPulling) {
                    // 对拉过来的距离做个衰减, 创造拉的阻力感
                    int topPadding = (int) ((offsetY / 2.0f - headerHeight) * 1);
                    refreshLayout.setPadding(0, topPadding, 0, 0);
                    if (webView.getTop() > headerHeight) {
                        // 当webview拉到到一定距离后，会提示放开可以更新页面
                        tipsText.setText(R.string.pull_to_refresh_release_label);
                    } else {
                        tipsText.setText(R.string.pull_to_refresh_pull_label);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isPulling = false;
                // Releasing at or past the header height keeps the header shown with the spinner
                // and reloads; otherwise it snaps back to hidden.
                if(webView.getTop() >= headerHeight){
                    refreshLayout.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(View.VISIBLE);
                    tipsText.setText(R.string.pull_to_refresh_refreshing_label);
                    retryLoad();
                }else {
                    refreshLayout.setPadding(0, headerHeight * -1, 0, 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                break;
            default:
        }
        // Released after every event here, so interception obtains a fresh tracker for the next
        // gesture.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // Up and cancel always return false because the pull flag is cleared first.
        return isPulling;
    }

    public void setData(String url) {
        webView.loadUrl(url);
    }

    public void setProcessListener(ViewStatusListener listener) {
        webView.setListener(listener);
    }
}
