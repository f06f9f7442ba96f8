/*
 * Connects an UpdateChannelNamePop to its inflated layout. The constructor looks up the edit box
 * and both buttons, stores them on the popup and routes clicks on both buttons to its
 * onClick(View), and unbind later reverses each of these steps. The button views are also kept in
 * this object's own fields, so their listeners can be removed after the popup's fields are
 * cleared.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class UpdateChannelNamePop_ViewBinding implements Unbinder {
    public UpdateChannelNamePop target;

    public View viewTvCancel;

    public View viewTvSure;

    @UiThread
    public UpdateChannelNamePop_ViewBinding(final UpdateChannelNamePop target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if the id is missing from the layout or has another type, so
        // a layout change fails here rather than later with a null view.
        target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        viewTvCancel = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a quick double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onClick'");
        viewTvSure = view;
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
        UpdateChannelNamePop target = this.target;
        // A second unbind finds target already null and throws, so unbind must run at most once
        // per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editName = null;
        target.tvCancel = null;
        target.tvSure = null;

        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewTvSure.setOnClickListener(null);
        viewTvSure = null;
    }
}
