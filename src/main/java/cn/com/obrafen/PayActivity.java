/*
 * Shows the paywall screen with a status line from PreferenceHelper.getPayStatus and a back button
 * that closes it.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.drararel.util.PreferenceHelper;

/**
 * 付费墙页面: tells the reader the article is for paying readers and whether the account has
 * paid (pay status "1").
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        TextView statusView = (TextView) findViewById(R.id.pay_status);
        // Only the exact string "1" shows paid; the default "0" or any other stored value shows
        // unpaid.
        if (TextUtils.equals("1", PreferenceHelper.getPayStatus(this))) {
            statusView.setText(R.string.pay_status_paid);
        } else {
            statusView.setText(R.string.pay_status_unpaid);
        }
        findViewById(R.id.pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
