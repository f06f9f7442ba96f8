/*
 * Shows toasts: showToast, show and showShort all give a short one, and showLong gives a long one.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the app's messages.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }

    public static void showShort(Context context, String text) {
        showToast(context, text);
    }

    public static void showLong(Context context, String text) {
        // Built directly because showToast always uses LENGTH_SHORT.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
