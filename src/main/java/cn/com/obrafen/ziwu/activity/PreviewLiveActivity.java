/*
 * Lists upcoming live broadcasts page by page, with pull-to-refresh and load-more. Tapping a
 * host's avatar opens that host's profile in OtherUserAttentionActivity. Each request carries a
 * page size and a cursor in requestParams; refresh resets the cursor to "0", and load-more uses
 * the last item of the latest page. onPreviewLiveLoaded replaces the list when isRefreshing is set
 * and appends otherwise, then ends load-more once a page comes back shorter than pageSize.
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

import app.rtc.ActivityNavigator;
import app.user.presenter.PreviewLivePresenter;
import app.ui.callback.PreviewLiveView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.PreviewLiveAdapter;
import cn.com.obrafen.ziwu.bean.PreviewLiveBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public class PreviewLiveActivity extends BaseActivity<PreviewLivePresenter> implements PreviewLiveView {


    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rv_preview_live)
    public RecyclerView rvPreviewLive;
    @BindView(R.id.refresh_preview_live)
    public SmartRefreshLayout refreshPreviewLive;
    public final int pageSize = 20;
    public String cursor = "0";
    /**
     * Reused for every request; both keys are overwritten each time.
     */
    public HashMap<String, Object> requestParams = new HashMap<>();
    public PreviewLiveAdapter adapter;
    /**
     * Starts true, so the response to the first request from initView replaces the list.
     */
    public boolean isRefreshing = true;
    public BaseLoadMoreModule loadMoreModule;
    /**
     * Only the latest page; load-more reads its last item for the next cursor.
     */
    public List<PreviewLiveBean.ListBean> liveList;
    public View emptyView;

    @Override
    public PreviewLivePresenter createPresenter() {
        return new PreviewLivePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_live;
    }

    private void loadLives() {
        // The page size goes under the key "pagesize" and is stored as an Integer, since the map
        // holds Objects.
        requestParams.put("pagesize", pageSize);
        requestParams.put("cursor", cursor);
        presenter.loadPreviewLive(requestParams(requestParams));
    }

    @Override
    public void initView() {
        tvTitle.setText("直播列表");
        loadLives();
        rvPreviewLive.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new PreviewLiveAdapter(R.layout.preview_live_item_layout);
        rvPreviewLive.setAdapter(adapter);
        // Inflated with the list's parent for layout params but left unattached; the adapter shows
        // it when it has no items.
        emptyView = LayoutInflater.from(this).inflate(R.layout.no_data, (ViewGroup) rvPreviewLive.getParent(), false);
        TextView tvContent = emptyView.findViewById(R.id.tv_no_data);
        tvContent.setText("暂时还没有即将开始的直播哦!");
        adapter.setEmptyView(emptyView);
        refreshPreviewLive.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            isRefreshing = true;
            cursor = "0";
            loadLives();
        });

        loadMoreModule = adapter.getLoadMoreModule();
        // continue from the cursor of the last loaded item
        loadMoreModule.setOnLoadMoreListener(() -> {
            isRefreshing = false;
            cursor = liveList.get(liveList.size() - 1).getCursor();
            loadLives();
        });
        // tapping the host avatar opens the host's profile
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_live_item_avatar) {
                Bundle bundle = new Bundle();
                // this.adapter is needed because the lambda's first parameter shadows the field;
                // the host's uid is passed on as the "id" extra.
                bundle.putString("id", this.adapter.getItem(position).getCreate_user().getUid());
                ActivityNavigator.start(this, OtherUserAttentionActivity.class, bundle);
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onPreviewLiveLoaded(PreviewLiveBean bean) {
        liveList = bean.getList();
        // Refresh responses stop the indicator and replace the list; a null list leaves it as it
        // was.
        if (isRefreshing) {
            refreshPreviewLive.finishRefresh();
            if (liveList != null) {
                if (liveList.size() == 0) {
                    adapter.setEmptyView(emptyView);
                }

                adapter.setList(liveList);
            }
        } else {
            if (liveList != null && liveList.size() > 0) {
                adapter.addData(liveList);
            }
        }
        // a short page means there is nothing more to load
        if (liveList == null || liveList.size() < pageSize) {
            // With pageSize 20, a page of 7 items ends load-more, while a full page of 20 keeps it
            // available.
            loadMoreModule.loadMoreEnd();
        } else {
            loadMoreModule.loadMoreComplete();
        }
    }

}
