/*
 * Tag search screen. A query can come from typing in the search bar, from tapping one of the
 * preset hot-tag labels, or from the launching intent's "tag" extra. The query is URL-encoded and
 * sent to AdvLoader, and the returned article list is shown through an IndexTagView. Every route
 * ends in SearchView.setQuery with submit set to true, which fires onQueryTextSubmit and so
 * performSearch. The search callback swaps the hot-tag panel for the results panel and fills the
 * result count label, whether or not anything was found.
 */
package cn.com.obrafen.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList.AppProperty;
import cn.com.obrafen.model.TagInfoList.ColumnProperty;
import cn.com.obrafen.model.TagInfoList.IssueProperty;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.index.IndexTagView;
import cn.com.drararel.model.Entry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchTagActivity extends BaseActivity implements OnClickListener {
    private SearchView searchView;
    private LinearLayout detailList;
    private ProgressDialog progressDialog;
    // searchMenu
    private LinearLayout searchBgContainer;
    private TextView resultsLabel, guandianLabel, wanbiaoLabel, kanzhanLabel,
            zhubaoLabel, wenhuaLabel, lvxingLabel, creativeLabel;
    private LinearLayout hotContainer;
    private IndexTagView resultAdapter;

    /**
     * URL-encodes the text as UTF-8, so "a b" becomes "a+b" and non-ASCII characters become %XX
     * byte escapes. If the encoding is rejected, the exception is only printed and an empty string
     * is returned.
     */
    public static String encodeUtf8Url(String url) {
        StringBuffer sb = new StringBuffer().append(url);
        String result = "";
        try {
            result = URLEncoder.encode(
                    new String(sb.toString().getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The user can't dismiss this dialog; only the search callback in performSearch cancels
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("搜索中……");
        findViewById(R.id.activity_search_tag_close).setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.activity_search_tag_content);
        // Looks up the framework id of the SearchView's inner text field by name, so that its font
        // size can be set to 14dp.
        int searchSrcTextId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView searchEditText = (TextView) searchView
                .findViewById(searchSrcTextId);
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // Reaches the SearchView's private search plate field by reflection to replace its
        // background. If the field is absent or inaccessible, the exception is printed and the
        // default background stays.
        Class<? extends SearchView> argClass = searchView.getClass();
        try {
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            ownField.setAccessible(true);
            View mView = (View) ownField.get(searchView);
            mView.setBackgroundResource(R.drawable.search_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        detailList = (LinearLayout) findViewById(R.id.activity_search_tag_detail_list);
        // searchMenu
        searchBgContainer = (LinearLayout) findViewById(R.id.search_bg);
        resultsLabel = (TextView) findViewById(R.id.search_results);
        guandianLabel = (TextView) findViewById(R.id.search_tag_label_guandian);
        wanbiaoLabel = (TextView) findViewById(R.id.search_tag_label_wanbiao);
        kanzhanLabel = (TextView) findViewById(R.id.search_tag_label_kanzhan);
        zhubaoLabel = (TextView) findViewById(R.id.search_tag_label_zhubao);
        wenhuaLabel = (TextView) findViewById(R.id.search_tag_label_wenhua);
        lvxingLabel = (TextView) findViewById(R.id.search_tag_label_lvxing);
        creativeLabel = (TextView) findViewById(R.id.search_tag_label_CREATIVE);
        hotContainer = (LinearLayout) findViewById(R.id.search_hot);
        // Each hot-tag label routes to onClick, which submits that label's preset keyword.
        guandianLabel.setOnClickListener(this);
        wanbiaoLabel.setOnClickListener(this);
        kanzhanLabel.setOnClickListener(this);
        zhubaoLabel.setOnClickListener(this);
        wenhuaLabel.setOnClickListener(this);
        lvxingLabel.setOnClickListener(this);
        creativeLabel.setOnClickListener(this);
        /*
         * 提交搜索后调用接口展示数据
         */
        searchView.setOnQueryTextListener(new OnQueryTextListener() {

            // Returning false leaves typing to the SearchView's default handling, so no search
            // runs until the query is submitted.
            @Override
            public boolean onQueryTextChange(String arg0) {
                return false;
            }

            // Returning true marks the submit as handled here, after performSearch has started the
            // request.
            @Override
            public boolean onQueryTextSubmit(String arg0) {
                performSearch();
                return true;
            }
        });
        // The query listener is already attached at this point, so submitting the intent's tag
        // runs a search as soon as the screen is built.
        String tag = getIntent().getStringExtra("tag");
        searchView.setQuery(tag, true);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_search);
        initViews();
    }

    /**
     * Encodes the current query, shows the blocking dialog and asks AdvLoader for results; the
     * callback receives the entry, which may be null.
     */
    private void performSearch() {
        String key = encodeUtf8Url(searchView.getQuery().toString());
        progressDialog.show();
        AdvLoader.getInstance(this).getSearchResult(key, new DataCallback() {

            @Override
            public void setData(Entry entry) {
                progressDialog.cancel();
                // Old results are removed first, so repeated searches never stack result views.
                detailList.removeAllViews();
                // A result is shown only when the entry is non-null, its article list is non-empty
                // and the list stored under key 2 of its map is non-empty. Any other case takes
                // the no-result branch.
                if (entry != null
                        && ((TagArticleList) entry).getArticleList().size() != 0
                        && ((List) ((TagArticleList) entry).getMap().get(2)).size() > 0) {
                    // This TagInfo is built from fixed values and empty property objects, and
                    // serves only as the configuration passed to IndexTagView, which lays out the
                    // list.
                    TagInfo info = new TagInfo(20, "", "", 0, "", "", "", 0, 0,
                            0, 0, 0, 0, "", new AppProperty(),
                            new IssueProperty(), new ColumnProperty(), 0, 0);
                    final TagArticleList taglist = (TagArticleList) entry;
                    resultAdapter = new IndexTagView(SearchTagActivity.this,
                            info, null);
                    resultAdapter.setData(taglist);
                    detailList.addView(resultAdapter.getContentView());
                    // The label shows the raw query and the article count: searching 腕表 with 5
                    // articles gives "[腕表]  搜索结果共5个".
                    resultsLabel.setText("["
                            + searchView.getQuery().toString() + "]  搜索结果共"
                            + taglist.getArticleList().size() + "个");
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT. The label still reports zero, so the
                    // results panel is not left blank.
                    Toast.makeText(SearchTagActivity.this, "搜索无结果", 0).show();
                    resultsLabel.setText("["
                            + searchView.getQuery().toString() + "]  搜索结果共0个");
                }
                // Both branches switch the layout from the hot-tag panel to the results panel.
                searchBgContainer.setBackgroundColor(Color.WHITE);
                detailList.setVisibility(View.VISIBLE);
                hotContainer.setVisibility(View.GONE);
                resultsLabel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The close button finishes the activity. Each tag label puts its fixed keyword into the
        // search bar with submit set, which runs performSearch through the query listener.
        int i = v.getId();
        if (i == R.id.activity_search_tag_close) {
            finish();
        } else if (i == R.id.search_tag_label_guandian) {
            searchView.setQuery("观点", true);
        } else if (i == R.id.search_tag_label_wanbiao) {
            searchView.setQuery("腕表", true);
        } else if (i == R.id.search_tag_label_kanzhan) {
            searchView.setQuery("看展", true);
        } else if (i == R.id.search_tag_label_zhubao) {
            searchView.setQuery("珠宝", true);
        } else if (i == R.id.search_tag_label_wenhua) {
            searchView.setQuery("文化", true);
        } else if (i == R.id.search_tag_label_lvxing) {
            searchView.setQuery("旅行", true);
        } else if (i == R.id.search_tag_label_CREATIVE) {
            searchView.setQuery("CREATIVE", true);
        }
    }
}
