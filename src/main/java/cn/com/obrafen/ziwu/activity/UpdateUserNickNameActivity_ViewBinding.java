/*
 * Binds UpdateUserNickNameActivity's four view fields and sends taps on both the back icon and the
 * right-hand header text to the single onClick(View), which tells them apart by id. The
 * one-argument constructor uses the activity's decor view as the search root. A missing or
 * mistyped view fails with the quoted description. Both listeners debounce rapid taps. unbind
 * nulls the fields and detaches both listeners, and calling it a second time throws because target
 * is already null.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class UpdateUserNickNameActivity_ViewBinding implements Unbinder {
  public UpdateUserNickNameActivity target;

  public View ivBackView;

  public View tvRightView;

  @UiThread
  public UpdateUserNickNameActivity_ViewBinding(UpdateUserNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateUserNickNameActivity_ViewBinding(final UpdateUserNickNameActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view through so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    // Held so unbind can clear this listener; the edit field needs no such reference because it
    // has no bound handler.
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editNickname = Utils.findRequiredViewAsType(source, R.id.edit_nickname, "field 'editNickname'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateUserNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.editNickname = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
