/*
 * ButterKnife binding for WaitSpeakerPop. The constructor finds the required RecyclerView by id
 * and stores it in rvWaitSpeaker. unbind nulls that field and the target, and throws if called a
 * second time.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class WaitSpeakerPop_ViewBinding implements Unbinder {
  public WaitSpeakerPop target;

  @UiThread
  public WaitSpeakerPop_ViewBinding(WaitSpeakerPop target, View source) {
    this.target = target;

    target.rvWaitSpeaker = Utils.findRequiredViewAsType(source, R.id.rv_wait_speaker, "field 'rvWaitSpeaker'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaitSpeakerPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvWaitSpeaker = null;
  }
}
