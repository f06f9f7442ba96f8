/*
 * ButterKnife view binding for VolumeControlPop. The constructor looks up the six popup views by
 * id and assigns them to the target's public fields. unbind clears those fields and the target
 * reference, so the popup no longer holds its views through them.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class VolumeControlPop_ViewBinding implements Unbinder {
  public VolumeControlPop target;

  @UiThread
  public VolumeControlPop_ViewBinding(VolumeControlPop target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated layout or the view is
    // not of the given class; the quoted field name goes into that error's message.
    target.tvMusicVolume = Utils.findRequiredViewAsType(source, R.id.tv_music_volume, "field 'tvMusicVolume'", TextView.class);
    target.seekBarMusic = Utils.findRequiredViewAsType(source, R.id.seek_bar_music, "field 'seekBarMusic'", AppCompatSeekBar.class);
    target.tvMicroPhoneVolume = Utils.findRequiredViewAsType(source, R.id.tv_microPhone_volume, "field 'tvMicroPhoneVolume'", TextView.class);
    target.seekBarMicroPhone = Utils.findRequiredViewAsType(source, R.id.seek_bar_microPhone, "field 'seekBarMicroPhone'", AppCompatSeekBar.class);
    target.tvMusicVolumeNum = Utils.findRequiredViewAsType(source, R.id.tv_music_volume_num, "field 'tvMusicVolumeNum'", TextView.class);
    target.tvMicroPhoneVolumeNum = Utils.findRequiredViewAsType(source, R.id.tv_microPhone_volume_num, "field 'tvMicroPhoneVolumeNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VolumeControlPop target = this.target;
    // A second unbind throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMusicVolume = null;
    target.seekBarMusic = null;
    target.tvMicroPhoneVolume = null;
    target.seekBarMicroPhone = null;
    target.tvMusicVolumeNum = null;
    target.tvMicroPhoneVolumeNum = null;
  }
}
