/*
 * Shows one tag's articles as a header slide pager above a pull-to-refresh RecyclerView list, in
 * one of two layouts chosen by imageModule (2 selects the "Shiye" header, anything else the
 * default header). onCreate reads the arguments and filters the in-category ads for this tag, and
 * onCreateView inflates the matching header, wires tap detection, starts the first article load
 * and asks the server whether to show a marquee. Each article response is copied into allArticles,
 * split by position id into slideArticles and listArticles, merged with the ads, and then bound to
 * the pager and list adapters. A Handler advances the pager every six seconds unless a banner
 * video is playing or auto-scroll is disabled, and page changes pause the previous slide's video
 * and start the new one. A sensor listener registered in onResume pans the selected slide's scroll
 * view while the fragment is resumed.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.share.ShareUtils;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.obrafen.util.ViewLocationUtil;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.MarqueeTextView;
import cn.com.obrafen.ziwu.adapter.ExamplePagerAdapter2;
import cn.com.obrafen.ziwu.adapter.MyGalleryPagerAdapter;
import cn.com.obrafen.ziwu.adapter.ShiYeListAdapter;
import cn.com.obrafen.ziwu.state.ShiYeState;
import cn.com.obrafen.ziwu.widget.ListSpaceDecoration;
import cn.com.obrafen.ziwu.widget.MyViewPager;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.DateFormatter;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.util.AutoLoginHelper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import org.json.JSONObject;

public class FragmentView extends Fragment implements SensorEventListener {

    /**
     * Wraps listAdapter so the mode's header view sits above the list rows; setupListLayout builds
     * it, and loadMore and applyLoadedArticles only notify it, so they rely on the first load
     * having completed.
     */
    private com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper listWrapperAdapter;
    private MyGalleryPagerAdapter galleryAdapter;
    private TextView timeOrTagNameView;
    private TextView tagLabelView;
    private TextView titleView;
    private TextView descView;
    private TextView publishTimeView;
    private ImageView timeIcon;
    private ViewPager headViewPager;
    /**
     * Holds the latest full article response for the tag; slideArticles and listArticles are
     * derived from it on each load.
     */
    private ArrayList<ArticleItem> allArticles = new ArrayList<>();
    private ArrayList<ArticleItem> slideArticles = new ArrayList<>();
    private ArrayList<ArticleItem> listArticles = new ArrayList<>();
    private ArrayList<ArticleItem> unusedArticles = new ArrayList<>();
    /**
     * Base horizontal offset for the selected slide's scroll view, computed when a non-ad page is
     * selected; onSensorChanged adds its panning on top of it.
     */
    private int scrollOffset = 0;
    private RecyclerView recyclerView;

    /**
     * Screen height minus 49dp and the status bar height, computed in onCreateView and used to
     * size the header.
     */
    private int contentHeight;
    private MainActivity2 mainActivity;
    /**
     * Slide whose scroll view the sensor pans; it is assigned only by the mode-2 page listener,
     * for non-ad slides.
     */
    private ArticleItem currentArticle;

    /**
     * Obtained in onCreate; onResume registers this fragment with it and onPause unregisters it.
     */
    private SensorManager sensorManager;
    /**
     * Holds the gyroscope-type sensor fetched in onCreate; getDefaultSensor yields null on a
     * device without one.
     */
    private Sensor accelerometer;
    ShiYeState pagerHelper = new ShiYeState();

    /**
     * Ads whose posId is "1"; mergeAdvArticles inserts them among the slides.
     */
    private ArrayList<ArticleItem> advTopArticles = new ArrayList<>();
    /**
     * Ads whose posId is "2"; they are inserted into the list rows.
     */
    private ArrayList<ArticleItem> advListArticles = new ArrayList<>();
    /**
     * Every visible in-category ad whose tag name contains tagName, before it is split by posId.
     */
    private ArrayList<ArticleItem> advArticles = new ArrayList<>();
    private List<AdvList.AdvItem> advItems;
    private RefreshLayout refreshLayout;
    private MagicIndicator magicIndicator;
    private MagicIndicator magicIndicatorShiye;
    /**
     * Read from the "tagName" argument; it is the key for every article request, the marquee
     * status request and the ad filter.
     */
    private String tagName;
    //判断那种栏目模式
    private int imageModule = 1;
    private Bundle arguments;
    private View headView;
    private LinearLayout catViewPagerLayout;
    private LinearLayout catLayout;
    private String enName;
    /**
     * True while a banner video plays; scheduleAutoScroll posts no page advance while it is set,
     * and the video completion and error listeners clear it.
     */
    public boolean videoPlaying;
    /** A banner video that fails to play ends as one that completes: the banner moves on. */
    private final MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called; this method therefore clears the flag and re-arms the timer itself.
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            videoPlaying = false;
            scheduleAutoScroll();
            return true;
        }
    };
    //头部调整
    private ViewPager headViewPagerShiye;
    /**
     * Share, video and link icons for ad slides in mode 2; they are shown or hidden according to
     * the links the current ad carries.
     */
    private ImageView linkShareView;
    private ImageView videoView;
    private ImageView linksView;
    /**
     * Touch-down position and time, shared by both pagers' touch listeners to tell a tap from a
     * swipe.
     */
    private int touchDownX = 0;
    private long touchDownTime = 0;
    /**
     * Loading animation shown until the first article callback arrives in loadArticles.
     */
    private ImageView loadingImage;
    //滚动字幕
    private MarqueeTextView marqueeText;
    private MarqueeTextView marqueeTextShiye;
    //存储订阅栏目
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns;
    private ShiYeListAdapter listAdapter;
    private View headViewShiye;
    /**
     * Slide height. In mode 2 it is screenWidth*1160/1000, for example 972 px wide gives 1127. In
     * the default mode it is (width - 36dp)*608/1080, so 1080 px at density 3 gives 972*608/1080 =
     * 547.
     */
    private int pagerHeight;
    private RelativeLayout viewPagerLayoutShiye;
    /**
     * Raw pager position of the last selected page; onPageSelected uses it to find the previous
     * slide's video before overwriting it.
     */
    public int currentPosition = 0;
    /**
     * Cleared by pauseAllVideos and set by resumeAutoScroll; while false scheduleAutoScroll posts
     * nothing.
     */
    public boolean autoScrollEnabled = true;
    /**
     * Filled only when the user is logged in; channelId then holds the user's uid and is sent with
     * every article request, otherwise it stays "".
     */
    private UserData config = null;
    private String channelId = "";
    private LinearLayout marqueeLayoutShiye;
    private LinearLayout marqueeLayout;
    /**
     * Display width in pixels; in mode 2 onCreateView stores it already reduced by 36dp, so mode-2
     * sizes built from it need no further margin.
     */
    private int screenWidth = 0;
    /**
     * Running sum of the sensor's second-axis readings; each event adds to it and it is not reset
     * here, so the pan position accumulates across slides.
     */
    private float scrollDelta = 0;


    private int unusedPadding = 0;

    /**
     * Returns the real display height minus the usable height, for example 2340 - 2208 = 132 px;
     * getRealMetrics includes the system decorations that getMetrics leaves out.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight - usableHeight;
    }

    // 获取状态栏的高度的方法
    public static int getStatusBarHeight(Activity mainActivity) {
        int result = 0;
        if (mainActivity != null) {
            int resourceId = mainActivity.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            result = mainActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The bundle should carry the keys onCreate reads: "tagName", "ename", "imageModule" and
     * "origin". onCreate and onCreateView dereference the bundle and ename without null checks.
     */
    public static FragmentView newInstance(Bundle arg) {
        FragmentView f = new FragmentView();
        f.setArguments(arg);
        return f;
    }

    /**
     * Takes a Unix time in seconds and returns a bare number with no unit. A future time gives the
     * whole hours until it. Less than an hour ago gives minutes, for example 1800 s gives "30".
     * Less than a day ago gives hours, for example 5400 s gives "1". Anything older goes through
     * simpleDateFormat.
     */
    private String formatTimeAgo(long seconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("");
        long daySeconds = 3600 * 24;
        // Integer division by 86400, so anything under 24 hours counts as 0 days.
        long days = (System.currentTimeMillis() / 1000 - seconds) / daySeconds;
        // A negative elapsed time means the timestamp lies in the future.
        if ((System.currentTimeMillis() / 1000 - seconds) < 0) {
            return ((seconds - System.currentTimeMillis() / 1000) / 3600) + "";
        }
        return days < 1 ? (System.currentTimeMillis() / 1000 - seconds) / 3600 == 0 ? (System.currentTimeMillis() / 1000 - seconds) / 60 + "" : (System.currentTimeMillis() / 1000 - seconds) / 3600 + "" : simpleDateFormat.format(new Date(seconds * 1000));
    }

    /**
     * Pages with the last list row's offset as the cursor, so the request continues after whatever
     * is shown now; when listArticles is empty no request is made.
     */
    private void loadMore(final RefreshLayout layout) {
        if (ListUtils.isNotEmpty(listArticles)) {
            AdvLoader.getInstance(getActivity()).getTagArticles(tagName, listArticles.get(listArticles.size() - 1).getOffset(), "", null,
                    FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                        @Override
                        public void setData(Entry data) {
                            if (data instanceof TagArticleList) {
                                TagArticleList json = (TagArticleList) data;
                                // Rows are appended as received, without the ad merge that a full
                                // load performs.
                                if (!json.getMap().isEmpty()) {
                                    for (ArticleItem item : json.getArticleList()) {
                                        listArticles.add(item);
                                    }
                                    listWrapperAdapter.notifyDataSetChanged();
                                    layout.finishLoadMore();
                                } else {
                                    // An empty page ends the load-more animation after a 2000 ms
                                    // delay rather than at once.
                                    layout.finishLoadMore(2000);
                                }
                            }
                        }
                    }, channelId, AppUtils.getToken(getActivity()));
        }
    }

    /**
     * Pull-to-refresh path. Pending page advances are cancelled first so the timer cannot move the
     * pager while the slide list is being rebuilt, and applyLoadedArticles re-arms it afterwards.
     */
    private void refreshArticles(final RefreshLayout layout) {
        cancelAutoScroll();
        AdvLoader.getInstance(getActivity())
                .getTagArticles(tagName, "", "", null, FetchPolicy.USE_HTTP_FIRST,
                        new DataCallback() {
                            @Override
                            public void setData(Entry data) {
                                if (data instanceof TagArticleList) {
                                    TagArticleList json = (TagArticleList) data;
                                    if (!json.getMap().isEmpty()) {
                                        // The three lists are cleared only when the response map
                                        // has entries, and allArticles is then refilled from the
                                        // response.
                                        allArticles.clear();
                                        listArticles.clear();
                                        slideArticles.clear();
                                        for (ArticleItem item : json.getArticleList()) {
                                            allArticles.add(item);
                                        }
                                    }
                                    // Reuses the adapters built by setupListLayout, so the header
                                    // layout chosen on the first load stays in place after a
                                    // refresh.
                                    applyLoadedArticles(layout);
                                }
                            }
                        }, channelId, AppUtils.getToken(getActivity()));
    }

    /**
     * Builds one marquee string from every article: formatted input time, a space, the title, then
     * four spaces. It writes the text to the marquee of the current mode. onCreateView calls it
     * only when the status request answers "1".
     */
    private void loadMarquee() {
        AdvLoader.getInstance(SlateApplication.appContext).getMarqueeArticles(new DataCallback() {
            @Override
            public void setData(Entry data) {
                if (data instanceof TagArticleList) {
                    TagArticleList json = (TagArticleList) data;
                    if (ListUtils.isNotEmpty(json.getArticleList())) {
                        String mstr = "";
                        for (ArticleItem item : json.getArticleList()) {
                            // getInputtime is parsed as seconds and multiplied by 1000L to give
                            // the milliseconds DateFormatter takes.
                            mstr = mstr + DateFormatter.format(ListUtils.parseNumber(item.getInputtime()) * 1000L, "") + " " + item.getTitle() + "    ";
                        }
                        //跟新文字跑马灯
                        if (imageModule == 2) {
                            // The marquee views exist only in their own mode's header, hence the
                            // null checks.
                            if (marqueeTextShiye != null) {
                                // Twelve leading spaces precede the text; setSelected(true) is the
                                // usual trigger for a TextView marquee to scroll.
                                marqueeTextShiye.setText("            " + mstr);
                                marqueeTextShiye.setSelected(true);
                                final String link = "slate://web/" + json.getLink();
                                if (!link.equals(""))
                                    marqueeTextShiye.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityRouter.openLink(mainActivity, link, new Entry[]{new ArticleItem()}, null, MainActivity2.class);
                                        }
                                    });
                            }
                        } else {
                            if (marqueeText != null) {
                                marqueeText.setText("            " + mstr);
                                marqueeText.setSelected(true);
                                final String link = "slate://web/" + json.getLink();
                                if (!link.equals(""))
                                    marqueeText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityRouter.openLink(mainActivity, link, new Entry[]{new ArticleItem()}, null, MainActivity2.class);
                                        }
                                    });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-splits allArticles after a refresh: position id 1 goes to the slides, id 2 to the list,
     * and any other id is dropped. Ads are then merged, both adapters are notified, the timer is
     * re-armed and the refresh animation ends.
     */
    private void applyLoadedArticles(final RefreshLayout layout) {
        for (ArticleItem item : allArticles) {
            if (item.getPosition().getId() == 1) {
                // Admits a slide while five or fewer are held, so up to six article slides can be
                // present before the top ads are added.
                if (slideArticles.size() <= 5) {
                    slideArticles.add(item);
                }
            } else if (item.getPosition().getId() == 2) {
                listArticles.add(item);
            }
        }
        // Must run after the split, because the ad sort values are indexes into the lists built
        // just above.
        mergeAdvArticles();
        //更新list
        if (examplePagerAdapter != null) {
            examplePagerAdapter.notifyDataSetChanged();
        }
        listWrapperAdapter.notifyDataSetChanged();
        scheduleAutoScroll();
        layout.finishRefresh();
    }

    private ExamplePagerAdapter2 examplePagerAdapter;

    /**
     * Builds the dot indicator with one circle per slide and binds it to the current mode's pager;
     * passing slideArticles.size() lets the indicator map the pager's large positions back to a
     * dot.
     */
    private void setupCircleNavigator() {
        try {
            CircleNavigator circleNavigator = new CircleNavigator(getActivity());
            circleNavigator.setCircleCount(slideArticles.size());
            circleNavigator.setCircleColor(Color.WHITE);
            //判断那种模式的导航
            if (imageModule != 2) {
                magicIndicator.setNavigator(circleNavigator);
                net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, headViewPager, slideArticles.size());
            } else {
                magicIndicatorShiye.setNavigator(circleNavigator);
                net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicatorShiye, headViewPagerShiye, slideArticles.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First load, called once from onCreateView. The loading image is hidden on any callback, and
     * setupListLayout then builds the adapters.
     */
    private void loadArticles() {
        AdvLoader.getInstance(getActivity())
                .getTagArticles(tagName, "", "", null, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                    @Override
                    public void setData(Entry data) {
                        // Hidden before the type check, so the spinner goes away even when the
                        // result is not an article list.
                        loadingImage.setVisibility(View.GONE);
                        if (data instanceof TagArticleList) {
                            TagArticleList json = (TagArticleList) data;
                            if (!json.getMap().isEmpty()) {
                                allArticles.clear();
                                listArticles.clear();
                                slideArticles.clear();
                                for (ArticleItem item : json.getArticleList()) {
                                    allArticles.add(item);
                                }
                            }
                            setupListLayout();
                        }
                    }
                }, channelId, AppUtils.getToken(getActivity()));
    }


    /**
     * Called from onCreate before any view exists; it fills advTopArticles and advListArticles,
     * which setupListLayout later merges. When CommonApplication.advList is null the ad lists stay
     * empty.
     */
    private void loadAdvs() {
        if (advItems != null)
            advItems.clear();
        if (advTopArticles != null)
            advTopArticles.clear();
        if (advListArticles != null)
            advListArticles.clear();
        if (CommonApplication.advList != null) {
            // Only the IN_CAT entry of the ad map is read here.
            advItems = CommonApplication.advList.getAdvMap().get(AdvList.IN_CAT);
            if (advItems != null) {
                for (AdvList.AdvItem advItem : advItems) {
                    if (isAdvVisible(advItem)) {
                        ArticleItem advArticle = advItem.convertToArticleItem();
                        // A substring match, so an ad whose tag name contains tagName anywhere
                        // qualifies.
                        if (advArticle.getTagName().contains(tagName)) {
                            advArticles.add(advArticle);
                        }
                    }
                }
            }
            // posId "1" marks a slide ad and "2" a list ad, compared ignoring case; any other
            // posId is kept in advArticles but merged nowhere.
            for (ArticleItem article : advArticles) {
                if ("1".equalsIgnoreCase(article.getPosId())) {
                    advTopArticles.add(article);
                } else if ("2".equalsIgnoreCase(article.getPosId())) {
                    advListArticles.add(article);
                }
            }
        }
    }


    /**
     * Inserts the ads into the article lists at the positions given by their sort values. Ads are
     * inserted in list order, so each later insertion can shift an earlier one.
     */
    private void mergeAdvArticles() {
        for (ArticleItem article : advTopArticles) {
            // A top ad whose sort is at most the slide count is inserted at that index; otherwise
            // it is appended. With three slides, sort "1" makes it the second slide and sort "7"
            // puts it last. A non-numeric sort makes Integer.valueOf throw NumberFormatException.
            if (!TextUtils.isEmpty(article.getSort()) && Integer.valueOf(article.getSort()) <= slideArticles.size()) {
                slideArticles.add(Integer.valueOf(article.getSort()), article);
            } else {
                slideArticles.add(article);
            }
        }
        // A list ad with no sort goes to the front. Otherwise its index is clamped to the list
        // size, so with 10 rows sort "15" lands at index 10, the end.
        for (ArticleItem article : advListArticles) {
            if (TextUtils.isEmpty(article.getSort())) {
                listArticles.add(0, article);
            } else {
                // The clamp uses the size at the moment of insertion, which already counts earlier
                // ads.
                listArticles.add(Math.min(Integer.valueOf(article.getSort()), listArticles.size()), article);
            }
        }
    }

    /**
     * Decides the header layout from the first load. When there are no slides and no top ads, the
     * header collapses and the pager area is hidden. Otherwise the ads are merged, the pager for
     * the current mode is built and the header is sized to hold it. Either way a fresh list
     * adapter and wrapper are set on the RecyclerView.
     */
    private void setupListLayout() {
        //根据不同的模式,加载不同的页面
        for (ArticleItem item : allArticles) {
            if (item.getPosition().getId() == 1) {
                if (slideArticles.size() < 5) {
                    slideArticles.add(item);
                }
            } else if (item.getPosition().getId() == 2) {
                listArticles.add(item);
            }
        }
        // With no slides and no top ads mergeAdvArticles is skipped; only the list ads are
        // inserted, with the same front or clamped placement.
        if (slideArticles.size() == 0 && advTopArticles.size() == 0) {
            for (ArticleItem advArticleitem : advListArticles) {
                listArticles.add(TextUtils.isEmpty(advArticleitem.getSort()) ? 0
                        : Math.min(Integer.valueOf(advArticleitem.getSort()), listArticles.size()), advArticleitem);
            }
            if (imageModule != 2) {
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                // Collapsed header height. With contentHeight 2000 at density 3, 51dp is 153 px,
                // so 2000/4 - 153 = 347 px.
                params.height = contentHeight / 4 - dpToPx(getActivity(), 51);
                headView.setLayoutParams(params);
                listAdapter = new ShiYeListAdapter(listArticles, contentHeight / 4, dpToPx(getActivity(), 150)
                        , screenWidth - dpToPx(getActivity(), 36), subscribeColumns, getActivity());
                listWrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(listAdapter);
                listWrapperAdapter.addHeaderView(headView);
                // The pager container is hidden because no slide exists to show.
                catViewPagerLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(listWrapperAdapter);
            } else {
                ViewGroup.LayoutParams params = headViewShiye.getLayoutParams();
                params.height = contentHeight / 4 - dpToPx(getActivity(), 51);
                headViewShiye.setLayoutParams(params);
                listAdapter = new ShiYeListAdapter(listArticles, contentHeight / 4, dpToPx(getActivity(), 150),
                        screenWidth - dpToPx(getActivity(), 36), subscribeColumns, getActivity());
                listWrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(listAdapter);
                listWrapperAdapter.addHeaderView(headViewShiye);
                viewPagerLayoutShiye.setVisibility(View.GONE);
                recyclerView.setAdapter(listWrapperAdapter);
            }

        } else {
            // Slides or top ads exist here, and merging adds the top ads first, so slideArticles
            // has at least one entry when the pager setup reads index 0.
            mergeAdvArticles();
            if (imageModule != 2) {
                setupHeadPager();
                ViewGroup.LayoutParams params = headView.getLayoutParams();
                // With contentHeight 2000 and density 3: 2000 - 126 - 500 = 1374 px for the
                // default header.
                params.height = contentHeight - dpToPx(getActivity(), 42) - contentHeight / 4;
                headView.setLayoutParams(params);
                listAdapter = new ShiYeListAdapter(listArticles, contentHeight / 4, dpToPx(getActivity(), 150)
                        , screenWidth - dpToPx(getActivity(), 36), subscribeColumns, getActivity());
                listWrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(listAdapter);
                listWrapperAdapter.addHeaderView(headView);
                catViewPagerLayout.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(listWrapperAdapter);
            } else {
                setupShiyePager();
                ArticleItem articleItem = null;
                // With more than one slide the pager starts at size*100, so the modulo yields
                // slide 0; for example 4 slides start at item 400 and 400 % 4 = 0.
                if (slideArticles.size() > 1) {
                    articleItem = slideArticles.get((headViewPagerShiye).getCurrentItem() % slideArticles.size());
                } else {
                    articleItem = slideArticles.get((headViewPagerShiye).getCurrentItem());
                }
                // Only ad slides get action icons; the same link sorting is repeated in the page
                // listener each time an ad page is selected.
                if (articleItem.getAdvSource() != null) {
                    final ArticleItem article = articleItem;
                    final List<String> links = new ArrayList<>();
                    final List<String> videoLinks = new ArrayList<>();
                    // A link containing "video" becomes a video URL cut from its first "http"; any
                    // other link containing "http" or "special" is a plain link. The icons appear
                    // only when their list is non-empty, and the clicks use the first entry.
                    for (int i = 0; i < article.getSlateLinkList().size(); i++) {
                        String link = article.getSlateLinkList().get(i);
                        if (link.contains("video")) {
                            videoLinks.add(link.substring(link.indexOf("http"), link.length()));
                        } else if (link.contains("http") || link.contains("special")) {
                            links.add(link);
                        }
                    }
                    linksView.setVisibility(links.size() <= 0 ? View.GONE : View.VISIBLE);
                    videoView.setVisibility(videoLinks.size() <= 0 ? View.GONE : View.VISIBLE);
                    // The share icon is hidden while its click listener is still attached.
                    linkShareView.setVisibility(View.GONE);
                    linkShareView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 文章分享
                            ShareUtils.share(mainActivity, article,
                                    0);
                        }
                    });
                    linksView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityRouter.openLink(mainActivity, links.get(0), new Entry[]{article}, null, MainActivity2.class);
                        }
                    });
                    videoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mainActivity, OnlineVideoActivity.class);
                            intent.putExtra("vpath", videoLinks.get(0).substring(videoLinks.get(0).indexOf("http"), videoLinks.get(0).length()));
                            mainActivity.startActivity(intent);
                        }
                    });
                }
                // Passes screenWidth without subtracting 36dp, because in mode 2 onCreateView
                // already stored it reduced.
                listAdapter = new ShiYeListAdapter(listArticles, contentHeight / 4, dpToPx(mainActivity, 150), screenWidth, subscribeColumns, mainActivity);
                listWrapperAdapter = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(listAdapter);
                listWrapperAdapter.addHeaderView(headViewShiye);
                recyclerView.setAdapter(listWrapperAdapter);
            }
        }
        // Starts the auto-advance cycle half a second after the adapters are set;
        // scheduleAutoScroll itself does nothing with fewer than two slides.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleAutoScroll();
            }
        }, 500);
    }

    /**
     * Binds the mode-2 pager to the slides and starts it at size*100 when there are several; every
     * later lookup maps a pager position to a slide with position % size.
     */
    private void setupShiyePager() {
        examplePagerAdapter = new ExamplePagerAdapter2(slideArticles, this, true, pagerHeight);
        headViewPagerShiye.setAdapter(examplePagerAdapter);
        // For an ad starting slide the description is not touched in this branch and keeps its
        // layout default.
        if (slideArticles.size() > 1) {
            headViewPagerShiye.setCurrentItem(slideArticles.size() * 100);
            if (slideArticles.get((headViewPagerShiye).getCurrentItem() % slideArticles.size()).getAdvSource() == null) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(slideArticles.get((headViewPagerShiye).getCurrentItem() % slideArticles.size()).getDesc());
            }
        } else {
            // With a single slide the pager sits at item 0, so no modulo is needed.
            if (slideArticles.get((headViewPagerShiye).getCurrentItem()).getAdvSource() == null) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(slideArticles.get((headViewPagerShiye).getCurrentItem()).getDesc());
            } else {
                descView.setVisibility(View.INVISIBLE);
            }
        }
        if (slideArticles.size() > 1) {
            // The listener is attached only with several slides, since a single page never changes
            // and never schedules auto-scroll.
            headViewPagerShiye.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // videoViews is keyed by slide index; the previous slide's key comes from
                    // currentPosition before it is overwritten below.
                    FullScreenVideoView preview = examplePagerAdapter.videoViews.get(currentPosition % slideArticles.size());
                    FullScreenVideoView current = examplePagerAdapter.videoViews.get(position % slideArticles.size());
                    if (preview != null && preview.isPlaying()) {
                        preview.pause();
                        videoPlaying = false;
                    }
                    // Starting a video sets videoPlaying, which keeps scheduleAutoScroll from
                    // posting until the completion or error listener clears it and re-arms the
                    // timer.
                    if (current != null) {
                        current.start();
                        videoPlaying = true;
                        current.setOnErrorListener(videoErrorListener);
                        current.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // 播放完毕，开启切换
                                videoPlaying = false;
                                scheduleAutoScroll();
                            }
                        });
                    }
                    // Updated only after the previous slide's video has been looked up.
                    currentPosition = position;
                    examplePagerAdapter.setCurrentPosition(position);
                    // Ad slides hide the description; for an article with an empty description the
                    // view keeps whatever it showed before.
                    if (slideArticles.get(position % slideArticles.size()).getAdvSource() != null) {
                        descView.setVisibility(View.INVISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(slideArticles.get(position % slideArticles.size()).getDesc())) {
                            descView.setText(slideArticles.get(position % slideArticles.size()).getDesc());
                            descView.setVisibility(View.VISIBLE);
                        }
                    }
                    //处理底部的触发器
                    ArticleItem articleItem = slideArticles.get(position % slideArticles.size());
                    // Each selection of an ad page records an impression, so swiping back to the
                    // same ad counts again.
                    if (articleItem.getAdvSource() != null) {
                        //统计数据
                        ArticleUtils.trackImpression(articleItem, SlateApplication.appContext);
                        final ArticleItem article = articleItem;
                        final List<String> links = new ArrayList<String>();
                        final List<String> videoLinks = new ArrayList<String>();
                        // Same link sorting as the initial setup; the listeners are replaced so
                        // the icons act on the ad that is now shown.
                        for (int i = 0; i < article.getSlateLinkList().size(); i++) {
                            String link = article.getSlateLinkList().get(i);
                            if (link.contains("video")) {
                                videoLinks.add(link.substring(link.indexOf("http"), link.length()));
                            } else if (link.contains("http") || link.contains("special")) {
                                links.add(link);
                            }
                        }
                        linksView.setVisibility(links.size() <= 0 ? View.GONE : View.VISIBLE);
                        videoView.setVisibility(videoLinks.size() <= 0 ? View.GONE : View.VISIBLE);
                        linkShareView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 文章分享
                                ShareUtils.share(mainActivity, article,
                                        0);
                            }
                        });
                        linksView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityRouter.openLink(mainActivity, links.get(0), new Entry[]{article}, null, MainActivity2.class);
                            }
                        });
                        videoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mainActivity, OnlineVideoActivity.class);
                                intent.putExtra("vpath", videoLinks.get(0).substring(videoLinks.get(0).indexOf("http"), videoLinks.get(0).length()));
                                mainActivity.startActivity(intent);
                            }
                        });
                    } else {
                        // Only slides whose article id the adapter registered in scrollViews get
                        // panned.
                        if (examplePagerAdapter.scrollViews.containsKey(articleItem.getArticleId())) {
                            int currentX = ViewLocationUtil.getLocation(examplePagerAdapter.scrollViews.get(articleItem.getArticleId()))[0];
                            // Centres the pan base from the view's on-screen x. For example, x
                            // 1500 with a 1080 screen width gives (1500 - 1080)/2 = 210.
                            scrollOffset = (currentX - CommonApplication.screenWidth) / 2;
                            examplePagerAdapter.scrollViews.get(articleItem.getArticleId()).scrollTo(scrollOffset, 0);
                        }
                        // Makes this slide the sensor's target; an ad page leaves the previous
                        // target unchanged.
                        currentArticle = slideArticles.get(position % slideArticles.size());
                        videoView.setVisibility(View.GONE);
                        linksView.setVisibility(View.GONE);
                        linkShareView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // ViewPager reports 1 when a drag starts and 0 when it settles; the timer is
                    // stopped while the finger moves and restarted for a full six seconds
                    // afterwards.
                    if (state == 1) {
                        // 手指按下
                        cancelAutoScroll();
                    } else if (state == 0) {
                        // 手指离开
                        scheduleAutoScroll();
                    }
                }
            });
        }
        // Runs after the adapter is set, so the indicator binds to a pager that already has its
        // slides.
        setupCircleNavigator();
    }

    /**
     * Default-mode pager setup. It shows the first slide's description as the title and its time
     * ago, and for an ad it blanks the time, hides the icon and records an impression. Later page
     * changes show titles instead. It is called only after mergeAdvArticles, when slideArticles is
     * non-empty.
     */
    private void setupHeadPager() {
        examplePagerAdapter = new ExamplePagerAdapter2(slideArticles, this, false, pagerHeight);
        headViewPager.setAdapter(examplePagerAdapter);
        // Starts mid-range at size*100 so the user can swipe backward as well as forward; slides
        // are found by position % size.
        if (slideArticles.size() > 1) {
            headViewPager.setCurrentItem(slideArticles.size() * 100);
        }
        // Reads index 0 directly; with several slides the start item size*100 also maps to slide
        // 0.
        titleView.setText(slideArticles.get(0).getDesc());
        if (!TextUtils.isEmpty(slideArticles.get(0).getInputtime()))
            publishTimeView.setText(formatTimeAgo(Integer.valueOf(slideArticles.get(0).getInputtime())));
        // Ad slides carry no publish time, so the time text and clock icon are cleared.
        if (slideArticles.get(0).getAdvSource() != null) {
            publishTimeView.setText("");
            timeIcon.setVisibility(View.GONE);
            ArticleUtils.trackImpression(slideArticles.get(0), SlateApplication.appContext);
        }
        // Attached only for several slides, for the same reason as in the mode-2 pager.
        if (slideArticles.size() > 1) {
            headViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Pauses the previous slide's video and starts the new slide's, wiring the
                    // same completion and error handling as the mode-2 listener.
                    FullScreenVideoView preview = examplePagerAdapter.videoViews.get(currentPosition % slideArticles.size());
                    FullScreenVideoView current = examplePagerAdapter.videoViews.get(position % slideArticles.size());
                    if (preview != null && preview.isPlaying()) {
                        preview.pause();
                        videoPlaying = false;
                    }

                    if (current != null) {
                        current.start();
                        videoPlaying = true;
                        current.setOnErrorListener(videoErrorListener);

                        current.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                videoPlaying = false;
                                scheduleAutoScroll();
                            }
                        });
                    }

                    currentPosition = position;
                    examplePagerAdapter.setCurrentPosition(position);
                    // An ad page blanks the time, hides the icon and records an impression each
                    // time it is selected.
                    if (slideArticles.get(position % slideArticles.size()).getAdvSource() != null) {

                        publishTimeView.setText("");
                        timeIcon.setVisibility(View.GONE);
                        ArticleUtils.trackImpression(slideArticles.get(position
                                % slideArticles.size()), SlateApplication.appContext);
                    } else {
                        // An empty input time or title leaves the previous slide's text in place;
                        // a non-numeric input time makes Integer.valueOf throw.
                        if (!"".equals(slideArticles.get(position
                                % slideArticles.size()).getInputtime())) {
                            publishTimeView.setText(formatTimeAgo(Integer.valueOf(slideArticles.get(position
                                    % slideArticles.size()).getInputtime())));
                        }
                        if (!"".equals(slideArticles.get(position
                                % slideArticles.size()).getTitle())) {
                            titleView.setText(slideArticles.get(position
                                    % slideArticles.size()).getTitle());
                        }
                        // Restores the clock icon that an earlier ad page may have hidden.
                        timeIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == 1) {
                        // 手指按下
                        cancelAutoScroll();
                    } else if (state == 0) {
                        // 手指离开
                        scheduleAutoScroll();
                    }
                }
            });
        }
        setupCircleNavigator();
    }

    /**
     * Only message type the auto-scroll handler acts on.
     */
    private static final int AUTO_SCROLL_MESSAGE = 1;

    /**
     * Each message moves the active pager forward one page and re-arms itself, so a single post
     * keeps a six-second loop running until the messages are removed.
     */
    private Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The mode decides which pager exists, since the other one is null.
            if (msg.what == AUTO_SCROLL_MESSAGE) {
                if (imageModule != 2) {
                    headViewPager.setCurrentItem(headViewPager.getCurrentItem() + 1);

                } else {
                    headViewPagerShiye.setCurrentItem(headViewPagerShiye.getCurrentItem() + 1);
                }
                // Re-arming goes through scheduleAutoScroll, so a video started by the page change
                // stops the loop until it ends.
                scheduleAutoScroll();
            }
        }
    };

    /**
     * Auto-advance interval in milliseconds.
     */
    private static final int AUTO_SCROLL_DELAY = 6000;

    /**
     * Central timer entry used by loads, page-drag ends, video ends and resumeAutoScroll. It
     * requires at least two slides and the mode's pager, and clears pending messages first so at
     * most one advance is queued.
     */
    private void scheduleAutoScroll() {

        try {
            // With one slide or none nothing is scheduled, so a lone banner never advances.
            if (slideArticles.size() > 1) {
                if (imageModule != 2) {
                    if (headViewPager != null && ListUtils.isNotEmpty(slideArticles)) {
                        // Clears earlier posts before the checks, so a playing video or a disabled
                        // flag also cancels an advance already queued.
                        autoScrollHandler.removeCallbacksAndMessages(null);
                        // Both conditions must hold; otherwise the handler is left empty until the
                        // next call.
                        if (!videoPlaying && autoScrollEnabled) {
                            autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MESSAGE, AUTO_SCROLL_DELAY);
                        }
                    }
                } else {
                    if (headViewPagerShiye != null && ListUtils.isNotEmpty(slideArticles)) {
                        autoScrollHandler.removeCallbacksAndMessages(null);
                        if (!videoPlaying && autoScrollEnabled) {
                            autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MESSAGE, AUTO_SCROLL_DELAY);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the queued page advance; exceptions are printed and ignored.
     */
    private void cancelAutoScroll() {
        try {

            // The size check matches scheduleAutoScroll, which posts only with two or more slides.
            if (slideArticles.size() > 1) {
                autoScrollHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables auto-scroll until resumeAutoScroll is called and pauses every banner video that is
     * playing.
     */
    public void pauseAllVideos() {
        // Set before cancelling, so a completion listener firing afterwards cannot re-arm the
        // timer.
        autoScrollEnabled = false;
        cancelAutoScroll();
        if (examplePagerAdapter != null) {
            // Walks every registered video view, not just the current slide's.
            for (Integer index : examplePagerAdapter.videoViews.keySet()) {
                FullScreenVideoView currentVideoView = examplePagerAdapter.videoViews.get(index);
                // 停止播放视频
                if (currentVideoView != null && currentVideoView.isPlaying()) {
                    currentVideoView.pause();
                    videoPlaying = false;
                }
            }
        }
    }

    /**
     * An ad is shown only inside its start and end times and only when it has at least one source.
     */
    protected boolean isAdvVisible(AdvList.AdvItem adv) {
        boolean isInTime = !ArticleUtils.isExpired(adv.getStartTime(),
                adv.getEndTime());
        return isInTime && ListUtils.isNotEmpty(adv.getSourceList());
    }

    /**
     * Re-enables auto-scroll, queues the next advance and posts a jump of the list back to its
     * first row.
     */
    public void resumeAutoScroll() {
        autoScrollEnabled = true;
        scheduleAutoScroll();
        if (recyclerView != null) {
            // Posted rather than run inline, so the scroll happens after the current main-thread
            // work.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }


    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Reads the arguments, resolves the login identity, prepares the ads and fetches the sensor.
     * It runs before onCreateView, which is why the ad lists are ready when the first load builds
     * the adapters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        tagName = arguments.getString("tagName");
        enName = arguments.getString("ename");
        // Only "1" or "2" is accepted; a missing or other value keeps the default mode 1.
        if ("1".equals(arguments.getString("imageModule")) || "2".equals(arguments.getString("imageModule"))) {
            //如果错误使用默认情况
            imageModule = Integer.valueOf(arguments.getString("imageModule"));
        }
        // The uid becomes channelId for article requests; a logged-out user sends "".
        if (AutoLoginHelper.isLogin(getActivity())) {
            config = PreferenceHelper.getUser(getActivity());
            channelId = config.getUid();
        }
        // Needs tagName, so it must follow the argument reads above.
        loadAdvs();
        subscribeColumns = (ArrayList<SubscribeOrderList.SubscribeColumn>) arguments.getSerializable("origin");
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Registration is deferred to onResume so readings arrive only while the fragment is
        // resumed.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    /**
     * Inflates the root layout and the header for the current mode and computes the sizes that
     * setupListLayout uses. It wires tap detection on the pager, sets up the list, the refresh
     * callbacks and the first load, and asks the server whether this tag shows a marquee.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom, container, false);
        mainActivity = ((MainActivity2) getActivity());
        int screenHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        // Only the views of the chosen header are looked up, so fields belonging to the other mode
        // stay null.
        if (imageModule == 2) {
            headViewShiye = inflater.inflate(R.layout.fragment_shiye, container, false);
            //加载字体
            TextView tagNameView = (TextView) headViewShiye.findViewById(R.id.tag_name);
            tagNameView.setTypeface(Typeface.createFromAsset(mainActivity.getAssets(), "fontzipMin.ttf"));
            tagNameView.setText(enName.toUpperCase());
            headViewPagerShiye = (MyViewPager) headViewShiye.findViewById(R.id.head_view_view_pager);
            descView = (TextView) headViewShiye.findViewById(R.id.article_desc_or_title);
            magicIndicatorShiye = (MagicIndicator) headViewShiye.findViewById(R.id.head_view_magic_indicator);
            marqueeTextShiye = (MarqueeTextView) headViewShiye.findViewById(R.id.fragment_view_marquee);
            marqueeLayoutShiye = (LinearLayout) headViewShiye.findViewById(R.id.fragment_view_marquee_ll);
            marqueeLayoutShiye.setVisibility(View.INVISIBLE);
            linkShareView = (ImageView) headViewShiye.findViewById(R.id.fragment_view_linkshare);
            videoView = (ImageView) headViewShiye.findViewById(R.id.fragment_view_vodeo);
            linksView = (ImageView) headViewShiye.findViewById(R.id.fragment_view_links);
            //headViewShiye中调整
            screenWidth = dm.widthPixels - dpToPx(mainActivity, 36);
            ViewGroup.LayoutParams headViewParams = headViewShiye.getLayoutParams();
            // Example at density 3 with a 2208 px screen and a 66 px status bar: 2208 - 147 - 66 =
            // 1995.
            contentHeight = screenHeight - dpToPx(mainActivity, 49) - getStatusBarHeight(mainActivity);
            // Taller header than the default mode's, because mode 2 does not subtract a quarter of
            // contentHeight.
            headViewParams.height = contentHeight - dpToPx(mainActivity, 42);
            headViewShiye.setLayoutParams(headViewParams);
            //处理头部高度
            pagerHeight = screenWidth * 1160 / 1000;
            viewPagerLayoutShiye = (RelativeLayout) headViewShiye.findViewById(R.id.view_pager_layout);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, pagerHeight);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            viewPagerLayoutShiye.setLayoutParams(params);
        } else {
            // The default mode keeps the full width and subtracts the margin only where the pager
            // is sized.
            screenWidth = dm.widthPixels;
            // Same formula as in mode 2, so both modes share one contentHeight.
            contentHeight = screenHeight - dpToPx(getActivity(), 49) - getStatusBarHeight(mainActivity);
            // Matches the container height set just below, where the same expression is written
            // out again.
            pagerHeight = (screenWidth - dpToPx(getActivity(), 36)) * 608 / 1080;
            headView = inflater.inflate(R.layout.head_view, container, false);
            titleView = (TextView) headView.findViewById(R.id.article_desc_or_title);
            timeIcon = (ImageView) headView.findViewById(R.id.time_icon);
            publishTimeView = (TextView) headView.findViewById(R.id.article_publish_time);
            headViewPager = (ViewPager) headView.findViewById(R.id.head_view_view_pager);
            LinearLayout viewPagerLayout = (LinearLayout) headView.findViewById(R.id.view_pager_layout);
            marqueeText = (MarqueeTextView) headView.findViewById(R.id.fragment_view_marquee);
            marqueeLayout = (LinearLayout) headView.findViewById(R.id.fragment_view_marquee_ll);
            // The container spans the full width while its height follows the inset-width ratio.
            viewPagerLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (screenWidth - dpToPx(getActivity(), 36)) * 608 / 1080));
            catViewPagerLayout = (LinearLayout) headView.findViewById(R.id.cat_view_pager_layout);
            magicIndicator = (MagicIndicator) headView.findViewById(R.id.head_view_magic_indicator);
            timeOrTagNameView = (TextView) headView.findViewById(R.id.time_or_tagname);

            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontzipMin.ttf");
            timeOrTagNameView.setTypeface(typeface);
            timeOrTagNameView.setText(enName.toUpperCase());
        }
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_article_img);
        // Shows the loading drawable through Glide until loadArticles hides the view.
        com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.loading_article)).into(loadingImage);
        if (headViewPager != null) {
            // A touch counts as a tap when it lifts within 500 ms and moves under 30 px
            // horizontally; the tap opens the current slide and reports a click when it has
            // trackers. Returning false lets the pager still handle swipes.
            headViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = (int) event.getX();
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            long timeCost = System.currentTimeMillis() - touchDownTime;
                            // The isEmpty check avoids indexing before any slide has loaded.
                            if (timeCost < 500 && Math.abs(touchDownX - event.getX()) < 30 && !slideArticles.isEmpty()) {
                                if (slideArticles.size() > 1) {
                                    // Pager positions map to slides by modulo only with several
                                    // slides; a single slide sits at item 0.
                                    ActivityRouter.openArticle(getActivity(), new Entry[]{slideArticles.get(headViewPager
                                            .getCurrentItem() % slideArticles.size())}, null, MainActivity2.class);
                                    if (slideArticles.get(headViewPager
                                            .getCurrentItem() % slideArticles.size()).getTrackerNewList() != null) {
                                        // 上报统计数据
                                        ArticleUtils.trackAdvClick(slideArticles.get(headViewPager
                                                .getCurrentItem() % slideArticles.size()), SlateApplication.appContext);
                                    }
                                } else {
                                    ActivityRouter.openArticle(getActivity(), new Entry[]{slideArticles.get(headViewPager
                                            .getCurrentItem())}, null, MainActivity2.class);
                                    if (slideArticles.get(headViewPager
                                            .getCurrentItem()).getTrackerNewList() != null) {
                                        // 上报统计数据
                                        ArticleUtils.trackAdvClick(slideArticles.get(headViewPager
                                                .getCurrentItem()), SlateApplication.appContext);
                                    }
                                }
                            }
                    }
                    // Not consuming the event keeps swiping working alongside the tap check.
                    return false;

                }
            });
        }
        // Same tap rule for the mode-2 pager; the touch fields are shared because only one pager
        // exists.
        if (headViewPagerShiye != null) {
            headViewPagerShiye.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = (int) event.getX();
                            touchDownTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            long timeCost = System.currentTimeMillis() - touchDownTime;
                            if (timeCost < 500 && Math.abs(touchDownX - event.getX()) < 30 && !slideArticles.isEmpty()) {
                                if (slideArticles.size() > 1) {
                                    ActivityRouter.openArticle(getActivity(), new Entry[]{slideArticles.get(headViewPagerShiye
                                            .getCurrentItem() % slideArticles.size())}, null, MainActivity2.class);
                                    if (slideArticles.get(headViewPagerShiye
                                            .getCurrentItem() % slideArticles.size()).getTrackerNewList() != null) {
                                        // 上报统计数据
                                        ArticleUtils.trackAdvClick(slideArticles.get(headViewPagerShiye
                                                .getCurrentItem() % slideArticles.size()), SlateApplication.appContext);
                                    }
                                } else {
                                    ActivityRouter.openArticle(getActivity(), new Entry[]{slideArticles.get(headViewPagerShiye
                                            .getCurrentItem())}, null, MainActivity2.class);
                                    if (slideArticles.get(headViewPagerShiye
                                            .getCurrentItem()).getTrackerNewList() != null) {
                                        // 上报统计数据
                                        ArticleUtils.trackAdvClick(slideArticles.get(headViewPagerShiye
                                                .getCurrentItem()), SlateApplication.appContext);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return false;

                }
            });
        }

        // The refresh layout and the list both come from the root layout, while the header is
        // added to the list as a wrapper header later.
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Item spacing and a vertical linear layout are set before any adapter, so both apply from
        // the first bind.
        recyclerView.addItemDecoration(new ListSpaceDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list hides the host activity's tab bar.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((MainActivity2) getActivity()).hideTableBar();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(-1) is false only at the very top, so the bar returns
                    // only when scrolling stops there.
                    if (!recyclerView.canScrollVertically(-1)) {
                        ((MainActivity2) getActivity()).showTableBar();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Started after the list is configured, because its callback sets the adapter on
        // recyclerView.
        loadArticles();
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setHeaderHeight(60);
        // A pull reloads the first page through refreshArticles.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshArticles(refreshlayout);
            }
        });
        // Reaching the end pages further through loadMore.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore(refreshlayout);
            }
        });
        // Asks the marquee status endpoint about this tag; a "data" value of "1" shows the marquee
        // area and loads its text.
        com.lzy.okgo.OkGo.<String>post(ApiUrls.getMarqueeStatusUrl())
                .params("tagname", tagName).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //响应的代码块
                try {
                    // Any JSON parse failure is caught and printed, leaving the marquee area as it
                    // was.
                    if (!TextUtils.isEmpty(response.body().toString())) {
                        JSONObject obj = new JSONObject(response.body().toString());
                        if (obj.has("data")) {
                            // Compared as a string, so a numeric 1 and the text "1" both match
                            // through optString.
                            if ("1".equals(obj.optString("data"))) {
                                if (imageModule == 2) {
                                    if (marqueeLayoutShiye != null)
                                        marqueeLayoutShiye.setVisibility(View.VISIBLE);
                                } else {
                                    if (marqueeLayout != null)
                                        marqueeLayout.setVisibility(View.VISIBLE);
                                }
                                loadMarquee();
                            } else {
                                if (imageModule == 2) {
                                    if (marqueeLayoutShiye != null)
                                        marqueeLayoutShiye.setVisibility(View.INVISIBLE);
                                } else {
                                    if (marqueeLayout != null)
                                        marqueeLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the superclass handling runs on failure; in mode 2 the marquee stays invisible
            // as set during inflation.
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });


        return rootView;

    }

    /**
     * Multiplies by the display density and rounds to the nearest pixel, for example 51dp at 2.625
     * gives 133.875 + 0.5, truncated to 134. A null context gives 0.
     */
    public static int dpToPx(Context context, float dp) {
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds to nearest for positive values.
            return (int) (dp * density + 0.5f);
        }
        return 0;
    }

    /**
     * Inverse of dpToPx with the same rounding; the context must not be null.
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * Stops sensor delivery while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        sensorManager.unregisterListener(this);
    }

    /**
     * Restarts the current slide's video, if it has one, with the usual completion and error
     * handling, then registers the sensor listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skipped before the first load has built a pager adapter or when there are no slides.
        if (examplePagerAdapter != null && examplePagerAdapter.videoViews != null && !slideArticles.isEmpty()) {
            int index = -1;
            // Only one pager is non-null, so this picks the one the current mode uses.
            if (headViewPagerShiye != null) {
                index = headViewPagerShiye.getCurrentItem();
            } else if (headViewPager != null) {
                index = headViewPager.getCurrentItem();
            }
            // The raw pager position is reduced to a slide index, the key videoViews uses.
            FullScreenVideoView currentVideoView = examplePagerAdapter.videoViews.get(index % slideArticles.size());
            // 继续播放当前视频
            if (currentVideoView != null) {
                // Marks a video as playing, so the timer stays off until the completion or error
                // listener re-arms it.
                currentVideoView.start();
                videoPlaying = true;
                currentVideoView.setOnErrorListener(videoErrorListener);

                currentVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        videoPlaying = false;
                        scheduleAutoScroll();
                    }
                });
            }
        }
        // SENSOR_DELAY_GAME asks for frequent readings so the pan follows the device movement
        // closely.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }


    /**
     * Pans the current slide's scroll view by the accumulated reading. It is active only in mode 2
     * after a non-ad page has been selected, since only that listener sets currentArticle.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Uses the second-axis value of the registered sensor.
        float offset = event.values[1];
        if (currentArticle != null) {
            int articleId = currentArticle.getArticleId();
            if(examplePagerAdapter != null && examplePagerAdapter.scrollViews.containsKey((Integer)articleId)){
                // Readings accumulate across events instead of being applied one at a time.
                scrollDelta += offset;
                // The cast binds to scrollDelta before multiplying, so the pan moves in 20 px
                // steps. For example, with scrollOffset 210, a sum of 1.3 gives 210 + 20 = 230,
                // while 0.7 gives 210.
                examplePagerAdapter.scrollViews.get((Integer) articleId).scrollTo(scrollOffset + (int) scrollDelta * 20, 0);
            }
        }
    }

    /**
     * Stops the page-advance loop while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Removes every queued message; nothing advances again until scheduleAutoScroll is called.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

}
