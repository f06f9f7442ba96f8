/*
 * Binds ExitLivePop's message text and its cancel and confirm buttons from the inflated layout
 * into the popup's fields. Taps on both buttons go to the popup's onClick, which picks the action
 * by view id. unbind clears the fields and listeners and can run only once.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class ExitLivePop_ViewBinding implements Unbinder {
    public ExitLivePop target;

    public View cancelView;
    public View sureView;

    @UiThread
    public ExitLivePop_ViewBinding(final ExitLivePop target, View source) {
        this.target = target;

        View view;
        // The message text takes no clicks, so only its field is filled and no view is kept for
        // unbind.
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // Debounced, so a fast double tap on confirm leads to a single onClick and a single
        // channel call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExitLivePop target = this.target;
        // target is read into a local and then set to null, so a second call finds null and takes
        // this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv = null;
        target.tvCancel = null;
        target.tvSure = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
