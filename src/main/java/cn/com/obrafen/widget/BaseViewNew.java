/*
 * Uses the same overlay and fragment-switching base as BaseView, with two differences: the overlay
 * is looked up as process_layout_new, and the loading indicator is an ImageView whose image Glide
 * loads from a drawable. A subclass inflates its layout and calls initViews, then drives the
 * overlay through showLoading, showError and hideAll. A tap on the overlay while the error image
 * is visible calls retryLoad.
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
import cn.com.drararel.model.Entry;

import com.bumptech.glide.Glide;

public abstract class BaseViewNew extends RelativeLayout {

    private Context context;
    private ImageView errorView;
    private RelativeLayout processLayout;
    private ImageView loadingView;

    public BaseViewNew(Context context) {
        this(context, null);
    }

    public BaseViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The layout holding process_layout_new, loading and error must already be attached. Before
     * this runs, processLayout is null and the show/hide methods return early.
     */
    public void initViews() {
        processLayout = (RelativeLayout) findViewById(R2.id.process_layout_new);
        loadingView = (ImageView) findViewById(R2.id.loading);
        // Glide loads the drawable into the view asynchronously.
        Glide.with(context).load(R2.drawable.loading_img).into(loadingView);
        errorView = (ImageView) findViewById(R2.id.error);
        processLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (errorView.getVisibility() == View.VISIBLE) {
                    retryLoad();
                }
            }
        });
    }

    /**
     * Called only from the overlay click handler, and only while the error image is showing.
     */
    protected abstract void retryLoad();

    /**
     * 使用fragment
     *
     * @param fragment 要使用的fragment
     * @param tag      fragment的标签
     * @param id       fragment显示的切换控件的id
     */
    protected void showFragment(Fragment fragment, String tag, int id, String[] tags) {
        // tags lists every tag this view manages, and after the commit only the fragment under tag
        // remains among them. For example, switching to "home" in {"home","me"} removes "me" if
        // the manager holds it. If tag is already present, the fragment passed in is shown and
        // gets onShowAgain instead of being added again.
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
                // commitAllowingStateLoss avoids the exception a plain commit raises after state
                // is saved. Anything thrown is printed, not rethrown.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only BaseFragment instances carry an active flag; other fragments are left alone.
     */
    protected void setFragmentActive(Fragment fragment, boolean isActive) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setActive(isActive);
        }
    }

    public void openEntries(Entry[] entries, Class<?>... ignor) {
        Log.e("BaseView click", "BaseView");
        ActivityRouter.open(context, entries, ignor);
    }

    /**
     * 显示正在加载
     */
    public void showLoading() {
        // All three display methods set every overlay view, so calls can come in any order.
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
