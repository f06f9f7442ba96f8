/*
 * Connects a LogoutPop's cancel and confirm TextViews to its fields and sends taps on both to its
 * single onClick; unbind undoes this wiring and may run only once.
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

public class LogoutPop_ViewBinding implements Unbinder {
  public LogoutPop target;

  public View viewTvCancel;

  public View viewTvSure;

  /**
   * Both ids are required lookups, so a layout without tv_cancel or tv_sure throws here. The same
   * View is kept in viewTvCancel or viewTvSure so that unbind can remove its listener.
   */
  @UiThread
  public LogoutPop_ViewBinding(final LogoutPop target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    viewTvCancel = view;
    // Both listeners call the same target.onClick with the tapped view, and the debouncing
    // listener ignores taps that come in quick succession.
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
    LogoutPop target = this.target;
    // target is cleared before anything else, so a second unbind fails this check instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvSure = null;

    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
  }
}
