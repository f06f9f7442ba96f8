/*
 * Connects OtherUserFansOrFocusActivity to its layout. The constructor fills the activity's five
 * view fields by id and sends clicks on the back icon, and on the view with id cl, to the
 * activity's onClick. unbind may run only once; it clears those fields and detaches both
 * listeners.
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

public class OtherUserFansOrFocusActivity_ViewBinding implements Unbinder {
  public OtherUserFansOrFocusActivity target;

  public View backView;

  /**
   * The cl view has no field in the activity, so this reference exists only so that unbind can
   * clear its listener.
   */
  public View clView;

  @UiThread
  public OtherUserFansOrFocusActivity_ViewBinding(OtherUserFansOrFocusActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherUserFansOrFocusActivity_ViewBinding(final OtherUserFansOrFocusActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvUserFocus = Utils.findRequiredViewAsType(source, R.id.rv_user_focus, "field 'rvUserFocus'", RecyclerView.class);
    target.userFocusRefresh = Utils.findRequiredViewAsType(source, R.id.user_focus_refresh, "field 'userFocusRefresh'", SmartRefreshLayout.class);
    // The description names only the method because cl is bound for its click and is never stored
    // in the activity.
    view = Utils.findRequiredView(source, R.id.cl, "method 'onClick'");
    clView = view;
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
    OtherUserFansOrFocusActivity target = this.target;
    // Fails on a second call, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.rvUserFocus = null;
    target.userFocusRefresh = null;

    backView.setOnClickListener(null);
    backView = null;
    clView.setOnClickListener(null);
    clView = null;
  }
}
