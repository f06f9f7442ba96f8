/*
 * Binds LiveUnfoldPop's views and clicks: the constructor looks up each required view in the
 * inflated layout, stores it in the matching target field, and gives every clickable one a
 * debounced listener that calls target.onClick. It keeps its own reference to each clickable view
 * so that unbind can detach those listeners, and unbind also clears all target fields and can run
 * only once.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class LiveUnfoldPop_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private LiveUnfoldPop target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View shrinkView;

  private View wheatRecordView;

  private View invitationView;

  private View exitView;

  private View waitSpeakerView;

  private View speakerView;

  @UiThread
  public LiveUnfoldPop_ViewBinding(LiveUnfoldPop target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, using the quoted text to name
    // the field and method in the error.
    view = Utils.findRequiredView(source, R.id.iv_live_shrink, "field 'ivLiveShrink' and method 'onClick'");
    target.ivLiveShrink = Utils.castView(view, R.id.iv_live_shrink, "field 'ivLiveShrink'", ImageView.class);
    shrinkView = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so one tap cannot run onClick several
    // times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // rl, the name and title labels, the anchor grid and the red dot are bound without listeners,
    // since they do not appear in the @OnClick ids.
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_live_on_wheat_record, "field 'ivLiveOnWheatRecord' and method 'onClick'");
    target.ivLiveOnWheatRecord = Utils.castView(view, R.id.iv_live_on_wheat_record, "field 'ivLiveOnWheatRecord'", ImageView.class);
    wheatRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvLiveName = Utils.findRequiredViewAsType(source, R.id.tv_live_name, "field 'tvLiveName'", TextView.class);
    target.tvLiveAnchor = Utils.findRequiredViewAsType(source, R.id.tv_live_anchor, "field 'tvLiveAnchor'", TextView.class);
    target.rvLiveAnchor = Utils.findRequiredViewAsType(source, R.id.rv_live_anchor, "field 'rvLiveAnchor'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_live_invitation, "field 'ivLiveInvitation' and method 'onClick'");
    target.ivLiveInvitation = Utils.castView(view, R.id.iv_live_invitation, "field 'ivLiveInvitation'", ImageView.class);
    invitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_exit, "field 'ivLiveExit' and method 'onClick'");
    target.ivLiveExit = Utils.castView(view, R.id.iv_live_exit, "field 'ivLiveExit'", ImageView.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_on_waitSpeaker, "field 'ivLiveOnWaitSpeaker' and method 'onClick'");
    target.ivLiveOnWaitSpeaker = Utils.castView(view, R.id.iv_live_on_waitSpeaker, "field 'ivLiveOnWaitSpeaker'", ImageView.class);
    waitSpeakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_live_speaker, "field 'ivLiveSpeaker' and method 'onClick'");
    target.ivLiveSpeaker = Utils.castView(view, R.id.iv_live_speaker, "field 'ivLiveSpeaker'", ImageView.class);
    speakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivRedDot = Utils.findRequiredViewAsType(source, R.id.iv_red_dot, "field 'ivRedDot'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveUnfoldPop target = this.target;
    // Guards against a second unbind; the target is cleared before its fields so the call cannot
    // run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLiveShrink = null;
    target.rl = null;
    target.ivLiveOnWheatRecord = null;
    target.tvLiveName = null;
    target.tvLiveAnchor = null;
    target.rvLiveAnchor = null;
    target.ivLiveInvitation = null;
    target.ivLiveExit = null;
    target.ivLiveOnWaitSpeaker = null;
    target.ivLiveSpeaker = null;
    target.ivRedDot = null;

    // Removing the listeners stops the views from calling back into the popup after unbind.
    shrinkView.setOnClickListener(null);
    shrinkView = null;
    wheatRecordView.setOnClickListener(null);
    wheatRecordView = null;
    invitationView.setOnClickListener(null);
    invitationView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    waitSpeakerView.setOnClickListener(null);
    waitSpeakerView = null;
    speakerView.setOnClickListener(null);
    speakerView = null;
  }
}
