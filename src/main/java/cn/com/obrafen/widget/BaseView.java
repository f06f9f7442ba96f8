/*
 * Base for views that show a loading/error overlay over their content and can switch fragments in
 * the hosting activity. A subclass inflates a layout containing process_layout, loading and error,
 * then calls initViews. From then on, showLoading, showError and hideAll set the overlay's
 * visibility. A tap on the overlay while the error image is visible calls the subclass's
 * retryLoad.
 */
package cn.com.obrafen.widget;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obrafen.BaseFragmentActivity;
import cn.com.obrafen.Fragment.BaseFragment;
import cn.com.obrafen.R2;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.webridge.WBWebView;
import cn.com.drararel.model.Entry;

/**
 * 基类view
 */
public abstract class BaseView extends RelativeLayout {

    private Context context;
    private ImageView errorView;
    private RelativeLayout processLayout;
    private WBWebView loadingView;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 使用fragment
     *
     * @param fragment 要使用的fragment
     * @param tag      fragment的标签
     * @param id       fragment显示的切换控件的id
     * @param tags     所有fragment的tag
     */
    protected void showFragment(Fragment fragment, String tag, int id, String[] tags) {
        // Does nothing unless the view lives in a BaseFragmentActivity. If the manager has no
        // fragment under the tag, the fragment is added; otherwise it is shown and told
        // onShowAgain. Every other tag in tags that the manager finds is marked inactive and
        // removed. For example, tags {"a","b","c"} with tag "b" removes "a" and "c" if they are
        // present.
        if (context instanceof BaseFragmentActivity) {
            setFragmentActive(fragment, true);
            FragmentManager fm = ((BaseFragmentActivity) context)
                    .getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            if (fm.findFragmentByTag(tag) == null) {
                ft.add(id, fragment, tag);
            } else {
                ft.show(fragment);
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onShowAgain();
                }
            }

            for (String str : tags) {
                if (!str.equals(tag)) {
                    Fragment next = fm.findFragmentByTag(str);
                    if (next != null) {
                        setFragmentActive(next, false);
                        // 释放掉
                        ft.remove(next);
                    }
                }
            }
            try {
                // Allowing state loss lets the commit go through after the activity has saved its
                // state. Any exception thrown is printed and not passed on.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void setFragmentActive(Fragment fragment, boolean isActive) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setActive(isActive);
        }
    }

    /**
     * Passes the entries and the classes in ignor to ActivityRouter.open with this view's context.
     */
    public void openEntries(Entry[] entries, Class<?>... ignor) {
        Log.e("BaseView click", "BaseView");
        ActivityRouter.open(context, entries, ignor);
    }

    protected abstract void retryLoad();

    /**
     * Must run after the overlay layout is attached. Until it runs, processLayout is null and the
     * show/hide methods return early.
     */
    public void initViews() {
        processLayout = (RelativeLayout) findViewById(R2.id.process_layout);
        loadingView = (WBWebView) findViewById(R2.id.loading);
        loadingView.setHorizontalScrollBarEnabled(false);
        loadingView.setVerticalScrollBarEnabled(false);
        // The loading animation is an asset GIF shown inside a web view.
        loadingView.loadUrl("file:///android_asset/loading_article.gif");
        errorView = (ImageView) findViewById(R2.id.error);
        processLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Taps are ignored while loading, so a retry can only start from the error state.
                if (errorView.getVisibility() == View.VISIBLE) {
                    retryLoad();
                }
            }
        });
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        // Each display method sets all three views, so the methods can be called in any order.
        if (processLayout == null)
            return;
        processLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * 显示错误
     */
    public void showError() {
        if (processLayout == null)
            return;
        processLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 都不显示
     */
    public void hideAll() {
        if (processLayout == null)
            return;
        processLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
}
