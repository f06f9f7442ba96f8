/*
 * Hosts the user's home page, built entirely by MyHomePageView. The activity only creates that
 * view in onCreate and passes back results from screens it started.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.com.drararel.SlateBaseActivity;
import cn.com.ralrinix.widget.MyHomePageView;

/**
 * 我的主页
 */
public class MyHomePageActivity extends SlateBaseActivity {
    
    private MyHomePageView homePageView;
    
    private void initView () {
        homePageView = new MyHomePageView(this);
        setContentView(homePageView.getView());
    }

    @Override
    public String getPageName() {
        return MyHomePageActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the view. Cancelled or other results are dropped here
        // without being passed to the superclass.
        if(resultCode == Activity.RESULT_OK) {
            homePageView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
