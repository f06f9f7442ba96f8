/*
 * Links the pop's RecyclerView to its field and later clears that link. The constructor finds the
 * view by id inside source. unbind nulls both the stored target and the field.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class OtherUserJoinChannelPop_ViewBinding implements Unbinder {
  public OtherUserJoinChannelPop target;

  @UiThread
  public OtherUserJoinChannelPop_ViewBinding(OtherUserJoinChannelPop target, View source) {
    this.target = target;

    // Fails at bind time if source lacks this id or the view isn't a RecyclerView.
    target.rvOtherUserJoinChannel = Utils.findRequiredViewAsType(source, R.id.rv_otherUserJoinChannel, "field 'rvOtherUserJoinChannel'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherUserJoinChannelPop target = this.target;
    // A second unbind call throws here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvOtherUserJoinChannel = null;
  }
}
