/*
 * Connects PreviewLiveActivity to its layout. It fills the back icon, title, list and refresh
 * layout fields by id and makes a back-icon click call the activity's no-argument onClick. unbind
 * may run only once; it clears those fields and removes the back icon's listener.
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

public class PreviewLiveActivity_ViewBinding implements Unbinder {
  public PreviewLiveActivity target;

  /**
   * Kept only so unbind can detach the back icon's listener.
   */
  public View backView;

  @UiThread
  public PreviewLiveActivity_ViewBinding(PreviewLiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewLiveActivity_ViewBinding(final PreviewLiveActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view argument is dropped because the activity's onClick takes none; the back icon is
        // the only view bound to it.
        target.onClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvPreviewLive = Utils.findRequiredViewAsType(source, R.id.rv_preview_live, "field 'rvPreviewLive'", RecyclerView.class);
    target.refreshPreviewLive = Utils.findRequiredViewAsType(source, R.id.refresh_preview_live, "field 'refreshPreviewLive'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewLiveActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.rvPreviewLive = null;
    target.refreshPreviewLive = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
