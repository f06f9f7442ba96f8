/*
 * Lists the user's followers in pages of 20, with pull-to-refresh and load-more, and lets the user
 * follow a follower back or open their profile. Each request goes out through loadFans with the
 * current cursor. onFansListLoaded either replaces the rows on refresh or appends them on load
 * more, depending on isRefreshing, and ends load-more when a page comes back short. A follow-back
 * tap stores the row in clickedPosition and clickedBean, so onFollowed can flip that row once the
 * presenter confirms.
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
import app.ui.callback.UserFansListView;
import app.user.presenter.UserFansListPresenter;
import app.util.EventBusUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.UserFansAdapter;
import cn.com.obrafen.ziwu.bean.RefreshUserInfoEventBean;
import cn.com.obrafen.ziwu.bean.UserFansBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public class UserFansActivity extends BaseActivity<UserFansListPresenter> implements UserFansListView {
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rv_user_fans)
    public RecyclerView rvUserFans;
    @BindView(R.id.user_fans_refresh)
    public SmartRefreshLayout userFansRefresh;

    /**
     * Holds only the most recently loaded page, used to read the next cursor; the adapter keeps
     * the rows shown.
     */
    public List<UserFansBean.ListBean> fansList;
    public UserFansAdapter fansAdapter;
    public int pageSize = 20;
    /**
     * A string, taken unchanged from the last item's cursor; "0" requests the first page.
     */
    public String cursor = "0";
    public boolean isRefreshing = true;
    public boolean isLoadingMore;
    public BaseLoadMoreModule loadMoreModule;
    /**
     * Reused across taps; each tap overwrites "followedUid" before any request.
     */
    public HashMap<String, Object> params = new HashMap<>();
    public int clickedPosition;
    public UserFansBean.ListBean clickedBean;
    public View emptyView;

    @Override
    public UserFansListPresenter createPresenter() {
        return new UserFansListPresenter(this);
    }

    @Override
    public void initView() {
        tvTitle.setText("我的粉丝");
        loadFans();
        rvUserFans.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        fansAdapter = new UserFansAdapter(R.layout.user_fans_item_layout, fansList);
        rvUserFans.setAdapter(fansAdapter);
        // Inflated with the RecyclerView's parent only for layout params; attachToRoot false
        // leaves attaching it to the adapter.
        emptyView = LayoutInflater.from(this).inflate(R.layout.user_fans_empty_layout,(ViewGroup) rvUserFans.getParent(),false);
        fansAdapter.setEmptyView(emptyView);
        loadMoreModule = fansAdapter.getLoadMoreModule();
        userFansRefresh.setOnRefreshListener((OnRefreshListener) f -> {
            isRefreshing = true;
            cursor = "0";
            loadFans();
        });
        loadMoreModule.setOnLoadMoreListener(() -> {
            isRefreshing = false;
                // Reads the cursor of the last item on the latest page, e.g. a page whose 20th fan
                // has cursor "4180" makes the next request start from "4180".
                UserFansBean.ListBean itemLatest = fansList.get(fansList.size() - 1);
                cursor = itemLatest.getCursor();
                loadFans();
        });
        fansAdapter.addChildClickViewIds(R.id.tv_item_attention, R.id.iv_item_avatar);
        fansAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<UserFansBean.ListBean> data = (List<UserFansBean.ListBean>) adapter.getData();
            // Set for both tap targets, although only the follow tap sends it.
            params.put("followedUid", data.get(position).getFollowing_id());
            if (view.getId() == R.id.tv_item_attention) {
                clickedPosition = position;
                clickedBean = data.get(position);
                // Only a fan not yet followed back (isFollowed 0) triggers a request; tapping a
                // row already followed back does nothing.
                if (data.get(position).getIsFollowed() == 0) {
                    presenter.follow(requestParams(params));
                }
            } else if (view.getId() == R.id.iv_item_avatar) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.get(position).getFollowing_id());
                ActivityNavigator.start(this, OtherUserAttentionActivity.class, bundle);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_fans;
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    private void loadFans() {
        // This local map shadows the params field, so the paging keys never mix with followedUid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("cursor", cursor);
        presenter.loadFansList(requestParams(params));
    }

    @Override
    public void onFansListLoaded(UserFansBean fansBean) {
        fansList = fansBean.getList();
        // On refresh the page replaces the adapter data; a null list leaves the current rows
        // untouched.
        if (isRefreshing) {
            userFansRefresh.finishRefresh();
            if (fansList != null) {
                if (fansList.size() == 0) {
                    fansAdapter.setEmptyView(emptyView);
                }

                fansAdapter.setList(fansList);
            }
        } else if (fansList != null && fansList.size() > 0) {
            fansAdapter.addData(fansList);
        }
        // A short or null page means no more data, e.g. 12 rows against pageSize 20 ends
        // load-more, while exactly 20 allows another request.
        if (fansList == null || fansList.size() < pageSize) {
            loadMoreModule.loadMoreEnd();
        } else {
            loadMoreModule.loadMoreComplete();
        }
    }

    @Override
    public void onUnfollowed() {
    }

    @Override
    public void onFollowed() {
        // Posts a refresh event so subscribers reload user info.
        EventBusUtils.post(new RefreshUserInfoEventBean());
        clickedBean.setIsFollowed(1);
        fansAdapter.getData().set(clickedPosition, clickedBean);
        // Adds the header count to turn the list index into an adapter position, and passes
        // PAYLOAD_ATTENTION so the adapter can rebind only part of the row.
        fansAdapter.notifyItemChanged(clickedPosition + fansAdapter.getHeaderLayoutCount(), UserFansAdapter.PAYLOAD_ATTENTION);
        ToastUtils.show(this, "回粉成功");
    }


}
