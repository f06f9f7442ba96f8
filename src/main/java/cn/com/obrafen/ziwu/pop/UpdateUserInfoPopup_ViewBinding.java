/*
 * Connects an UpdateUserInfoPopup to its layout. It finds the title, edit box, edit layout and
 * save button, stores them on the popup, and sends save clicks to the popup's no-argument onClick.
 * unbind undoes each of these steps.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class UpdateUserInfoPopup_ViewBinding implements Unbinder {
    public UpdateUserInfoPopup target;

    public View viewTvSave;

    @UiThread
    public UpdateUserInfoPopup_ViewBinding(final UpdateUserInfoPopup target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.edit = Utils.findRequiredViewAsType(source, R.id.motify_sign_edit, "field 'edit'", EditText.class);
        target.editLayout1 = Utils.findRequiredViewAsType(source, R.id.edit_layout1, "field 'editLayout1'", RelativeLayout.class);
        // The save view is looked up once and serves both as the tvSave field and as the click
        // source, so both refer to the same view.
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        viewTvSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateUserInfoPopup target = this.target;
        // Throws on a second call, so each binding can be released only once. The popup's view
        // fields are null afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.edit = null;
        target.editLayout1 = null;
        target.tvSave = null;

        // The listener is cleared through the kept view because target.tvSave has already been set
        // to null above.
        viewTvSave.setOnClickListener(null);
        viewTvSave = null;
    }
}
