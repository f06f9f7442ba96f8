/*
 * Shows a paged list of one user's followers or followed users, chosen by the "type" extra, with
 * pull-to-refresh and load-more. initView reads the user id and type, sets the title, issues the
 * first request and wires up the list, the empty view and both listeners. Refresh resets the
 * cursor to "0", while load-more takes the cursor from the last item of the latest page. The
 * presenter answers through onFollowingLoaded or onFansRefreshed, which replace the list on
 * refresh and append otherwise, then end load-more when a page is shorter than pageSize.
 */
package cn.com.obrafen.ziwu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.user.presenter.UserFansPresenter;
import app.ui.callback.UserFansView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.OtherUserFansOrFocusAdapter;
import cn.com.obrafen.ziwu.bean.UserFansBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

public class OtherUserFansOrFocusActivity extends BaseActivity<UserFansPresenter> implements UserFansView {


    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    @BindView(R.id.rv_user_focus)
    public RecyclerView rvUserFocus;
    @BindView(R.id.user_focus_refresh)
    public SmartRefreshLayout userFocusRefresh;
    /**
     * Shared by every request: otherUid is set once, and pageSize and cursor are overwritten
     * before each call.
     */
    public HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Holds only the most recent page, not the whole list; load-more reads its last item to get
     * the next cursor.
     */
    public List<UserFansBean.ListBean> users;
    /**
     * Sent with each request, and also decides whether another page may exist.
     */
    public int pageSize = 20;
    /**
     * Starts false, so the response to the first request from initView is appended to the empty
     * adapter rather than set as the list.
     */
    public boolean isRefreshing;
    public View emptyView;
    public OtherUserFansOrFocusAdapter adapter;
    public BaseLoadMoreModule loadMoreModule;
    /**
     * "0" asks for the first page, and refresh puts it back to that value.
     */
    public String cursor = "0";
    public String userId;

    @Override
    public UserFansPresenter createPresenter() {
        return new UserFansPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_user_fans;
    }

    /**
     * A type of "fans" loads followers, any other non-null value loads followed users, and null
     * sends nothing.
     */
    private void loadData(String type) {
        requestParams.put("pageSize", String.valueOf(pageSize));
        requestParams.put("cursor", cursor);
        if (type != null) {
            if (type.equals("fans")) {
                presenter.loadFollowers(requestParams(requestParams));
            } else {
                presenter.loadFollowing(requestParams(requestParams));
            }

        }
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("id");
        // Without an id, the otherUid key is never added to the parameters.
        if (!TextUtils.isEmpty(userId)) {
            requestParams.put("otherUid", userId);

        }
        String type = bundle.getString("type");
        if (type != null) {
            if (type.equals("fans")) {
                tvTitle.setText(R.string.my_fans);
            } else {
                tvTitle.setText(R.string.my_focus);
            }
            loadData(type);
        }

        rvUserFocus.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new OtherUserFansOrFocusAdapter(R.layout.other_user_focus_item_layout, type);
        rvUserFocus.setAdapter(adapter);
        // Both listeners below use this same module, taken after the adapter is attached.
        loadMoreModule = adapter.getLoadMoreModule();

        // Inflated against the list's parent only for layout params and not attached; the adapter
        // shows it while it has no items.
        emptyView = LayoutInflater.from(this).inflate(R.layout.user_fans_empty_layout, (ViewGroup) rvUserFocus.getParent(), false);
        TextView tvEmptyContent = emptyView.findViewById(R.id.tv_no_data);
        if (type.equals("fans")) {
            tvEmptyContent.setText("暂时还没有粉丝哦!");
        } else {
            tvEmptyContent.setText("暂时还没有关注哦!");
        }
        adapter.setEmptyView(emptyView);

        // Pull-to-refresh restarts from cursor "0" and sets isRefreshing so that the response
        // replaces the list instead of extending it.
        userFocusRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            isRefreshing = true;
            cursor = "0";
            loadData(type);
        });

        // continue from the cursor of the last loaded item
        loadMoreModule.setOnLoadMoreListener(() -> {
            isRefreshing = false;
            // For example, if the last page held 20 items, the 20th item's cursor becomes the
            // cursor for the next request.
            cursor = users.get(users.size() - 1).getCursor();
            loadData(type);
        });


    }

    /**
     * Clicks on the cl view arrive here too, but only iv_back closes the screen.
     */
    @OnClick({R.id.iv_back, R.id.cl})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onFollowingLoaded(UserFansBean bean) {
        users = bean.getList();
        // A refresh response always stops the refresh indicator; a null list leaves the adapter's
        // contents unchanged.
        if (isRefreshing) {
            userFocusRefresh.finishRefresh();
            if (users != null) {
                if (users.size() == 0) {
                    adapter.setEmptyView(emptyView);
                }

                adapter.setList(users);
            }
        } else {
            // Empty or null pages are not appended, so nothing is added once the cursor runs past
            // the end.
            if (users != null && users.size() > 0) {
                adapter.addData(users);
            }
        }
        // a short page means there is nothing more to load
        if (users == null || users.size() < pageSize) {
            // With pageSize 20, a page of 12 items ends load-more, while a page of exactly 20
            // allows another request.
            loadMoreModule.loadMoreEnd();
        } else {
            loadMoreModule.loadMoreComplete();
        }
    }

    /**
     * Handles the response exactly as onFollowingLoaded does.
     */
    @Override
    public void onFansRefreshed(UserFansBean bean) {
        // Overwrites users, so the next load-more cursor comes from this page.
        users = bean.getList();
        if (isRefreshing) {
            userFocusRefresh.finishRefresh();
            if (users != null) {
                if (users.size() == 0) {
                    adapter.setEmptyView(emptyView);
                }
                adapter.setList(users);
            }
        } else {
            if (users != null && users.size() > 0) {
                adapter.addData(users);
            }
        }
        if (users == null || users.size() < pageSize) {
            loadMoreModule.loadMoreEnd();
        } else {
            loadMoreModule.loadMoreComplete();
        }
    }
}
