package cn.com.obrafen;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.com.obrafen.util.ActivityInitializer;

/**
 * 基类Activity for screens that find their own views in initViews.
 */
public class BaseActivity2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityInitializer.init(this);
    }

    /**
     * 查找页面中的view, called by the screen once its layout is set
     */
    protected void initViews() {
    }
}
