/*
 * Binds views from a source layout into a UserFragment's fields and routes clicks on five of them
 * to the fragment's single onClick method. The constructor finds each required view by id, casts
 * it to the field's type and, for clickable views, keeps it in a field here and attaches a
 * debouncing listener. unbind undoes both steps, so it may run only once per binding.
 */
package cn.com.obrafen.ziwu.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  public UserFragment target;

  /**
   * Each kept view lets unbind detach its listener even after the matching target field has been
   * nulled.
   */
  public View tvInvitationView;

  public View tvSettingView;

  public View ivUserAvatarView;

  public View llUserFocusView;

  public View llUserFansView;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the id is absent
    // from the layout.
    view = Utils.findRequiredView(source, R.id.tv_invitation, "field 'tvInvitation' and method 'onClick'");
    target.tvInvitation = Utils.castView(view, R.id.tv_invitation, "field 'tvInvitation'", TextView.class);
    tvInvitationView = view;
    // All five listeners call the same onClick, which must tell views apart by the clicked view's
    // id; debouncing suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onClick'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    tvSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_avatar, "field 'ivUserAvatar' and method 'onClick'");
    target.ivUserAvatar = Utils.castView(view, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    ivUserAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views get no listener, so no view is kept for them here.
    target.tvUserFocusNum = Utils.findRequiredViewAsType(source, R.id.tv_user_focus_num, "field 'tvUserFocusNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_focus, "field 'llUserFocus' and method 'onClick'");
    target.llUserFocus = Utils.castView(view, R.id.ll_user_focus, "field 'llUserFocus'", LinearLayout.class);
    llUserFocusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUserFansNum = Utils.findRequiredViewAsType(source, R.id.tv_user_fans_num, "field 'tvUserFansNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_fans, "field 'llUserFans' and method 'onClick'");
    target.llUserFans = Utils.castView(view, R.id.ll_user_fans, "field 'llUserFans'", LinearLayout.class);
    llUserFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    // A second unbind, or one after a failed clear, throws here instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInvitation = null;
    target.tvSetting = null;
    target.ivUserAvatar = null;
    target.tvUserFocusNum = null;
    target.llUserFocus = null;
    target.tvUserFansNum = null;
    target.llUserFans = null;
    target.tvUserName = null;

    // Listeners are removed through the kept views because the target's own fields were already
    // set to null above.
    tvInvitationView.setOnClickListener(null);
    tvInvitationView = null;
    tvSettingView.setOnClickListener(null);
    tvSettingView = null;
    ivUserAvatarView.setOnClickListener(null);
    ivUserAvatarView = null;
    llUserFocusView.setOnClickListener(null);
    llUserFocusView = null;
    llUserFansView.setOnClickListener(null);
    llUserFansView = null;
  }
}
