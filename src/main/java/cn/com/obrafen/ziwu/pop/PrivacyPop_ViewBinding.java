/*
 * Fills PrivacyPop's title, content, agreement-line and button fields from the pop_privacy layout
 * and sends left and right button taps to its onClick; unbind removes all of it.
 * PrivacyAgainPop_ViewBinding has the same shape on the same layout, so the two popups share their
 * ids.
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

public class PrivacyPop_ViewBinding implements Unbinder {
  public PrivacyPop target;

  public View viewLeftTv;

  public View viewRightTv;

  /**
   * Required lookups fail here, naming the field, if the layout lacks any of the five ids. The
   * button Views are kept so that unbind can detach their listeners.
   */
  @UiThread
  public PrivacyPop_ViewBinding(final PrivacyPop target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.checkAgreementTv = Utils.findRequiredViewAsType(source, R.id.check_agreement_tv, "field 'checkAgreementTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_tv, "field 'leftTv' and method 'onClick'");
    target.leftTv = Utils.castView(view, R.id.left_tv, "field 'leftTv'", TextView.class);
    viewLeftTv = view;
    // Both buttons share target.onClick, which branches on the tapped view's id to either open the
    // second prompt or report agreement.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClick'");
    target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
    viewRightTv = view;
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
    PrivacyPop target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
    target.checkAgreementTv = null;
    target.leftTv = null;
    target.rightTv = null;

    // Detaching the listeners stops the kept views from calling onClick on a popup whose fields
    // are now null.
    viewLeftTv.setOnClickListener(null);
    viewLeftTv = null;
    viewRightTv.setOnClickListener(null);
    viewRightTv = null;
  }
}
