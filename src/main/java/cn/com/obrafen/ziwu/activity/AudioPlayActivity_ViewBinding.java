/*
 * Binds the activity's jz_video view to its mJzvdStd field and clears that field on unbind. The
 * one-argument constructor searches the window's decor view.
 */
package cn.com.obrafen.ziwu.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;
import cn.jzvd.JzvdStd;

/**
 * ButterKnife ViewBinding 生成类：为 {@link AudioPlayActivity} 的 JzvdStd 控件绑定。
 */
public class AudioPlayActivity_ViewBinding implements Unbinder {
  public AudioPlayActivity target;

  @UiThread
  public AudioPlayActivity_ViewBinding(AudioPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioPlayActivity_ViewBinding(AudioPlayActivity target, View source) {
    this.target = target;

    target.mJzvdStd = Utils.findRequiredViewAsType(source, R.id.jz_video, "field 'mJzvdStd'", JzvdStd.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPlayActivity target = this.target;
    // A second call to unbind throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJzvdStd = null;
  }
}
