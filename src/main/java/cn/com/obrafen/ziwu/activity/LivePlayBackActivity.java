/*
 * Shows a paged list of live-replay entries with pull-to-refresh and load-more. initView wires up
 * the list, its empty view, the refresh and load-more listeners and the item-click routing. Both
 * listeners set the refreshing flag and the cursor before calling loadData. loadData puts the page
 * size and cursor into the shared params map and asks the presenter for a page. The reply arrives
 * in showLivePlayBack, which uses the flag to choose how the page enters the adapter, and the page
 * length to choose the load-more call.
 */
package cn.com.obrafen.ziwu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.user.presenter.LivePlaybackPresenter;
import app.rtc.ActivityNavigator;
import app.ui.callback.LivePlayBackView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.LivePlayBackAdapter;
import cn.com.obrafen.ziwu.bean.LivePlayBackBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

/*
* 直播回放列表
* */
public class LivePlayBackActivity extends BaseActivity<LivePlaybackPresenter> implements LivePlayBackView {
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    /**
     * Shared request map. loadData overwrites both of its keys on every call, so values from an
     * earlier page never linger.
     */
    public HashMap<String, Object> params = new HashMap<>();
    @BindView(R.id.rv_livePlayBack)
    public RecyclerView rvLivePlayBack;
    public LivePlayBackAdapter adapter;
    public List<LivePlayBackBean.ListBean> playBackList;
    public BaseLoadMoreModule loadMoreModule;
    /**
     * Pull-to-refresh sets this to true and load-more sets it to false; showLivePlayBack reads it
     * to pick its adapter branch.
     */
    public boolean refreshing;
    @BindView(R.id.refresh_livePlayBack)
    public SmartRefreshLayout refreshLivePlayBack;
    public View emptyView;
    /**
     * "0" requests the first page. Refresh resets the cursor to it, and load-more replaces it with
     * a cursor read from playBackList.
     */
    public String cursor = "0";
    /**
     * Also the full-page test in showLivePlayBack: a reply of 20 items takes the loadMoreComplete() branch, while
     * 13 items (13 < 20) take the loadMoreEnd() branch.
     */
    public final int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_play_back;
    }

    @Override
    public void initView() {
        tvTitle.setText(R.string.home_playback);
        // This runs while refreshing is still false, so the first page goes through the
        // non-refresh branch of showLivePlayBack.
        loadData();
        rvLivePlayBack.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new LivePlayBackAdapter(R.layout.live_play_back_item_layout);
        rvLivePlayBack.setAdapter(adapter);
        // Inflated against the list's parent so its layout params fit, but not attached (false);
        // it is handed to the adapter two lines below.
        emptyView = LayoutInflater.from(this).inflate(R.layout.no_data, (ViewGroup) rvLivePlayBack.getParent(), false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂时还没有精彩回放哦!");
        adapter.setEmptyView(emptyView);
        //添加刷新和加载功能
        //刷新监听
        refreshLivePlayBack.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            refreshing = true;
            cursor = "0";
            loadData();
        });
        //上拉加载
        loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setOnLoadMoreListener(() -> {
            refreshing = false;
            // playBackList holds only the most recent page received, because showLivePlayBack
            // replaces it, so the next cursor comes from that page.
            cursor = String.valueOf(playBackList.get(playBackList.size() - 1).getCursor());
            loadData();
        });
        // 点击回放或用户
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Child clicks are told apart by view id. The cover opens AudioPlayActivity with the
            // replay's cover, link and room name, and the avatar or nickname opens that creator's
            // profile by uid.
            if (view.getId() == R.id.iv_pic) {
                Bundle bundle = new Bundle();
                bundle.putString("cover", this.adapter.getItem(position).getCover());
                bundle.putString("link", this.adapter.getItem(position).getLink());
                bundle.putString("title", this.adapter.getItem(position).getRoom_name());
                ActivityNavigator.launch(this,AudioPlayActivity.class,bundle);
            } else if (view.getId() == R.id.tv_nickname || view.getId() == R.id.iv_avatar) {
                Bundle bundle = new Bundle();
                bundle.putString("id", this.adapter.getItem(position).getCreate_user().getUid());
                ActivityNavigator.launch(this,OtherUserAttentionActivity.class,bundle);
            }
        });


    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    /**
     * First load, refresh and load-more all go through here; the cursor set just before the call
     * decides which page is requested.
     */
    private void loadData() {
        params.put("pagesize", pageSize);
        params.put("cursor", cursor);
        presenter.loadPlaybackInfo(requestParams(params));
    }

    @Override
    public LivePlaybackPresenter createPresenter() {
        return new LivePlaybackPresenter(this);
    }

    @Override
    public void showLivePlayBack(LivePlayBackBean bean) {
        // Replaces the field with the new page rather than appending, whichever branch follows.
        playBackList = bean.getList();
        if (refreshing) {
            refreshLivePlayBack.finishRefresh();
            if (playBackList != null) {
                if (playBackList.size() == 0) {
                    adapter.setEmptyView(emptyView);
                }
                adapter.setList(playBackList);
            }
        } else {
            if (playBackList != null && playBackList.size() > 0) {
                adapter.addData(playBackList);
            }
        }
        // Runs after either branch: a null or short page calls loadMoreEnd(), and a full page of pageSize
        // items calls loadMoreComplete().
        if (playBackList == null || playBackList.size()<pageSize){
            loadMoreModule.loadMoreEnd();
        }else {
            loadMoreModule.loadMoreComplete();
        }
    }

}
