/*
 * Fills in InviteAddressPop's prompt text and buttons from its layout and forwards both button
 * taps to the popup's onClick, where the view id picks cancel or confirm. The two button views are
 * kept so that unbind can detach their listeners; calling unbind a second time throws.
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

public class InviteAddressPop_ViewBinding implements Unbinder {
    public InviteAddressPop target;

    public View cancelView;
    public View sureView;

    @UiThread
    public InviteAddressPop_ViewBinding(final InviteAddressPop target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both finds and casts the view, and fails with an error naming the
        // field when the view is missing or of another type.
        target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        sureView = view;
        // A debounced second tap on confirm is dropped, so a quick double tap posts the event
        // once.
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
        InviteAddressPop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvInvite = null;
        target.tvCancel = null;
        target.tvSure = null;

        // Detaching the listeners stops the anonymous listeners from keeping the popup reachable
        // through the views.
        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
