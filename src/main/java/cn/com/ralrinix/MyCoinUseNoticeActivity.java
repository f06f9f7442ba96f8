/*
 * Shows a fixed notice page about using coins, built by CoinUseNoticeView, whose back button
 * closes the screen. There is no loading and no state beyond the view.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.widget.CoinUseNoticeView;

public class MyCoinUseNoticeActivity extends SlateBaseActivity {

    private CoinUseNoticeView noticeView;

    private void initView () {
        noticeView = new CoinUseNoticeView(this);
        // The view's root is set as content before the back button is wired, so the listener
        // attaches to the displayed view.
        setContentView(noticeView.getView());
        noticeView.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public String getPageName() {
        return MyCoinUseNoticeActivity.class.getName();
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
