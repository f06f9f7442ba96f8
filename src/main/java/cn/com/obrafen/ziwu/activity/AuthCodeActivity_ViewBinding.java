/*
 * Binds AuthCodeActivity's views by ID and routes taps on the area-code, get-code and login views
 * to its onClick. The constructor looks up each required view in the source, casting it where a
 * type is needed. It keeps the three clickable views so unbind can detach their listeners. unbind
 * clears every field set on the activity and may run only once.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class AuthCodeActivity_ViewBinding implements Unbinder {
  public AuthCodeActivity target;

  public View areaCodeView;
  public View getAuthCodeView;
  public View loginView;

  @UiThread
  public AuthCodeActivity_ViewBinding(AuthCodeActivity target) {
    // Without an explicit source, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthCodeActivity_ViewBinding(final AuthCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variants throw if an ID is missing from the layout, naming
    // the field in the message.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_areaCode, "field 'tvAreaCode' and method 'onClick'");
    target.tvAreaCode = Utils.castView(view, R.id.tv_areaCode, "field 'tvAreaCode'", TextView.class);
    areaCodeView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling onClick; all three
    // clickable views use it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getAuthCode, "field 'tvGetAuthCode' and method 'onClick'");
    target.tvGetAuthCode = Utils.castView(view, R.id.tv_getAuthCode, "field 'tvGetAuthCode'", TextView.class);
    getAuthCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.editAuthCode = Utils.findRequiredViewAsType(source, R.id.edit_authCode, "field 'editAuthCode'", EditText.class);
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    loginView = view;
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
    AuthCodeActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.tvAreaCode = null;
    target.editPhone = null;
    target.tvGetAuthCode = null;
    target.view = null;
    target.editAuthCode = null;
    target.view1 = null;
    target.tvLogin = null;

    // Listeners are removed from the kept view references so the views no longer call back into
    // the released activity.
    areaCodeView.setOnClickListener(null);
    areaCodeView = null;
    getAuthCodeView.setOnClickListener(null);
    getAuthCodeView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
