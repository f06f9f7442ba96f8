/*
 * Wires InviteJoinChannelPop's message text and its cancel and confirm buttons into the popup's
 * fields and sends taps on both buttons to its onClick. ButterKnife.bind in onViewCreated creates
 * it; unbind clears the fields, removes the listeners and refuses to run twice.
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

public class InviteJoinChannelPop_ViewBinding implements Unbinder {
    public InviteJoinChannelPop target;

    public View cancelView;
    public View sureView;

    @UiThread
    public InviteJoinChannelPop_ViewBinding(final InviteJoinChannelPop target, View source) {
        this.target = target;

        View view;
        // tvMessage has to be filled here because the popup's constructor writes the message text
        // right after setContentView.
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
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
        // Debounced, so a quick double tap on confirm calls onClick once and starts a single join.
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
        InviteJoinChannelPop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Setting target to null first sends any repeat call down the throw path above.
        this.target = null;

        target.tvMessage = null;
        target.tvCancel = null;
        target.tvSure = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
