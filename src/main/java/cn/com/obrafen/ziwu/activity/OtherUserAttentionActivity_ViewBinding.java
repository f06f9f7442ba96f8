/*
 * Connects OtherUserAttentionActivity to its layout. The constructor looks up nine views by id,
 * stores them in the activity's fields, and routes clicks on the back icon, the right-hand text
 * and the focus and fans rows to the activity's onClick. The four clickable views are also kept in
 * this object so unbind can detach their listeners. unbind may run only once; after it, the
 * activity's view fields are null.
 */
package cn.com.obrafen.ziwu.activity;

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

public class OtherUserAttentionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind treats null here as a sign that
   * bindings were already cleared.
   */
  public OtherUserAttentionActivity target;

  /**
   * Kept only so unbind can remove the click listener; rightView, focusView and fansView serve the
   * same purpose for their views.
   */
  public View backView;

  public View rightView;

  public View focusView;

  public View fansView;

  @UiThread
  public OtherUserAttentionActivity_ViewBinding(OtherUserAttentionActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherUserAttentionActivity_ViewBinding(final OtherUserAttentionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and the description string
    // is what that error reports.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // Each listener passes the tapped view itself, so the activity's onClick has to tell the four
    // clickable views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivOtherUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_otherUser_avatar, "field 'ivOtherUserAvatar'", ImageView.class);
    target.tvOtherUserName = Utils.findRequiredViewAsType(source, R.id.tv_otherUser_name, "field 'tvOtherUserName'", TextView.class);
    target.tvOtherUserFocusNum = Utils.findRequiredViewAsType(source, R.id.tv_otherUser_focus_num, "field 'tvOtherUserFocusNum'", TextView.class);
    // The focus and fans rows are bound both as typed fields and as click targets, so the same
    // view object ends up in the activity and in focusView.
    view = Utils.findRequiredView(source, R.id.ll_otherUser_focus, "field 'llOtherUserFocus' and method 'onClick'");
    target.llOtherUserFocus = Utils.castView(view, R.id.ll_otherUser_focus, "field 'llOtherUserFocus'", LinearLayout.class);
    focusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvOtherUserFansNum = Utils.findRequiredViewAsType(source, R.id.tv_otherUser_fans_num, "field 'tvOtherUserFansNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_otherUser_fans, "field 'llOtherUserFans' and method 'onClick'");
    target.llOtherUserFans = Utils.castView(view, R.id.ll_otherUser_fans, "field 'llOtherUserFans'", LinearLayout.class);
    fansView = view;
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
    OtherUserAttentionActivity target = this.target;
    // A second call fails fast here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.ivOtherUserAvatar = null;
    target.tvOtherUserName = null;
    target.tvOtherUserFocusNum = null;
    target.llOtherUserFocus = null;
    target.tvOtherUserFansNum = null;
    target.llOtherUserFans = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so these views
    // stop referring to it.
    backView.setOnClickListener(null);
    backView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    focusView.setOnClickListener(null);
    focusView = null;
    fansView.setOnClickListener(null);
    fansView = null;
  }
}
