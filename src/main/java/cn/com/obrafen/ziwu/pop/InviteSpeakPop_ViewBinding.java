/*
 * Butter Knife binding for InviteSpeakPop. It finds the confirm and cancel views in the content
 * view, stores them in the popup's fields and sends clicks on either one to the popup's single
 * onClick, which tells them apart by view id. unbind reverses this one time only.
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

/**
 * 邀请上麦确定弹窗
 */
public class InviteSpeakPop_ViewBinding implements Unbinder {
    public InviteSpeakPop target;

    public View sureView;
    public View cancelView;

    @UiThread
    public InviteSpeakPop_ViewBinding(final InviteSpeakPop target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is absent, so the bound layout
        // must contain both ids.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // Each listener passes the clicked view itself, so the id check in onClick matches the id
        // looked up here.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteSpeakPop target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvSure = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
