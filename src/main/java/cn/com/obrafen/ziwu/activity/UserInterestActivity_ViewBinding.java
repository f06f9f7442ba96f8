/*
 * Binds UserInterestActivity's back button, title text and interest list to views found by id, and
 * routes back-button taps to the activity's onClick. unbind clears those fields and the listener,
 * and may run only once.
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

public class UserInterestActivity_ViewBinding implements Unbinder {
  public UserInterestActivity target;

  public View viewIvBack;

  @UiThread
  public UserInterestActivity_ViewBinding(UserInterestActivity target) {
    // With only the activity given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInterestActivity_ViewBinding(final UserInterestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The debouncing listener ignores a tap that follows another too closely, so a double tap
    // cannot call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    target.rvInterestLevel1 = Utils.findRequiredViewAsType(source, R.id.rv_interest_level1, "field 'rvInterestLevel1'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInterestActivity target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvSetting = null;
    target.rvInterestLevel1 = null;

    // The listener is removed so the view no longer holds a reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
