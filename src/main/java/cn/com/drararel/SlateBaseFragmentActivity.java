/*
 * FragmentActivity base with the same progress-dialog handling as SlateBaseActivity, plus teardown
 * when the screen is finished rather than recreated. onDestroy dismisses the dialog and, only when
 * isFinishing is true, calls exitApp, which by default runs cleanup to remove the fragments whose
 * tags getFragmentTags returns. Subclasses override getFragmentTags to name their fragments and
 * exitApp to release more; an exitApp override must call super to keep the fragment removal.
 */
package cn.com.drararel;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the Slate screens that host fragments: a progress dialog, and the clean-up when
 * the screen is left for good.
 */
public abstract class SlateBaseFragmentActivity extends FragmentActivity {
    private ProgressDialog progressDialog;

    /**
     * 页面名称
     */
    public String getPageName() {
        return getClass().getName();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Tags of the fragments this screen adds; they are removed in cleanup(). Null when there are
     * none.
     */
    public String[] getFragmentTags() {
        return null;
    }

    /**
     * 显示或隐藏加载框
     */
    public void showProgress(boolean show) {
        if (show) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 退出页面时调用（页面结束且不会再恢复），子类在此释放应用级的资源
     */
    protected void exitApp() {
        cleanup();
    }

    /**
     * 移除getFragmentTags()中的fragment
     */
    protected void cleanup() {
        String[] tags = getFragmentTags();
        if (tags == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // A destroyed manager cannot start a transaction, so nothing is removed then.
        if (manager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (String tag : tags) {
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // Allows state loss because this runs during onDestroy, after state may already be saved,
        // when a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        showProgress(false);
        // False on a configuration change, so a recreated screen keeps its fragments and app-level
        // resources.
        if (isFinishing()) {
            exitApp();
        }
        super.onDestroy();
    }
}
