/*
 * Creates an IndexWebView for a link column at construction and passes it the column's uri, so the
 * content view is ready as soon as the object exists.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.view.View;

import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.adapter.IndexViewPagerAdapter;

/**
 * 链接栏目：在带下拉刷新的网页中显示栏目的地址。内容view的tag为本对象。
 */
public class IndexUriTagView {
    private IndexWebView webView;

    /**
     * @param adapter 所在的首页分页adapter
     */
    public IndexUriTagView(Context context, TagInfo tagInfo, IndexViewPagerAdapter adapter) {
        webView = new IndexWebView(context);
        webView.setTag(this);
        webView.setData(tagInfo.getUri());
    }

    public View getContentView() {
        return webView;
    }
}
