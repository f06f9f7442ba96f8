/*
 * Shows the current user's coin page: MyCoinView builds the content, its back button closes the
 * screen, and loading starts at once for the uid from AppUtils. Data arrives later through
 * bindData, which hands it to the view.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.drararel.util.AppUtils;
import cn.com.ralrinix.model.UserCoin;
import cn.com.ralrinix.util.CoinHelper;
import cn.com.ralrinix.widget.MyCoinView;

public class MyCoinActivity extends SlateBaseActivity {

    private MyCoinView coinView;

    private void initView () {
        coinView = new MyCoinView(this);
        setContentView(coinView.getView());
        coinView.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The view is created and set before loading starts, so coinView is never null when
        // bindData runs.
        CoinHelper.loadUserCoin(this, AppUtils.getUid(this), false);
    }

    /**
     * Public so the loading code can push results into the view. It relies on initView having
     * already run.
     */
    public void bindData(UserCoin.Data data){
        coinView.setData(data);
    }

    @Override
    public String getPageName() {
        return MyCoinActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
