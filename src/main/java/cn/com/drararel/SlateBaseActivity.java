/*
 * Abstract Activity base that owns one lazily created progress dialog and shows short toasts;
 * subclasses supply getPageName and getActivity.
 */
package cn.com.drararel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Base of the Slate screens: a progress dialog and toasts.
 */
public abstract class SlateBaseActivity extends Activity {
    private ProgressDialog progressDialog;

    /**
     * 页面名称
     */
    public abstract String getPageName();

    public abstract Activity getActivity();

    /**
     * 显示或隐藏加载框
     */
    public void showProgress(boolean show) {
        if (show) {
            // A dialog shown on a finishing Activity could leak its window, so show requests are
            // ignored then.
            if (isFinishing()) {
                return;
            }
            // Built once and reused, so repeated show calls never stack dialogs.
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

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so the dialog's window does not outlive the Activity.
        showProgress(false);
        super.onDestroy();
    }
}
