/*
 * Lists the accounts the user follows, 20 per page, with pull-to-refresh and load-more, and
 * toggles follow state per row. loadFocus sends pageSize and an integer cursor. onFocusLoaded
 * replaces the rows on refresh, appends them on load more, and ends load-more when a page is
 * short. The attention button sends unfollow or follow depending on the row's isAttention, and
 * stores the row in clickedPosition and clickedBean so onUnfollowed or onFollowed can flip it and
 * choose the toast. Avatar taps open the followed user's profile by id.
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
import app.ui.callback.UserFocusView;
import app.user.presenter.UserFocusPresenter;
import app.util.EventBusUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.UserFansAdapter;
import cn.com.obrafen.ziwu.adapter.UserFocusAdapter;
import cn.com.obrafen.ziwu.bean.RefreshUserInfoEventBean;
import cn.com.obrafen.ziwu.bean.UserFocusBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public class UserFocusActivity extends BaseActivity<UserFocusPresenter> implements UserFocusView {
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.rv_user_focus)
    public RecyclerView rvUserFocus;
    @BindView(R.id.user_focus_refresh)
    public SmartRefreshLayout userFocusRefresh;

    /**
     * Only the latest page, used to read the next cursor.
     */
    public List<UserFocusBean.ListBean> focusList;
    public UserFocusAdapter focusAdapter;
    public int pageSize = 20;
    /**
     * An integer, unlike the fans screen's string cursor; 0 asks for the first page.
     */
    public int cursor = 0;
    public boolean isRefreshing = true;
    public BaseLoadMoreModule loadMoreModule;
    public HashMap<String, Object> params = new HashMap<>();
    public int clickedPosition;
    public UserFocusBean.ListBean clickedBean;
    public boolean isLoadingMore = false;
    public View emptyView;

    private void loadFocus() {
        // A local map, separate from the params field, which only carries followedUid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("cursor", cursor);
        presenter.loadFocusList(requestParams(params));
    }

    @Override
    public void onUnfollowed() {
        // Posts a refresh event so subscribers reload user info.
        EventBusUtils.post(new RefreshUserInfoEventBean());
        clickedBean.setAttention(false);
        focusAdapter.getData().set(clickedPosition, clickedBean);
        // The header offset turns the list index into an adapter position, and the payload marks
        // this as a partial row update.
        focusAdapter.notifyItemChanged(clickedPosition + focusAdapter.getHeaderLayoutCount(), UserFansAdapter.PAYLOAD_ATTENTION);
        // An isFollowing of 0 picks the plain unfollow message; any other value picks the
        // follow-back one.
        if (clickedBean.getIsFollowing() == 0) {
            ToastUtils.show(this, "取消关注成功");
        } else {
            ToastUtils.show(this, "取消回粉成功");
        }
    }

    @Override
    public void onFollowed() {
        EventBusUtils.post(new RefreshUserInfoEventBean());
        clickedBean.setAttention(true);
        focusAdapter.getData().set(clickedPosition, clickedBean);
        focusAdapter.notifyItemChanged(clickedPosition + focusAdapter.getHeaderLayoutCount(), UserFansAdapter.PAYLOAD_ATTENTION);
        if (clickedBean.getIsFollowing() == 0) {
            ToastUtils.show(this, "关注成功");
        } else {
            ToastUtils.show(this, "回粉成功");
        }
    }

    @Override
    public void initView() {
        tvTitle.setText("我的关注");
        loadFocus();
        rvUserFocus.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        focusAdapter = new UserFocusAdapter(R.layout.user_focus_item_layout, focusList);
        rvUserFocus.setAdapter(focusAdapter);
        loadMoreModule = focusAdapter.getLoadMoreModule();
        emptyView = LayoutInflater.from(this).inflate(R.layout.user_fans_empty_layout, (ViewGroup) rvUserFocus.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_no_data)).setText("暂时还没有关注哦!");
        focusAdapter.setEmptyView(emptyView);
        userFocusRefresh.setOnRefreshListener((OnRefreshListener) f -> {
            isRefreshing = true;
            cursor = 0;
            loadFocus();
        });
        loadMoreModule.setOnLoadMoreListener(() -> {
            isRefreshing = false;
            UserFocusBean.ListBean itemLatest = focusList.get(focusList.size() - 1);
            // The last item's cursor must be numeric, e.g. "350" becomes 350; anything else throws
            // NumberFormatException.
            cursor = Integer.parseInt(itemLatest.getCursor());
            loadFocus();
        });
        focusAdapter.addChildClickViewIds(R.id.tv_item_attention, R.id.iv_item_avatar);
        focusAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<UserFocusBean.ListBean> data = (List<UserFocusBean.ListBean>) adapter.getData();
            params.put("followedUid", data.get(position).getFollowed_id());
            if (view.getId() == R.id.tv_item_attention) {
                clickedPosition = position;
                clickedBean = data.get(position);
                // isAttention picks the request: true sends unfollow, false sends follow, and both
                // use the followedUid set above.
                if (clickedBean.isAttention()) {
                    presenter.unfollow(requestParams(params));
                } else {
                    presenter.follow(requestParams(params));
                }
            } else if (view.getId() == R.id.iv_item_avatar) {
                Bundle bundle = new Bundle();
                bundle.putString("id", data.get(position).getFollowed_id());
                ActivityNavigator.start(this, OtherUserAttentionActivity.class, bundle);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_focus;
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    public UserFocusPresenter createPresenter() {
        return new UserFocusPresenter(this);
    }

    @Override
    public void onFocusLoaded(UserFocusBean focusBean) {
        focusList = focusBean.getList();
        // A refresh closes the pull indicator and replaces the adapter rows; an empty page also
        // re-applies the empty view.
        if (isRefreshing) {
            userFocusRefresh.finishRefresh();
            if (focusList != null) {
                if (focusList.size() == 0) {
                    focusAdapter.setEmptyView(emptyView);
                }
                focusAdapter.setList(focusList);
            }
        } else if (focusList != null && focusList.size() > 0) {
            focusAdapter.addData(focusList);
        }
        // For example, 20 rows equals pageSize, so more may exist and load-more stays on; 0 to 19
        // rows, or null, end it.
        if (focusList == null || focusList.size() < pageSize) {
            loadMoreModule.loadMoreEnd();
        } else {
            loadMoreModule.loadMoreComplete();
        }
    }

}
