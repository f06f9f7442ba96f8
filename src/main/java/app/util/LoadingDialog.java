/*
 * Shows and hides one app-wide loading dialog held in a static field. showLoading first dismisses
 * any dialog already held, so at most one is tracked, and dismissLoading clears the field whether
 * or not that dialog was showing.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import cn.com.obrafen.ziwu.common.R;

public class LoadingDialog {

    public static AlertDialog dialog;

    
    public static void showLoading(Context context) {
        if (context == null)
            return;
        dismissLoading();
        dialog = new AlertDialog.Builder(context).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(R.layout.loading_layout);
        dialog.setCanceledOnTouchOutside(false);
    }


    public static void dismissLoading() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }
}
