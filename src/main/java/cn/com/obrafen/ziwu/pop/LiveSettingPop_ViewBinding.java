/*
 * Butter Knife binding for LiveSettingPop. It finds the five clickable entries and the divider in
 * the content view, stores each of them in the popup's fields, and routes clicks on any entry to
 * the popup's single onClick, which tells them apart by view id. The five entry views are also
 * kept here so that unbind can detach their listeners. The divider gets no listener, so only its
 * field is cleared. unbind may run once; a second call throws IllegalStateException because target
 * is already null.
 */
package cn.com.obrafen.ziwu.pop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

public class LiveSettingPop_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null state is what marks the bindings as cleared.
     */
    public LiveSettingPop target;

    /**
     * The entry views are held only so unbind can remove their listeners; the popup's own fields
     * are nulled separately.
     */
    public View cancelView;
    public View volumeView;
    public View localMusicView;
    public View updateRoomNameView;
    public View stopPlayView;

    @UiThread
    public LiveSettingPop_ViewBinding(final LiveSettingPop target, View source) {
        this.target = target;

        View view;
        // Every lookup requires its id in source, so a layout missing any of these ids makes this
        // constructor throw.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        // Each listener forwards the clicked view, so onClick's getId comparison sees the same id
        // that was looked up.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_volume, "field 'tvVolume' and method 'onClick'");
        target.tvVolume = Utils.castView(view, R.id.tv_volume, "field 'tvVolume'", TextView.class);
        volumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_local_music, "field 'tvLocalMusic' and method 'onClick'");
        target.tvLocalMusic = Utils.castView(view, R.id.tv_local_music, "field 'tvLocalMusic'", TextView.class);
        localMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_update_room_name, "field 'tvUpdateRoomName' and method 'onClick'");
        target.tvUpdateRoomName = Utils.castView(view, R.id.tv_update_room_name, "field 'tvUpdateRoomName'", TextView.class);
        updateRoomNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_stop_play, "field 'tvStopPlay' and method 'onClick'");
        target.tvStopPlay = Utils.castView(view, R.id.tv_stop_play, "field 'tvStopPlay'", TextView.class);
        stopPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The divider is stored as a plain View with no cast and no listener; it is only made
        // visible or hidden by the show listener.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveSettingPop target = this.target;
        // Checked before anything else is cleared, so a repeated call fails without touching the
        // views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.tvVolume = null;
        target.tvLocalMusic = null;
        target.tvUpdateRoomName = null;
        target.tvStopPlay = null;
        target.viewLine = null;

        // Removing the listeners drops the anonymous listener objects, and with them their
        // references to target.
        cancelView.setOnClickListener(null);
        cancelView = null;
        volumeView.setOnClickListener(null);
        volumeView = null;
        localMusicView.setOnClickListener(null);
        localMusicView = null;
        updateRoomNameView.setOnClickListener(null);
        updateRoomNameView = null;
        stopPlayView.setOnClickListener(null);
        stopPlayView = null;
    }
}
