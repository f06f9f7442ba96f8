/*
 * Adds a load-more footer to PullToRefreshListView. The footer is attached at construction but
 * collapsed. loadMore starts either from a footer tap in the click-to-load state or when scrolling
 * comes to rest at the last row; it shows the progress bar and calls the OnLoadMoreListener. The
 * caller then ends the cycle with setClickToLoad, resetState or hideFooter. expandFooter and
 * collapseFooter decide whether the attached footer takes up space.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.com.drararel.R2;

public class CheckFooterListView extends PullToRefreshListView {

    private View footerView;
    private Context context;
    private int footerHeight;
    private TextView footerText;
    private View progressBar;
    /**
     * Holds one of the three STATE_ constants. LOADING blocks auto-load on scroll, and only
     * CLICK_TO_LOAD lets a footer tap start a load.
     */
    private int footerState = STATE_IDLE;
    /**
     * Updated on every onScroll and only read through isAtBottom.
     */
    private boolean atBottom;
    private OnLoadMoreListener callBack;

    private static final int STATE_LOADING = 1;
    private static final int STATE_CLICK_TO_LOAD = 2;
    private static final int STATE_IDLE = 3;

    public CheckFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFooter();

    }

    public CheckFooterListView(Context context) {
        this(context, null);
    }

    private void initFooter() {
        footerView = LayoutInflater.from(context).inflate(
                R2.layout.user_list_footer, null);
        footerHeight = context.getResources().getDimensionPixelSize(
                R2.dimen.footer_height);
        footerText = (TextView) footerView.findViewById(R2.id.user_footer_text);
        progressBar = footerView.findViewById(R2.id.user_footer_progressBar);
        footerView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (footerState == STATE_CLICK_TO_LOAD) {
                    loadMore();
                }
            }
        });
        progressBar.setVisibility(INVISIBLE);
        footerText.setText(R2.string.click_to_load);
        // Attached, then collapsed: a negative top padding equal to the footer height pulls the
        // footer out of sight while it stays in the list.
        showFooter();
        collapseFooter();
    }

    public void showFooter() {
        // The guard stops repeated calls from adding the footer twice. The check counts any footer
        // view, not only this one.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
    }

    /**
     * @param show false代表隐藏footer
     */
    public void resetState(boolean show) {
        // Only the state changes; the footer's text and progress bar keep whatever they last
        // showed.
        footerState = STATE_IDLE;
        if (!show) {
            hideFooter();
        }
    }

    public void hideFooter() {
        if (getFooterViewsCount() > 0) {
            removeFooterView(footerView);
        }
    }

    public void collapseFooter() {
        // For example, with a footer_height of 50 px the top padding becomes -50, which hides a
        // footer of that height.
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    public void expandFooter() {
        footerView.setPadding(0, 0, 0, 0);
    }

    /**
     * Without a callback nothing changes. The state becomes LOADING before onLoadMore is called, so
     * a setClickToLoad made inside the callback is kept.
     */
    public void loadMore() {
        if (callBack != null) {
            progressBar.setVisibility(VISIBLE);
            footerText.setText(R2.string.pull_to_loading);
            footerState = STATE_LOADING;
            callBack.onLoadMore();
        }
    }

    public void setClickToLoad() {
        // Returns the footer to its tap-to-load look and state, so a later footer tap calls
        // loadMore again.
        footerState = STATE_CLICK_TO_LOAD;
        progressBar.setVisibility(INVISIBLE);
        footerText.setText(R2.string.click_to_load);
    }

    public boolean isAtBottom() {
        return atBottom;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleItem,
                         int totalItem) {
        super.onScroll(view, first, visibleItem, totalItem);
        // For example, first 10 with 5 visible out of 15 items means the last row is on screen. An
        // empty list never counts as at the bottom.
        if ((first + visibleItem == totalItem) && (totalItem > 0)) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Auto-load fires when scrolling stops with the last row visible while a footer is
        // attached and no load is already in progress.
        if (getFooterViewsCount() != 0
                && footerState != STATE_LOADING
                && scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadMore();
        }
    }

    public void setCallBack(OnLoadMoreListener callBack) {
        // May be set after construction. Until it is, loadMore does nothing.
        this.callBack = callBack;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
