/*
 * Binds the ten views of UserSettingActivity by id and wires the six clickable ones to the
 * activity's single onClick(View). Each clickable view is also kept in its own field, so unbind
 * can remove exactly those listeners. Binding runs on the UI thread in the constructor. unbind
 * clears every field, and calling it a second time throws.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class UserSettingActivity_ViewBinding implements Unbinder {
  public UserSettingActivity target;

  /**
   * These six fields exist only so unbind can detach the listeners; the activity never reads them.
   */
  public View viewIvBack;

  public View viewClUserInterest;

  public View viewClPrivacy;

  public View viewClUserService;

  public View viewClUserLogout;

  public View viewClUserLogoutAccount;

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    // Without an explicit root, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, so a
    // missing view stops binding at once instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // Every clickable view forwards the clicked view itself, and the activity tells them apart by
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSetting = Utils.findRequiredViewAsType(source, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    // Views without click handling are looked up and cast in one step and are not kept in a
    // listener field.
    target.cl = Utils.findRequiredViewAsType(source, R.id.cl, "field 'cl'", ConstraintLayout.class);
    target.tvInterest = Utils.findRequiredViewAsType(source, R.id.tv_interest, "field 'tvInterest'", TextView.class);
    // The local view variable is reused for each clickable view before it is stored in its own
    // field.
    view = Utils.findRequiredView(source, R.id.cl_user_interest, "field 'clUserInterest' and method 'onClick'");
    target.clUserInterest = Utils.castView(view, R.id.cl_user_interest, "field 'clUserInterest'", ConstraintLayout.class);
    viewClUserInterest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cl_privacy, "field 'clPrivacy' and method 'onClick'");
    target.clPrivacy = Utils.castView(view, R.id.cl_privacy, "field 'clPrivacy'", ConstraintLayout.class);
    viewClPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_service, "field 'clUserService' and method 'onClick'");
    target.clUserService = Utils.castView(view, R.id.cl_user_service, "field 'clUserService'", ConstraintLayout.class);
    viewClUserService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_logout, "field 'clUserLogout' and method 'onClick'");
    target.clUserLogout = Utils.castView(view, R.id.cl_user_logout, "field 'clUserLogout'", ConstraintLayout.class);
    viewClUserLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_logout_account, "field 'clUserLogoutAccount' and method 'onClick'");
    target.clUserLogoutAccount = Utils.castView(view, R.id.cl_user_logout_account, "field 'clUserLogoutAccount'", ConstraintLayout.class);
    viewClUserLogoutAccount = view;
    // The debouncing listener drops a tap that comes too soon after another, which keeps web pages
    // or popups from opening twice.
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
    UserSettingActivity target = this.target;
    // A null target means bindings were already cleared, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released along with the layout.
    target.ivBack = null;
    target.tvSetting = null;
    target.cl = null;
    target.tvInterest = null;
    target.clUserInterest = null;
    target.tvPrivacy = null;
    target.clPrivacy = null;
    target.clUserService = null;
    target.clUserLogout = null;
    target.clUserLogoutAccount = null;

    // Listeners are removed through the stored views because the activity's fields were already
    // nulled above.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewClUserInterest.setOnClickListener(null);
    viewClUserInterest = null;
    viewClPrivacy.setOnClickListener(null);
    viewClPrivacy = null;
    viewClUserService.setOnClickListener(null);
    viewClUserService = null;
    viewClUserLogout.setOnClickListener(null);
    viewClUserLogout = null;
    viewClUserLogoutAccount.setOnClickListener(null);
    viewClUserLogoutAccount = null;
  }
}
