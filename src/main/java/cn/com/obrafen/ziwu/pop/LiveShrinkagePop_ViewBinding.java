/*
 * Binds six views of the shrinkage popup layout onto a LiveShrinkagePop and sends clicks on five
 * of them to its single onClick(View) method. The constructor looks up each view by id and assigns
 * it to the target's field. For clickable views it also keeps the raw View in one of the viewData
 * fields and attaches a debouncing listener that forwards to target.onClick. unbind() later
 * reverses this by clearing the target's fields and detaching the listeners through the stored
 * references, and it may run only once per binding.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

/**
 * Holds the popup and the clicked views so that unbind() can null the popup's fields and remove
 * the listeners it attached.
 */
public class LiveShrinkagePop_ViewBinding implements Unbinder {
  public LiveShrinkagePop target;

  /**
   * viewData through viewData5 hold the views for invitation, on-wheat record, exit, user avatar
   * and shrinkage, in that order, which is the order unbind() clears them.
   */
  public View viewData;

  public View viewData2;

  public View viewData3;

  public View viewData4;

  public View viewData5;

  /**
   * Must run on the UI thread. Every lookup is required, so a layout missing any of these ids
   * makes the constructor throw, and the quoted description names the field in the error.
   */
  @UiThread
  public LiveShrinkagePop_ViewBinding(final LiveShrinkagePop target, View source) {
    this.target = target;

    View view;
    // The chained assignment stores the same View both for unbinding and for casting and wiring
    // the listener in the next lines.
    viewData = view = Utils.findRequiredView(source, R.id.iv_live_invitation, "field 'ivLiveInvitation' and method 'onClick'");
    target.ivLiveInvitation = Utils.castView(view, R.id.iv_live_invitation, "field 'ivLiveInvitation'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewData2 = view = Utils.findRequiredView(source, R.id.iv_live_on_wheat_record, "field 'ivLiveOnWheatRecord' and method 'onClick'");
    target.ivLiveOnWheatRecord = Utils.castView(view, R.id.iv_live_on_wheat_record, "field 'ivLiveOnWheatRecord'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewData3 = view = Utils.findRequiredView(source, R.id.iv_live_exit, "field 'ivLiveExit' and method 'onClick'");
    target.ivLiveExit = Utils.castView(view, R.id.iv_live_exit, "field 'ivLiveExit'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The avatar container is cast to LinearLayout even though its id starts with rl; the cast
    // fails if the layout declares a different type.
    viewData4 = view = Utils.findRequiredView(source, R.id.rl_shrinkage_user_avatar, "field 'rlShrinkageUserAvatar' and method 'onClick'");
    target.rlShrinkageUserAvatar = Utils.castView(view, R.id.rl_shrinkage_user_avatar, "field 'rlShrinkageUserAvatar'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The red dot is bound as a field only; it gets no click listener and so has no viewData slot.
    target.ivRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'ivRedDot'", ImageView.class);
    viewData5 = view = Utils.findRequiredView(source, R.id.rl_shrinkage, "field 'rlShrinkage' and method 'onClick'");
    target.rlShrinkage = Utils.castView(view, R.id.rl_shrinkage, "field 'rlShrinkage'", RelativeLayout.class);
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
    LiveShrinkagePop target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before any field is touched.
    this.target = null;

    target.ivLiveInvitation = null;
    target.ivLiveOnWheatRecord = null;
    target.ivLiveExit = null;
    target.rlShrinkageUserAvatar = null;
    target.ivRedDot = null;
    target.rlShrinkage = null;

    // Detaching listeners drops the anonymous listeners that capture the popup, so the views no
    // longer reference it.
    viewData.setOnClickListener(null);
    viewData = null;
    viewData2.setOnClickListener(null);
    viewData2 = null;
    viewData3.setOnClickListener(null);
    viewData3 = null;
    viewData4.setOnClickListener(null);
    viewData4 = null;
    viewData5.setOnClickListener(null);
    viewData5 = null;
  }
}
