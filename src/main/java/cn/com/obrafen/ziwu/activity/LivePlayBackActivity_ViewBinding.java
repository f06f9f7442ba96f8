/*
 * Butter Knife binding for LivePlayBackActivity. The constructor looks up each required view under
 * the source root, stores it in the activity's fields, and gives the back button a debounced
 * listener that calls the activity's onClick. unbind reverses this and can run only once.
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

public class LivePlayBackActivity_ViewBinding implements Unbinder {
  public LivePlayBackActivity activity;

  public View viewIvBack;

  @UiThread
  public LivePlayBackActivity_ViewBinding(LivePlayBackActivity activity) {
    // Uses the window's decor view as the lookup root, so every bound id must be inside the
    // activity's content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LivePlayBackActivity_ViewBinding(final LivePlayBackActivity activity, View source) {
    this.activity = activity;

    View view;
    // The description string goes into the error raised when the id is missing; a required view is
    // never left null.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    activity.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so that unbind can detach the listener later.
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick();
      }
    });
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    activity.rvLivePlayBack = Utils.findRequiredViewAsType(source, R.id.rv_livePlayBack, "field 'rvLivePlayBack'", RecyclerView.class);
    activity.refreshLivePlayBack = Utils.findRequiredViewAsType(source, R.id.refresh_livePlayBack, "field 'refreshLivePlayBack'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayBackActivity activity = this.activity;
    // The first unbind sets activity to null, so a second call throws here.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.ivBack = null;
    activity.tvTitle = null;
    activity.rvLivePlayBack = null;
    activity.refreshLivePlayBack = null;

    // Detaches the listener so the view no longer calls back into the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
