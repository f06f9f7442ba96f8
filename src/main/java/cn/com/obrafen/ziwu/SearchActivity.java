/*
 * A search page where the user types a query or taps one of seven hot labels, and the results are
 * listed as articles. Each label calls setQuery with submit set, which fires onQueryTextSubmit
 * just as the keyboard's search key does, and that calls doSearch. doSearch URL-encodes the query,
 * shows a blocking progress dialog and asks AdvLoader for results. Its callback refills articles,
 * builds a new SearchArticleAdapter, and replaces the hot-label area with a result count. The
 * subscription columns passed in as the "origin" extra are handed on to the adapter.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.views.index.IndexTagView;
import cn.com.obrafen.ziwu.adapter.SearchArticleAdapter;
import cn.com.obrafen.ziwu.widget.ListSpaceDecoration;
import cn.com.drararel.model.Entry;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener { // SearchActivity - search操作页面，搜索页面

    private IndexTagView indexLoader;

    private ProgressDialog progressDialog;
    private SearchView searchView;
    private LinearLayout hotLayout;
    private LinearLayout bgLayout;

    private RecyclerView recyclerView;
    private TextView resultsText;
    private ArrayList<ArticleItem> articles = new ArrayList<ArticleItem>();
    private ArrayList<SubscribeColumn> originColumns; // 传递过来的订阅数组
    private int listHeight; // 文章列表高度
    private SearchArticleAdapter adapter;

    private TextView labelGuandian;
    private TextView labelWanbiao;
    private TextView labelKanzhan;
    private TextView labelZhubao;
    private TextView labelWenhua;
    private TextView labelLvxing;
    private TextView labelCreative;

    /**
     * Encodes the text for use in a URL as UTF-8: spaces become "+" and reserved or non-ASCII
     * characters become %XX escapes, so "a b&c" becomes "a+b%26c". The bytes are first decoded
     * back with the platform default charset, which on Android is UTF-8, so that step returns the
     * same text. If encoding throws, the empty string is returned.
     */
    public static String encodeQuery(final String parts) {
        final StringBuffer queryBuffer = new StringBuffer().append(parts);

        String query = "";

        try {
            query = URLEncoder.encode(new String(queryBuffer.toString().getBytes("UTF-8")), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * 初始化界面UI和事件
     */
    private void initViews() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height left for the list is the screen height minus the navigation bar and a 49dp
        // bar, plus the status bar height. For example, with heightPixels 1920, a 126px navigation
        // bar, dpToPx giving 147 and a 72px status bar, listHeight is 1920 - 273 + 72 = 1719, and
        // each result row gets 1719 / 4 = 429 pixels.
        int navigationBarHeight = FragmentView.getNavigationBarHeight(this) + FragmentView.dpToPx(this, 49.0F);
        listHeight = dm.heightPixels - navigationBarHeight + FragmentView.getStatusBarHeight(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("搜索中……");

        findViewById(R.id.activity_search_close).setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.activity_search_content);
        // The search icon and text field are internal views of the platform SearchView, so their
        // ids are looked up by name at runtime instead of through R.
        final int magId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magImage = (ImageView) searchView.findViewById(magId);
        magImage.setImageResource(R.drawable.search_icon);
        final int textViewID = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(textViewID);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity= Gravity.CENTER_VERTICAL; // 解决搜索栏字体不会居中
        textView.setLayoutParams(params1);
        Class<?> argClass = searchView.getClass();
        // The query field's background is on the private mSearchPlate field, which is reached by
        // reflection. If the field is missing or cannot be accessed, the exception is printed and
        // the default background stays.
        try {
            Field ownField = argClass.getDeclaredField("mSearchPlate"); // 拿到searchView的mSearchPlate控件
            ownField.setAccessible(true);
            View mView = (View) ownField.get(searchView);
            mView.setBackgroundResource(R.drawable.search_bg); // 给拿到的mSearchPlate控件设置背景
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = (RecyclerView) findViewById(R.id.search_recycleview);
        ListSpaceDecoration decoration = new ListSpaceDecoration(SearchActivity.this, 1);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        bgLayout = (LinearLayout) findViewById(R.id.search_bg);
        resultsText = (TextView) findViewById(R.id.search_results);

        labelGuandian = (TextView) findViewById(R.id.search_label_guandian);
        labelWanbiao = (TextView) findViewById(R.id.search_label_wanbiao);
        labelKanzhan = (TextView) findViewById(R.id.search_label_kanzhan);
        labelZhubao = (TextView) findViewById(R.id.search_label_zhubao);
        labelWenhua = (TextView) findViewById(R.id.search_label_wenhua);
        labelLvxing = (TextView) findViewById(R.id.search_label_lvxing);
        labelCreative = (TextView) findViewById(R.id.search_label_CREATIVE);

        hotLayout = (LinearLayout) findViewById(R.id.search_hot); // 搜索结果界面下边的热搜布局
        labelGuandian.setOnClickListener(this);
        labelWanbiao.setOnClickListener(this);
        labelKanzhan.setOnClickListener(this);
        labelZhubao.setOnClickListener(this);
        labelWenhua.setOnClickListener(this);
        labelLvxing.setOnClickListener(this);
        labelCreative.setOnClickListener(this);

        // Submitting, by keyboard or by a label's setQuery, runs the search, and returning true
        // marks the submit as handled. Text changes return false and do nothing.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


    }

    /**
     * 调用搜索接口
     */
    private void doSearch() {
        final String query = encodeQuery(searchView.getQuery().toString());
        // The user cannot cancel the dialog, so it stays up until the callback closes it.
        progressDialog.show();
        AdvLoader.getInstance(SearchActivity.this).getSearchResult(query,
                new DataCallback() {
                    @Override
                    public void setData(Entry data) {
                        // The dialog closes before the type check, so it also goes away when the
                        // result is not a TagArticleList. In that case the hot labels and any
                        // earlier results stay as they were.
                        progressDialog.cancel();
                        if(data instanceof TagArticleList) {
                            TagArticleList tagArticleList = (TagArticleList) data;
                            // Emptiness is judged by the result's map. When the map has entries,
                            // the article list replaces the previous results and a new adapter is
                            // built with rows a quarter of listHeight high.
                            if(!tagArticleList.getMap().isEmpty()) {
                                articles.clear();
                                for(ArticleItem articleItem : tagArticleList.getArticleList()) {
                                    articles.add(articleItem);
                                }
                                // The count line uses the query text that is in the search box
                                // now, for example "[新闻]  搜索结果共12个" for 12 articles.
                                resultsText.setText("[" + searchView.getQuery().toString() + "]  搜索结果共" + tagArticleList.getArticleList().size() + "个");
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter = new SearchArticleAdapter(articles, listHeight / 4, originColumns, SearchActivity.this);
                                recyclerView.setAdapter(adapter);
                            } else {
                                resultsText.setText("[" + searchView.getQuery().toString() + "]  搜索结果共0个");
                                recyclerView.setVisibility(View.GONE);
                            }

                            // Any TagArticleList result, empty or not, hides the hot labels and
                            // shows the count line.
                            hotLayout.setVisibility(View.GONE);
                            resultsText.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_search_close:
                finish();
                break;
            case R.id.search_label_guandian:
                // Passing true submits at once, so each label runs doSearch with its preset text.
                searchView.setQuery("新闻", true);
                break;
            case R.id.search_label_wanbiao:
                searchView.setQuery("风尚", true);
                break;
            case R.id.search_label_kanzhan:
                searchView.setQuery("城市", true);
                break;
            case R.id.search_label_zhubao:
                searchView.setQuery("观点", true);
                break;
            case R.id.search_label_wenhua:
                searchView.setQuery("美容", true);
                break;
            case R.id.search_label_lvxing:
                searchView.setQuery("文化", true);
                break;
            case R.id.search_label_CREATIVE:
                searchView.setQuery("旅游", true);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchView != null) {
            // Clearing focus when the page comes back keeps the query field from holding focus and
            // raising the keyboard.
            searchView.clearFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // This is an unchecked cast. When the extra is absent, originColumns is null and is passed
        // to the adapter as null.
        originColumns = (ArrayList<SubscribeColumn>) getIntent().getSerializableExtra("origin");
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the page directly and consumes the key; other keys get the default
            // handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRetry() {

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return null;
    }


}
