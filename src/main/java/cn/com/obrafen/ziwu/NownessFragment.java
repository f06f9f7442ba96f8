/*
 * Shows a web page in a CommonWebView that fills the fragment's layout, and loads the page once,
 * when the view is created. setMenuVisibility shows the root view when the host marks this
 * fragment as visible and hides it otherwise.
 */
package cn.com.obrafen.ziwu;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.obrafen.ziwu.util.DataLoader;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.views.index.IndexTagView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.ziwu.util.PageHelper;

import java.util.List;

public class NownessFragment extends Fragment {

    private CommonWebView webView;

    private View rootView;
    private LinearLayout container;
    private IndexTagView indexHelper;
    private List<TagInfoList.TagInfo> tagInfos;
    private PageHelper pageAdapter;
    private ViewPager viewPager;

    private long lastLoadTime;
    private DataLoader loader;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_nowness, container, false);
        webView = (CommonWebView) rootView.findViewById(R.id.nowness_webview);
        webView.loadUrl(" https://www.nowness.cn/");
        return rootView;

    }

    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        // getView() is null before onCreateView and after the view is destroyed, so the visibility
        // change is skipped at those times.
        if (getView() != null)
            getView().setVisibility(menuVisibility ? View.VISIBLE : View.GONE);
    }
}
