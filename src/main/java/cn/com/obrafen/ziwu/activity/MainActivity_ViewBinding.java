/*
 * Looks up three views in a MainActivity layout and stores them in its fields; unbind clears them
 * and may run only once.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no source view given, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each required lookup fails if the id is absent, and the first two also check the view's
    // type.
    target.homeContainer = Utils.findRequiredViewAsType(source, R.id.home_container, "field 'homeContainer'", FrameLayout.class);
    target.bottomTabLayout = Utils.findRequiredViewAsType(source, R.id.bottom_tab_layout, "field 'bottomTabLayout'", TabLayout.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws here because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeContainer = null;
    target.bottomTabLayout = null;
    target.view_line = null;
  }
}
