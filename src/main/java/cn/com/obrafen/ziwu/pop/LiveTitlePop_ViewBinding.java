/*
 * Binds six views of the title popup layout onto a LiveTitlePop and sends clicks on cancel and
 * save to its onClick(View). The constructor assigns all six fields by id and keeps the two
 * clickable views in viewData and viewData2 so that unbind() can detach their debouncing
 * listeners. unbind() nulls the target's fields and may be called only once.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class LiveTitlePop_ViewBinding implements Unbinder {
  public LiveTitlePop target;

  /**
   * viewData holds the cancel view and viewData2 the save view; they are the only views that get
   * listeners.
   */
  public View viewData;

  public View viewData2;

  /**
   * Must run on the UI thread; every id is required, so a missing or mistyped view makes
   * construction throw with the quoted field name.
   */
  @UiThread
  public LiveTitlePop_ViewBinding(final LiveTitlePop target, View source) {
    this.target = target;

    View view;
    // These four views are bound as fields only and get no click handling.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.editLiveTitle = Utils.findRequiredViewAsType(source, R.id.edit_live_title, "field 'editLiveTitle'", EditText.class);
    target.ctEditTitle = Utils.findRequiredViewAsType(source, R.id.ct_edit_title, "field 'ctEditTitle'", ConstraintLayout.class);
    viewData = view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewData2 = view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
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
    LiveTitlePop target = this.target;
    // A repeated unbind throws because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.tv1 = null;
    target.editLiveTitle = null;
    target.ctEditTitle = null;
    target.tvCancel = null;
    target.tvSave = null;

    // Removing the listeners releases the anonymous listeners that capture the popup.
    viewData.setOnClickListener(null);
    viewData = null;
    viewData2.setOnClickListener(null);
    viewData2 = null;
  }
}
