/*
 * Connects the three option rows of the new-live sheet to CreateLiveByPermissionPop. It looks up
 * each row in the inflated layout, stores it in the matching field, and routes its clicks to the
 * popup's single onClick, which tells the rows apart by view id. ButterKnife.bind builds this
 * object and returns it as the Unbinder, and unbind undoes each step.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class CreateLiveByPermissionPop_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what marks the binding as already cleared.
     */
    public CreateLiveByPermissionPop target;

    public View publicLiveView;
    public View privacyLiveView;
    public View fansLiveView;

    @UiThread
    public CreateLiveByPermissionPop_ViewBinding(final CreateLiveByPermissionPop target, View source) {
        this.target = target;

        View view;
        // Fails at once if the id is missing from the layout; the description text appears only in
        // that error.
        view = Utils.findRequiredView(source, R.id.ll_public_live, "field 'llPublicLive' and method 'onClick'");
        target.llPublicLive = Utils.castView(view, R.id.ll_public_live, "field 'llPublicLive'", LinearLayout.class);
        publicLiveView = view;
        // The debouncing listener drops a rapid second tap, so a quick double tap produces one
        // onClick and one title popup request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_privacy_live, "field 'llPrivacyLive' and method 'onClick'");
        target.llPrivacyLive = Utils.castView(view, R.id.ll_privacy_live, "field 'llPrivacyLive'", LinearLayout.class);
        privacyLiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_fans_live, "field 'llFansLive' and method 'onClick'");
        target.llFansLive = Utils.castView(view, R.id.ll_fans_live, "field 'llFansLive'", LinearLayout.class);
        fansLiveView = view;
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
        CreateLiveByPermissionPop target = this.target;
        // A second unbind throws instead of passing silently; CreateLiveByPermissionPop.onDestroy
        // sets its Unbinder to null after the first call for this reason.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llPublicLive = null;
        target.llPrivacyLive = null;
        target.llFansLive = null;

        // Listeners are removed before the views are dropped, so the rows stop holding the popup
        // through the anonymous listeners.
        publicLiveView.setOnClickListener(null);
        publicLiveView = null;
        privacyLiveView.setOnClickListener(null);
        privacyLiveView = null;
        fansLiveView.setOnClickListener(null);
        fansLiveView = null;
    }
}
