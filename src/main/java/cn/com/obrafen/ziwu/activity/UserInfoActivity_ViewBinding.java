/*
 * Connects the views of UserInfoActivity's layout to its fields and routes eight row clicks to its
 * single onClick method. The constructor looks up each view by id, casts it, assigns it into the
 * activity and keeps each clickable view in a field of its own. unbind later clears both the
 * activity's view fields and the stored click listeners, and may be called only once per binding.
 * The click handlers hold the activity, so they call into it until unbind removes them.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind; null marks a binding that was already cleared.
   */
  private UserInfoActivity target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View backView;

  private View clUserAvatarView;

  private View clUserNicknameView;

  private View clUserCityView;

  private View clUserBirthdayView;

  private View clUserGenderView;

  private View clUserProfessionView;

  private View clUserEducationView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws with the quoted description naming the field or method, so layout ids
    // and activity fields must change together.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // opens one picker or popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that are only read need no stored reference here, since unbind clears them through the
    // activity.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'ivUserAvatar'", ImageView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_user_birthday, "field 'tvUserBirthday'", TextView.class);
    target.tvUserGender = Utils.findRequiredViewAsType(source, R.id.tv_user_gender, "field 'tvUserGender'", TextView.class);
    target.tvUserProfession = Utils.findRequiredViewAsType(source, R.id.tv_user_profession, "field 'tvUserProfession'", TextView.class);
    target.tvUserCity = Utils.findRequiredViewAsType(source, R.id.tv_user_city, "field 'tvUserCity'", TextView.class);
    target.tvUserEducation = Utils.findRequiredViewAsType(source, R.id.tv_user_education, "field 'tvUserEducation'", TextView.class);
    target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
    // Rows bound only for clicks: the view is stored here but not assigned into the activity.
    view = Utils.findRequiredView(source, R.id.cl_user_avatar, "method 'onClick'");
    clUserAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_nickname, "method 'onClick'");
    clUserNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_city, "method 'onClick'");
    clUserCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_birthday, "method 'onClick'");
    clUserBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_gender, "method 'onClick'");
    clUserGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_profession, "method 'onClick'");
    clUserProfessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_user_education, "method 'onClick'");
    clUserEducationView = view;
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
    UserInfoActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it stops holding the views after unbinding.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivUserAvatar = null;
    target.iv = null;
    target.tvRight = null;
    target.tvUserPhone = null;
    target.tvUserBirthday = null;
    target.tvUserGender = null;
    target.tvUserProfession = null;
    target.tvUserCity = null;
    target.tvUserEducation = null;
    target.tvUserNickname = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
    clUserAvatarView.setOnClickListener(null);
    clUserAvatarView = null;
    clUserNicknameView.setOnClickListener(null);
    clUserNicknameView = null;
    clUserCityView.setOnClickListener(null);
    clUserCityView = null;
    clUserBirthdayView.setOnClickListener(null);
    clUserBirthdayView = null;
    clUserGenderView.setOnClickListener(null);
    clUserGenderView = null;
    clUserProfessionView.setOnClickListener(null);
    clUserProfessionView = null;
    clUserEducationView.setOnClickListener(null);
    clUserEducationView = null;
  }
}
