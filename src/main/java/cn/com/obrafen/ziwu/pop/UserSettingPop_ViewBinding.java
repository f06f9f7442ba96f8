/*
 * Connects a UserSettingPop to its layout. For each of the five action labels it finds the view,
 * casts it to TextView, stores it on the popup and routes its clicks to onClick(View); the divider
 * line is only stored. unbind clears the six popup fields and removes the five listeners through
 * views kept here.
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

public class UserSettingPop_ViewBinding implements Unbinder {
    public UserSettingPop target;

    /**
     * The binding's own references to the clickable views, kept so unbind can remove their
     * listeners after the popup's fields are nulled.
     */
    public View viewTvCancel;

    public View viewTvAborted;

    public View viewTvSetAdmin;

    public View viewTvInviteSpeak;

    public View viewTvSetMuteSpeak;

    @UiThread
    public UserSettingPop_ViewBinding(final UserSettingPop target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing, and castView throws if the view is not a
        // TextView, so a mismatched layout fails while binding.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        viewTvCancel = view;
        // All five listeners call the same onClick, which tells them apart by view id. Debouncing
        // ignores a repeat click that comes before the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_aborted, "field 'tvAborted' and method 'onClick'");
        target.tvAborted = Utils.castView(view, R.id.tv_aborted, "field 'tvAborted'", TextView.class);
        viewTvAborted = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_admin, "field 'tvSetAdmin' and method 'onClick'");
        target.tvSetAdmin = Utils.castView(view, R.id.tv_set_admin, "field 'tvSetAdmin'", TextView.class);
        viewTvSetAdmin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_invite_speak, "field 'tvInviteSpeak' and method 'onClick'");
        target.tvInviteSpeak = Utils.castView(view, R.id.tv_invite_speak, "field 'tvInviteSpeak'", TextView.class);
        viewTvInviteSpeak = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_mute_speak, "field 'tvSetMuteSpeak' and method 'onClick'");
        target.tvSetMuteSpeak = Utils.castView(view, R.id.tv_set_mute_speak, "field 'tvSetMuteSpeak'", TextView.class);
        viewTvSetMuteSpeak = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // line has no click handler and is stored as a plain View, so any view type is accepted
        // for it.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        UserSettingPop target = this.target;
        // Calling unbind twice throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvAborted = null;
        target.tvSetAdmin = null;
        target.tvInviteSpeak = null;
        target.tvSetMuteSpeak = null;
        target.line = null;

        // Removing the listeners leaves the views with no reference to the popup through their
        // click handlers.
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewTvAborted.setOnClickListener(null);
        viewTvAborted = null;
        viewTvSetAdmin.setOnClickListener(null);
        viewTvSetAdmin = null;
        viewTvInviteSpeak.setOnClickListener(null);
        viewTvInviteSpeak = null;
        viewTvSetMuteSpeak.setOnClickListener(null);
        viewTvSetMuteSpeak = null;
    }
}
