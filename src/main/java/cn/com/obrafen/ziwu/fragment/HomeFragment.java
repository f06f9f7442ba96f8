/*
 * Builds the home tab list: one RecyclerView shows either the live-room list or the playback list,
 * with a banner of carousel items and a header of upcoming rooms above it. loadHomeData and
 * loadPlayBack send the shared params map (page size and cursor) to their presenters. Results come
 * back through showHomeData and showLivePlayBack, which replace the adapter data on a first load
 * or refresh and append it otherwise. The refreshing flag and the cursor field carry that paging
 * state from each trigger to the callback, so every trigger sets both before it calls a loader.
 * Item clicks open player, profile or channel screens using the same lists the adapters display.
 */
package cn.com.obrafen.ziwu.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.callback.HomeDataView;
import app.ui.callback.LivePlayBackView;
import app.config.AppConfig;
import app.user.presenter.HomePresenter;
import app.user.presenter.LivePlaybackPresenter;
import app.live.room.LiveChannelOps;
import app.rtc.ActivityNavigator;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.AudioPlayActivity;
import cn.com.obrafen.ziwu.activity.LivePlayBackActivity;
import cn.com.obrafen.ziwu.activity.OtherUserAttentionActivity;
import cn.com.obrafen.ziwu.activity.PreviewLiveActivity;
import cn.com.obrafen.ziwu.adapter.HomeBannerAdapter;
import cn.com.obrafen.ziwu.adapter.HomeDataAdapter;
import cn.com.obrafen.ziwu.adapter.HomeDataHeaderAdapter;
import cn.com.obrafen.ziwu.adapter.LivePlayBackAdapter;
import cn.com.obrafen.ziwu.bean.HomeDataBean;
import cn.com.obrafen.ziwu.bean.LivePlayBackBean;
import cn.com.obrafen.ziwu.common.base.BaseFragment;
import cn.com.obrafen.ziwu.pop.ExitLivePop;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeDataView, LivePlayBackView {

    /**
     * Set by newInstance, and again by initData from the host MainActivity (its view_line for
     * contentView), so a fragment the system rebuilds after a configuration change or process
     * death has both too.
     */
    public Activity activity;
    public Banner banner;
    public View headerView, bannerView;
    public HomeDataAdapter dataAdapter;
    public HomeDataHeaderAdapter headerAdapter;
    public HomeBannerAdapter bannerAdapter;
    /**
     * Taken from dataAdapter.getLoadMoreModule(); initData registers the next-page lambda on it, and showHomeData
     * calls loadMoreEnd() or loadMoreComplete() on it after each page.
     */
    public BaseLoadMoreModule dataLoadMore;
    public List<HomeDataBean.ListBean> liveList;
    public List<HomeDataBean.CarouselBean> carouselList;
    public List<HomeDataBean.GonnaBean> gonnaList;
    @BindView(R.id.rv_home_data)
    public RecyclerView rvHomeData;
    @BindView(R.id.home_refresh)
    public SmartRefreshLayout homeRefresh;
    @BindView(R.id.tv_live_list)
    public TextView tvLiveList;
    public String roomName;
    public ExitLivePop exitLivePop;
    public View contentView;
    /**
     * Sent as pagesize and compared with the size of each returned page.
     */
    public int pageSize = 20;
    /**
     * Paging cursor: "0" asks for the first page, and later pages use the cursor of the last item
     * of the previous page.
     */
    public String cursor = "0";
    /**
     * Shared by both loaders; loadPlayBack sends the pagesize loadHomeData put here and its own
     * cursor.
     */
    public HashMap<String, Object> params = new HashMap<>();
    //直播回放列表适配器
    public LivePlayBackAdapter playBackAdapter;
    public BaseLoadMoreModule playBackLoadMore;
    public List<LivePlayBackBean.ListBean> playBackList;
    public View noDataView;
    public ImageView noDataImage;
    public HashMap<String, Object> channelParams = new HashMap<>();
    //是否处于首次加载或下拉刷新加载状态
    public boolean refreshing = true;

    /**
     * Stores activity and contentView straight on the fields instead of in arguments; they are
     * later used for inflation, navigation and joining a channel.
     */
    public static HomeFragment newInstance(Activity activity, View contentView) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.activity = activity;
        homeFragment.contentView = contentView;
        return homeFragment;
    }

    private void loadHomeData() {
        params.put("pagesize", pageSize);
        params.put("cursor", cursor);
        presenter.loadHomeData(requestParams(params));
    }

    private void loadPlayBack() {
        // A new playback presenter is built on every call, with this fragment passed in as its
        // LivePlayBackView.
        LivePlaybackPresenter playbackPresenter = new LivePlaybackPresenter(this);
        params.put("cursor", cursor);
        playbackPresenter.loadPlaybackInfo(requestParams(params));
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        activity = getActivity();
        contentView = activity.findViewById(R.id.view_line);
        loadHomeData();
        rvHomeData.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        dataAdapter = new HomeDataAdapter(R.layout.home_rv_item_layout, gonnaList);
        // The load-more helpers are taken from the adapters here so that their lambdas can be
        // registered further down.
        dataLoadMore = dataAdapter.getLoadMoreModule();

        playBackAdapter = new LivePlayBackAdapter(R.layout.live_play_back_item_layout);
        playBackLoadMore = playBackAdapter.getLoadMoreModule();
        // The upcoming header stays above noDataView when there are no replays.
        playBackAdapter.setHeaderWithEmptyEnable(true);

        //头部直播预热与轮播图，无数据时显示占位图
        headerView = LayoutInflater.from(activity).inflate(R.layout.home_rv_header_layout, (ViewGroup) rvHomeData.getParent(), false);
        // All three views are inflated against the RecyclerView's parent only for layout params
        // (attach is false), so they can be added to an adapter later.
        bannerView = LayoutInflater.from(activity).inflate(R.layout.home_rv_header2_layout, (ViewGroup) rvHomeData.getParent(), false);
        noDataView = LayoutInflater.from(activity).inflate(R.layout.home_rv_no_data_layout, (ViewGroup) rvHomeData.getParent(), false);
        noDataImage = noDataView.findViewById(R.id.iv_no_data);
        // noDataView is handed to dataAdapter through setEmptyView(); showLivePlayBack hands the same view to
        // playBackAdapter when a first page comes back empty.
        dataAdapter.setEmptyView(noDataView);

        //跳转到直播预告列表页面
        headerView.<RelativeLayout>findViewById(R.id.rl_look_more).setOnClickListener(v ->
                ActivityNavigator.start(activity, PreviewLiveActivity.class)
        );

        //无数据时重新加载
        noDataImage.setOnClickListener(v -> {
            // Same reset as pull-to-refresh: back to the first page, with the result replacing the
            // list.
            refreshing = true;
            cursor = "0";
            dataLoadMore.setEnableLoadMore(false);
            loadHomeData();
        });

        banner = bannerView.findViewById(R.id.banner_home);
        bannerAdapter = new HomeBannerAdapter(activity, carouselList);
        // The banner view is added to dataAdapter once, here; showHomeData only toggles its
        // visibility afterwards.
        dataAdapter.addHeaderView(bannerView);
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(activity))
                .setAdapter(bannerAdapter);
        banner.setOnBannerListener((data, position) -> {
                    Bundle bundle = new Bundle();
                    // Reads carouselList, the same list showHomeData passes to
                    // bannerAdapter.setDatas, so position points at the item that was shown.
                    bundle.putString("cover", carouselList.get(position).getCover());
                    bundle.putString("link", carouselList.get(position).getLink());
                    bundle.putString("title", carouselList.get(position).getRoom_name());
                    ActivityNavigator.start(activity, AudioPlayActivity.class, bundle);
                }
        );

        RecyclerView rvHomeHeaderLive = headerView.findViewById(R.id.rv_home_header_live);
        rvHomeHeaderLive.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        headerAdapter = new HomeDataHeaderAdapter(R.layout.home_rv_header_item_layout, liveList);
        rvHomeHeaderLive.setAdapter(headerAdapter);

        //下拉加载刷新数据
        homeRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            // Resets the cursor to "0" and sets refreshing, so showHomeData replaces the list
            // instead of appending to it.
            refreshing = true;
            cursor = "0";
            dataLoadMore.setEnableLoadMore(false);
            loadHomeData();
        });
        //直播加载 更多
        dataLoadMore.setOnLoadMoreListener(() -> {
            // Appending: with refreshing false, showHomeData adds the page to the list. The cursor
            // comes from the last item of liveList, which holds only the most recent page, for
            // example the 40th item after the second page of 20.
            refreshing = false;
            cursor = liveList.get(liveList.size() - 1).getCursor();
            loadHomeData();
        });
        //直播回放加载更多
        playBackLoadMore.setOnLoadMoreListener(() -> {
            refreshing = false;
            // The cursor comes from the last item of the playback page, then sends the playback request.
            cursor = String.valueOf(playBackList.get(playBackList.size() - 1).getCursor());
            loadPlayBack();
        });

        // Chooses the first adapter: playback when the last load returned no live rooms, otherwise the
        // live-room adapter; showHomeData may swap it after each refresh.
        if (liveList != null && liveList.size() == 0) {
            loadPlayBack();
            rvHomeData.setAdapter(playBackAdapter);
        } else {
            rvHomeData.setAdapter(dataAdapter);
        }
        //绑定点击事件
        bindItemListeners(dataAdapter);
    }

    /**
     * Bound to tv_live_list by HomeFragment_ViewBinding; opens the playback list screen.
     */
    @OnClick(R.id.tv_live_list)
    public void onClick() {
        ActivityNavigator.start(activity, LivePlayBackActivity.class);
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_home;
    }

    private void bindItemListeners(HomeDataAdapter adapter) {
        // Row click: the room is read from the list the clicked adapter returns from getData(), so it
        // follows that adapter's current data.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            List<HomeDataBean.ListBean> data = (List<HomeDataBean.ListBean>) adapter1.getData();
            roomName = data.get(position).getRoom_name();
            channelParams.put("channel_id", data.get(position).getChannel_id());
            channelParams.put("is_first", "2");
            // Outside a live session the user joins as a spectator at once; inside one, an
            // ExitLivePop of type "join" is shown instead, carrying the target channel, room name
            // and contentView.
            if (!AppConfig.isInChannel()) {
                LiveChannelOps.joinChannelAsSpectator(activity, data.get(position).getChannel_id(), data.get(position).getRoom_name(), contentView);
            } else {
                // The popup is created on first need and then reused; every click resets its type
                // and channel info before showing it, so a reused popup never carries an earlier
                // room.
                if (exitLivePop == null) {
                    exitLivePop = new ExitLivePop(activity, "join");
                    exitLivePop.setChannelInfo(data.get(position).getChannel_id(), data.get(position).getRoom_name(), contentView);
                    exitLivePop.showPopupWindow();
                }
                exitLivePop.setAction("join");
                exitLivePop.setChannelInfo(data.get(position).getChannel_id(), data.get(position).getRoom_name(), contentView);
                exitLivePop.showPopupWindow();
            }
        });

        playBackAdapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            // Child-view clicks: the picture opens the audio player for that playback, and the
            // nickname or avatar opens the creator's profile by uid.
            if (view1.getId() == R.id.iv_pic) {
                Bundle bundle = new Bundle();
                bundle.putString("cover", playBackAdapter.getItem(position).getCover());
                bundle.putString("link", playBackAdapter.getItem(position).getLink());
                bundle.putString("title", playBackAdapter.getItem(position).getRoom_name());
                ActivityNavigator.start(activity, AudioPlayActivity.class, bundle);
            } else if (view1.getId() == R.id.tv_nickname || view1.getId() == R.id.iv_avatar) {
                Bundle bundle = new Bundle();
                bundle.putString("id", playBackAdapter.getItem(position).getCreate_user().getUid());
                ActivityNavigator.start(activity, OtherUserAttentionActivity.class, bundle);
            }
        });
        headerAdapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            if (view1.getId() == R.id.iv_item_avatar) {
                Bundle bundle = new Bundle();
                // gonnaList is the list showHomeData passes to headerAdapter, so the click
                // position matches the shown item.
                bundle.putString("id", gonnaList.get(position).getCreate_user().getUid());
                ActivityNavigator.start(activity, OtherUserAttentionActivity.class, bundle);
            }
        });

        // Banner user taps open the creator's profile, taken from the same carouselList entry.
        bannerAdapter.setClickListener((data, position) -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", carouselList.get(position).getCreate_user().getUid());
            ActivityNavigator.start(activity, OtherUserAttentionActivity.class, bundle);
        });
    }

    @Override
    public void showHomeData(HomeDataBean data) {
        // liveList always becomes just this page, which the next-page cursor depends on.
        liveList = data.getList();
        if (refreshing) {
            // 数据回来后重新开启加载更多
            dataLoadMore.setEnableLoadMore(true);
            // Checked because HomeFragment_ViewBinding.unbind sets homeRefresh to null.
            if (homeRefresh != null) {
                homeRefresh.finishRefresh();
            }
            //列表数据
            if (liveList == null || liveList.size() == 0) {
                loadPlayBack();
                // A View can have only one parent, so headerView is detached from whichever
                // adapter holds it before it is added again; adding it while still attached makes
                // Android throw IllegalStateException.
                ViewGroup viewGroup = (ViewGroup) headerView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(headerView);
                }
                playBackAdapter.addHeaderView(headerView);
                rvHomeData.setAdapter(playBackAdapter);
            } else {
                dataAdapter.setList(liveList);
                ViewGroup viewGroup = (ViewGroup) headerView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(headerView);
                }
                dataAdapter.addHeaderView(headerView);
                rvHomeData.setAdapter(dataAdapter);
            }
        } else {
            if (liveList != null && liveList.size() > 0) {
                // Later pages are appended only when they contain items.
                dataAdapter.addData((Collection) liveList);
            }
        }
        // With pageSize 20, a page of 12 items calls loadMoreEnd() and a page of 20 calls loadMoreComplete().
        if (liveList == null || liveList.size() < pageSize) {
            dataLoadMore.loadMoreEnd();
        } else {
            dataLoadMore.loadMoreComplete();
        }

        //广告数据
        carouselList = data.getCarousel();
        // The banner and header are hidden rather than removed when their list is null or empty,
        // and they are refilled by the next response.
        if (carouselList == null || carouselList.size() <= 0) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            bannerAdapter.setDatas(carouselList);
        }
        //直播预热数据
        gonnaList = data.getGonna();
        if (gonnaList == null || gonnaList.size() <= 0) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            headerAdapter.setList(gonnaList);
        }
    }

    @Override
    public void showLivePlayBack(LivePlayBackBean livePlayBackList) {
        playBackList = livePlayBackList.getList();
        // On a first load or refresh the list is replaced; an empty list also hands noDataView to
        // playBackAdapter.setEmptyView before setList() runs.
        if (refreshing) {
            if (playBackList != null) {
                if (playBackList.size() == 0) {
                    // noDataView may still sit in dataAdapter's empty layout; a View has one parent.
                    ViewGroup viewGroup = (ViewGroup) noDataView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(noDataView);
                    }
                    playBackAdapter.setEmptyView(noDataView);
                }
                playBackAdapter.setList(playBackList);
            }
        } else {
            // Later pages are appended only when they contain items.
            if (playBackList != null && playBackList.size() > 0) {
                playBackAdapter.addData((Collection) playBackList);
            }
        }

        // Same 20-item rule as the live list, applied to the playback helper.
        if (playBackList == null || playBackList.size() < pageSize) {
            playBackLoadMore.loadMoreEnd();
        } else {
            playBackLoadMore.loadMoreComplete();
        }

    }
}
