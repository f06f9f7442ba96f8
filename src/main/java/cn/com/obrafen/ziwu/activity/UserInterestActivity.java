/*
 * Shows a vertical list of interests and lets the user toggle each one on or off through the
 * presenter. initView asks the presenter for the list, and onInterestsLoaded hands the rows to the
 * adapter. A child click sends a status and the interest id to setInterest, and onInterestSaved
 * then reloads the whole list. One params map is shared by every request.
 */
package cn.com.obrafen.ziwu.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.user.presenter.UserInterestPresenter;
import app.ui.callback.UserInterestView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.UserInterestLevel1Adapter;
import cn.com.obrafen.ziwu.bean.UserInterestBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class UserInterestActivity extends BaseActivity<UserInterestPresenter> implements UserInterestView {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_setting)
    public TextView tvSetting;
    @BindView(R.id.rv_interest_level1)
    public RecyclerView rvInterestLevel1;

    public UserInterestLevel1Adapter level1Adapter;
    /**
     * The same map is reused, so after the first toggle its status and interestsId entries are
     * also sent with every later loadInterests request.
     */
    public HashMap<String, Object> params = new HashMap<>();
    public String status;

    /**
     * The adapter is built over this reference; later rows arrive through setList in
     * onInterestsLoaded.
     */
    public List<UserInterestBean> interests;

    @Override
    public void initView() {
        // The adapter must exist before onInterestsLoaded runs, because that callback calls
        // setList on level1Adapter.
        presenter.loadInterests(requestParams(params));
        rvInterestLevel1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        level1Adapter = new UserInterestLevel1Adapter(this, R.layout.user_interest_level1_layout, interests);
        rvInterestLevel1.setAdapter(level1Adapter);
        // v is the clicked position and data is the adapter's list; for example, a selected item
        // at position 3 sends status "2" with that item's id.
        level1Adapter.setChildClickListener((v, data) -> {
            // Toggle: "2" when the interest is already selected, "1" otherwise
            if(data.get(v).isIsInterests()){
                status = "2";

            }else {
                status = "1";

            }
                    params.put("status",status);
            params.put("interestsId",data.get(v).getId());
            presenter.setInterest(requestParams(params));
        });
    }

    @Override
    public void onInterestSaved() {
        // Reloading after each save makes the rows show the toggled state.
        presenter.loadInterests(requestParams(params));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_interest;
    }

    @Override
    public UserInterestPresenter createPresenter() {
        return new UserInterestPresenter(this);
    }

    @Override
    public void onInterestsLoaded(List<UserInterestBean> list) {
        level1Adapter.setList(list);

    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
