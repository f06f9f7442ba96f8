/*
 * Binds HomeFragment's views by id. The constructor finds tv_live_list, rv_home_data and
 * home_refresh in the source view, stores them on the fragment's fields and routes tv_live_list
 * clicks to onClick. unbind reverses each of those steps.
 */
package cn.com.obrafen.ziwu.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.obrafen.ziwu.R;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
    public HomeFragment target;

    public View tvLiveListView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // Fails with the given description if the layout lacks this id; the raw view is kept so
        // that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.tv_live_list, "field 'tvLiveList' and method 'onClick'");
        target.tvLiveList = Utils.castView(view, R.id.tv_live_list, "field 'tvLiveList'", TextView.class);
        tvLiveListView = view;
        // Clicks pass through Butterknife's debouncing listener before they reach
        // HomeFragment.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.rvHomeData = Utils.findRequiredViewAsType(source, R.id.rv_home_data, "field 'rvHomeData'", RecyclerView.class);
        target.homeRefresh = Utils.findRequiredViewAsType(source, R.id.home_refresh, "field 'homeRefresh'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // Clearing target first means a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLiveList = null;
        target.rvHomeData = null;
        target.homeRefresh = null;

        tvLiveListView.setOnClickListener(null);
        tvLiveListView = null;
    }
}
