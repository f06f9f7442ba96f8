/*
 * Fills PrivacyAgainPop's title, content, agreement-line and two button fields from the
 * pop_privacy layout and sends left and right button taps to its onClick; unbind clears all of it.
 * The ButterKnife.bind call in the popup's onViewCreated builds this object.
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

public class PrivacyAgainPop_ViewBinding implements Unbinder {
  public PrivacyAgainPop target;

  public View viewLeftTv;

  public View viewRightTv;

  /**
   * The three text fields need only a typed lookup. The two buttons are found as plain views
   * first, so that the same View can get a listener and be kept for unbind. Any missing id throws
   * here.
   */
  @UiThread
  public PrivacyAgainPop_ViewBinding(final PrivacyAgainPop target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.checkAgreementTv = Utils.findRequiredViewAsType(source, R.id.check_agreement_tv, "field 'checkAgreementTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_tv, "field 'leftTv' and method 'onClick'");
    target.leftTv = Utils.castView(view, R.id.left_tv, "field 'leftTv'", TextView.class);
    viewLeftTv = view;
    // Both buttons forward to the same PrivacyAgainPop.onClick, which branches on the tapped
    // view's id.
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
    PrivacyAgainPop target = this.target;
    // target is cleared first, so a second unbind throws instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
    target.checkAgreementTv = null;
    target.leftTv = null;
    target.rightTv = null;

    // The listeners are detached from the kept views so they stop calling a popup whose fields
    // were just nulled.
    viewLeftTv.setOnClickListener(null);
    viewLeftTv = null;
    viewRightTv.setOnClickListener(null);
    viewRightTv = null;
  }
}
