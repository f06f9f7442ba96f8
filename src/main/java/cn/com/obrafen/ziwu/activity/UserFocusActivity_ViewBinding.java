/*
 * Finds the activity's back button, title, list and refresh layout in a view tree, stores them in
 * the activity's fields, and sends back-button clicks to the activity's onClick. unbind reverses
 * this by clearing the fields and the click listener.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class UserFocusActivity_ViewBinding implements Unbinder {
    public UserFocusActivity target;

    public View viewIvBack;

    @UiThread
    public UserFocusActivity_ViewBinding(UserFocusActivity target) {
        // Binds against the window's decor view, so the activity's layout must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserFocusActivity_ViewBinding(final UserFocusActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // The back view is also kept here so its listener can still be removed after the
        // activity's field is cleared.
        viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvUserFocus = Utils.findRequiredViewAsType(source, R.id.rv_user_focus, "field 'rvUserFocus'", RecyclerView.class);
        target.userFocusRefresh = Utils.findRequiredViewAsType(source, R.id.user_focus_refresh, "field 'userFocusRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserFocusActivity target = this.target;
        // A second unbind call fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.rvUserFocus = null;
        target.userFocusRefresh = null;

        // Uses the stored view, since target.ivBack was already set to null above.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
    }
}
