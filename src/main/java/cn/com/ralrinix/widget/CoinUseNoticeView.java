/*
 * Inflates the coin usage notice layout and exposes its root view and back button, leaving the
 * host to attach the view and handle the back click.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.ralrinix.R;

/**
 * 金币使用说明页
 */
public class CoinUseNoticeView {
    private View view;
    private View backButton;

    public CoinUseNoticeView(Activity activity) {
        view = LayoutInflater.from(activity).inflate(R.layout.coin_use_notice_view, null);
        backButton = view.findViewById(R.id.coin_notice_back);
    }

    public View getView() {
        return view;
    }

    public View getBackButton() {
        return backButton;
    }
}
