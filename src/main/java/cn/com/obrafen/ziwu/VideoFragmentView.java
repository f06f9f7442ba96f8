/*
 * A fragment that shows one tag's articles in a vertical RecyclerView, with a header view above
 * the list, pull-to-refresh, paging and an optional scrolling marquee. onCreate reads the
 * "tagName", "ename" and "origin" arguments and the logged-in user id, then picks out the
 * in-category ads that should sit inside the list. onCreateView measures the screen, builds the
 * header and list, and calls setupAdapter. setupAdapter fetches the first page, splices in those
 * ads and creates the adapters. refresh and loadMore later change the same articles list the
 * adapter holds and notify it. A separate POST decides whether the header's marquee is shown and
 * filled.
 */
package cn.com.obrafen.ziwu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.obrafen.widget.MarqueeTextView;
import cn.com.obrafen.ziwu.adapter.ArticleListAdapter;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.DateFormatter;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.util.AutoLoginHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VideoFragmentView extends Fragment  {
    /**
     * Header inflated in onCreateView and added to the wrapper in setupAdapter; it holds the
     * marquee and tag-name views.
     */
    private View headView;
    private Bundle arguments;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Built over the articles list itself, so changes to that list show up after the wrapper below
     * is notified.
     */
    private ArticleListAdapter articleAdapter;
    /**
     * Wrapper that puts headView before the article rows; refresh and loadMore call
     * notifyDataSetChanged on it, so it must have been created by setupAdapter's callback before
     * they run.
     */
    private HeaderAndFooterWrapper adapter;
    private MainActivity2 activity;
    private MarqueeTextView marqueeView;
    private View marqueeLayout;
    private String tagName;
    private String ename;
    private TextView tagNameView;


    private TextView dateView;
    private TextView subtitleView;

    /**
     * Screen height minus the status bar and fixed bars of 49, 42 and 48 dp; half of it is passed
     * to ArticleListAdapter.
     */
    private int contentHeight;

    /**
     * Shared by setupAdapter, refresh, loadMore and insertHeadArticles; the adapter holds this
     * same instance, so it is changed in place and never reassigned.
     */
    private ArrayList<ArticleItem> articles = new ArrayList<>();
    private ArrayList<ArticleItem> extraArticles = new ArrayList<>();

    private UserData userInfo = null;
    /**
     * Stays empty unless the user is logged in; it is sent with each tag-article fetch together
     * with the token.
     */
    private String userId = "";
    /**
     * Taken from the "origin" argument and passed through unchanged to ArticleListAdapter.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns;
    private List<AdvList.AdvItem> advList;
    private int pageWidth = 0;
    private int halfHeight = 0;
    /**
     * Ads with position id "2"; they are spliced into the article list at their sort index each
     * time the first page loads.
     */
    private ArrayList<ArticleItem> headArticles = new ArrayList<>();
    /**
     * Valid ads whose tag name contains this fragment's tagName; headArticles is drawn from this
     * list.
     */
    private ArrayList<ArticleItem> advArticles = new ArrayList<>();
    /**
     * The bundle must carry "tagName" and "ename". onCreateView upper-cases ename, so a missing
     * value throws there.
     */
    public static VideoFragmentView newInstance(Bundle bundle) {
        VideoFragmentView fragment = new VideoFragmentView();
        fragment.setArguments(bundle);
        return fragment;
    }

    private String timeAgo(long unixTime) {
        long oldTime = unixTime;
        long newTime = System.currentTimeMillis() / 1000;
        long timeDifference = newTime - oldTime;
        String strTime = "";//转换后的时间字符串
        long dayC = timeDifference / (24 * 3600);

        if (dayC >= 1) {
            SimpleDateFormat sdf = new SimpleDateFormat("");
            String sd = sdf.format(new Date(unixTime * 1000));
            strTime = sd;
        } else {
            strTime = (int) dayC * 24 + "";
        }
        return strTime;
    }


    /**
     * Pages forward by passing the last article's offset as the cursor. With no articles loaded
     * there is no cursor, so the load is ended at once. New items are appended to the end without
     * inserting head ads again.
     */
    private void loadMore(final RefreshLayout refreshLayout) {
        if (articles.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        AdvLoader.getInstance(getActivity())
                .getTagArticles(tagName, articles.get(articles.size() - 1).getOffset(), "", null, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

                    @Override
                    public void setData(Entry entry) {
                        if (entry instanceof TagArticleList) {
                            TagArticleList tagArticleList = (TagArticleList) entry;
                            // Emptiness is judged on the response map, not on the article list, so
                            // an empty map is treated as the end of the data.
                            if (!tagArticleList.getMap().isEmpty()) {
                                for (ArticleItem articleItem : tagArticleList.getArticleList()) {
                                    articles.add(articleItem);
                                }
                                adapter.notifyDataSetChanged();
                                refreshLayout.finishLoadMore();
                            } else {
                                // Ends the load-more state after a 2000 ms delay instead of at
                                // once.
                                refreshLayout.finishLoadMore(2000);
                            }

                        }
                    }
                }, userId, AppUtils.getToken(getActivity()));
    }


    /**
     * 下拉和刷新
     */
    private void refresh(final RefreshLayout refreshLayout) {
        // Requests the first page (empty offset). The list is replaced only when the response map
        // is not empty.
        AdvLoader.getInstance(getActivity()).getTagArticles(tagName, "", "", null, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList tagArticleList = (TagArticleList) entry;
                    if (!tagArticleList.getMap().isEmpty()) {
                        articles.clear();
                        for (ArticleItem articleItem : tagArticleList.getArticleList()) {
                            articles.add(articleItem);
                        }
                    }
                    // clear() removed the spliced ads along with everything else, so they are put
                    // back before the list is redrawn; this runs on every TagArticleList response.
                    insertHeadArticles();
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                }
            }
        }, userId, AppUtils.getToken(getActivity()));
    }


    /**
     * Builds one long line from every item, each shown as its formatted input time (seconds times
     * 1000 gives milliseconds) plus its title, with four spaces between items. The leading spaces
     * push the first item in from the edge.
     */
    private void loadMarquee() {
        AdvLoader.getInstance(SlateApplication.appContext).getMarqueeArticles(new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList tagArticleList = (TagArticleList) entry;
                    if (ListUtils.isNotEmpty(tagArticleList.getArticleList())) {
                        String news = "";
                        for (ArticleItem item : tagArticleList.getArticleList()) {
                            news += DateFormatter.format(ListUtils.parseNumber(item.getInputtime()) * 1000L,
                                    "") + " "
                                    + item.getTitle() + "    ";
                        }
                        marqueeView.setText("            " + news);
                        // A TextView marquee scrolls only while the view is selected.
                        marqueeView.setSelected(true);
                        final String url = "slate://web/" + tagArticleList.getLink();
                        if (!url.equals("")) {
                            marqueeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The link goes through ActivityRouter with a fresh
                                    // ArticleItem as its entry argument, and MainActivity2 as the
                                    // class to return to.
                                    ActivityRouter.openLink(activity, url,
                                            new Entry[]{new ArticleItem()}, null, MainActivity2.class);
                                }
                            });
                        }
                    }
                }
            }
        });
    }


    /**
     * Reads the app-wide ad map, so CommonApplication.advList must already be loaded when onCreate
     * runs. Each ad that passes isAdvValid is turned into an ArticleItem and kept if its tag name
     * matches this tag. Those with position id "2" then go to headArticles.
     */
    private void loadAdvArticles() {
        if (advList != null) {
            advList.clear();
        }
        if (headArticles != null) {
            headArticles.clear();
        }
        if (CommonApplication.advList != null) {
            advList = CommonApplication.advList.getAdvMap().get(
                    AdvList.IN_CAT);
            if (advList != null) {
                for (AdvList.AdvItem item : advList) {
                    if (isAdvValid(item)) {
                        ArticleItem advArticle = item.convertToArticleItem();
                        // This is a substring test, so an ad tagged "Video,News" matches tagName
                        // "News".
                        if (advArticle.getTagName().contains(tagName)) {
                            advArticles.add(advArticle);
                        }

                    }
                }
            }
            for (ArticleItem item : advArticles) {
                if ("2".equalsIgnoreCase(item.getPosId())) {
                    headArticles.add(item);
                }
            }
        }
    }

    /**
     * Inserts each head ad at its sort index, capped at the current size; an empty sort puts it at
     * 0. Example: sort "5" with 3 articles gives min(5, 3) = 3, so the ad is appended. Ads are
     * inserted in list order, so later inserts can shift earlier ones. A sort value that is not a
     * number makes Integer.valueOf throw.
     */
    private void insertHeadArticles() {
        for (ArticleItem items : headArticles) {
            articles.add(TextUtils.isEmpty(items.getSort()) ? 0
                    : Math.min(Integer.valueOf(items.getSort()), articles.size()), items);
        }
    }


    /**
     * Makes the same first-page request as refresh, but creates the adapters only inside the
     * callback. Until the response arrives, the RecyclerView has no adapter. Because of the
     * wrapper, adapter position 0 is the header and articles start at 1.
     */
    private void setupAdapter() {

        AdvLoader.getInstance(getActivity()).getTagArticles(tagName, "", "", null, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

            @Override
            public void setData(Entry entry) {
                if (entry instanceof TagArticleList) {
                    TagArticleList tagArticleList = (TagArticleList) entry;
                    if (!tagArticleList.getMap().isEmpty()) {
                        articles.clear();
                        for (ArticleItem articleItem : tagArticleList.getArticleList()) {
                            articles.add(articleItem);
                        }
                    }
                    insertHeadArticles();
                    articleAdapter = new ArticleListAdapter(articles, contentHeight / 2, pageWidth, halfHeight,
                            subscribeColumns, getActivity());
                    adapter = new HeaderAndFooterWrapper(articleAdapter);
                    adapter.addHeaderView(headView);
                    recyclerView.setAdapter(adapter);
                }
            }
        }, userId, AppUtils.getToken(getActivity()));
    }

    /**
     * 滚到顶部
     *
     */
    public void scrollToTop() {

        if (recyclerView != null) {
            // The scroll is posted to the calling thread's looper, so this must be called from a
            // thread that has one. The list jumps to its first item, the header.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; without them the next line throws.
        arguments = getArguments();
        tagName = arguments.getString("tagName");
        ename = arguments.getString("ename");
        if (AutoLoginHelper.isLogin(getActivity())) {
            userInfo = PreferenceHelper.getUser(getActivity());
            userId = userInfo.getUid();
        }
        subscribeColumns = (ArrayList<SubscribeOrderList.SubscribeColumn>) arguments.getSerializable("origin");
        // Runs here, before onCreateView, so headArticles is filled by the time setupAdapter's
        // response arrives.
        loadAdvArticles();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host activity must be a MainActivity2; the scroll listener casts it the same way.
        activity = ((MainActivity2) getActivity());
        View rootView = inflater.inflate(R.layout.fragment_custom, container, false);
        headView = inflater.inflate(R.layout.head_view_video, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;//这是设备高度
        halfHeight = metrics.heightPixels / 2;
        // Example: 1080 px wide at density 3 gives 1080 - 108 = 972.
        pageWidth = metrics.widthPixels - FragmentView
                .dpToPx(getActivity(), 36);
        headView.getLayoutParams();
        // Example: at density 3 with a 2340 px screen and a 72 px status bar, 2340 - 147 - 72 -
        // 126 - 144 = 1851.
        contentHeight = height
                - FragmentView.dpToPx(getActivity(), 49)
                - FragmentView.getStatusBarHeight(getActivity())
                - FragmentView.dpToPx(getActivity(), 42)
                - FragmentView.dpToPx(getActivity(), 48);
        marqueeView = (MarqueeTextView) headView.findViewById(R.id.fragment_view_marquee);
        marqueeLayout = headView.findViewById(R.id.fragment_view_marquee_ll);
        tagNameView = (TextView) headView.findViewById(R.id.time_or_tagname);
        // The font is read from assets each time the view is created; createFromAsset throws if
        // the file is absent.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fontzipMin.ttf");
        tagNameView.setTypeface(typeFace);
        tagNameView.setText(ename.toUpperCase());


        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new cn.com.obrafen.ziwu.widget.ListSpaceDecoration(getActivity(),
                RecyclerView.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // The list request starts before the refresh listeners are set; refresh and loadMore
        // depend on the adapter this request's callback creates.
        this.setupAdapter();
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setHeaderHeight(60f);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                VideoFragmentView.this.refresh(refreshLayout);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                VideoFragmentView.this.loadMore(refreshLayout);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // If the list can no longer scroll up, it is at the top, so the host's tab bar is
                // shown; otherwise it is hidden. This runs on every scroll step.
                if (!recyclerView.canScrollVertically(-1)) {
                    ((MainActivity2) VideoFragmentView.this.getActivity()).showTableBar();
                }
                else {
                    ((MainActivity2) VideoFragmentView.this.getActivity()).hideTableBar();
                }
            }
        });

        // Asks the server whether this tag's marquee is enabled.
        com.lzy.okgo.request.PostRequest<String> request = OkGo.<String>post(ApiUrls.getMarqueeStatusUrl()).params("tagname", tagName, new boolean[0]);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    if (!TextUtils.isEmpty(response.body().toString())) {
                        JSONObject jsObj = new JSONObject(response.body().toString());
                        if (jsObj.has("data")) {
                            final String isScrollable = jsObj.optString("data");
                            // Only "1" shows and fills the marquee. Any other value hides it with
                            // INVISIBLE, which keeps its space. A reply without "data" leaves the
                            // layout as it was inflated.
                            if ("1".equals(isScrollable)) {
                                marqueeLayout.setVisibility(View.VISIBLE);
                                loadMarquee();
                            } else {
                                marqueeLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });


        return rootView;
    }



    /**
     * 检查广告是否有效
     */
    protected boolean isAdvValid(AdvList.AdvItem item) {
        // An ad counts when ArticleUtils.isExpired rejects neither its start nor its end time and
        // it has at least one source.
        return !ArticleUtils.isExpired(item.getStartTime(),
                item.getEndTime()) && ListUtils.isNotEmpty(item.getSourceList());
    }

    public void onSelected() {

    }

}
