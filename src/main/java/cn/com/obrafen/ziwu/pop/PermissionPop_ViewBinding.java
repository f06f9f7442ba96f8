/*
 * Fills PermissionPop's message, cancel and confirm TextView fields from its layout and sends taps
 * on the two buttons to its onClick; unbind reverses this. Only the buttons get listeners, so only
 * their views are kept.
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

public class PermissionPop_ViewBinding implements Unbinder {
  public PermissionPop target;

  public View viewTvCancel;

  public View viewTvSure;

  /**
   * Every lookup is required. A layout missing tv_permission, tv_cancel or tv_sure throws here
   * with the field named in the message, so the popup never runs with a null view.
   */
  @UiThread
  public PermissionPop_ViewBinding(final PermissionPop target, View source) {
    this.target = target;

    View view;
    target.tvPermission = Utils.findRequiredViewAsType(source, R.id.tv_permission, "field 'tvPermission'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    // Both listeners forward to the same PermissionPop.onClick, which branches on the tapped
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onClick'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    viewTvSure = view;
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
    PermissionPop target = this.target;
    // A second unbind throws, because target is nulled before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPermission = null;
    target.tvCancel = null;
    target.tvSure = null;

    // Removing the listeners stops the kept views from calling into a popup whose fields are now
    // null.
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
  }
}
