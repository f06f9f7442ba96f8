/*
 * Binds UserFansActivity's title, fans list, refresh layout and back icon from the layout, and
 * sends back-icon taps through a debouncing listener to onClick(). When only the activity is
 * passed, lookups search its decor view. A lookup fails with the quoted description if a view is
 * missing or has another type. unbind clears the four fields and the back listener, and throws if
 * it is called again after target was cleared.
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

public class UserFansActivity_ViewBinding implements Unbinder {
  public UserFansActivity target;

  public View ivBackView;

  @UiThread
  public UserFansActivity_ViewBinding(UserFansActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFansActivity_ViewBinding(final UserFansActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept separately because the back icon is the only view here whose listener unbind must
    // remove.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvUserFans = Utils.findRequiredViewAsType(source, R.id.rv_user_fans, "field 'rvUserFans'", RecyclerView.class);
    target.userFansRefresh = Utils.findRequiredViewAsType(source, R.id.user_fans_refresh, "field 'userFansRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFansActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvUserFans = null;
    target.userFansRefresh = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
