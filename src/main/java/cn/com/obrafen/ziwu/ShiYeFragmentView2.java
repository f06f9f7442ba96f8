/*
 * Shows one tag's articles as a full-screen header carousel above a scrolling article list, with
 * pull-to-refresh, load-more paging, an optional news ticker and a gyroscope-driven pan of the
 * current header image. onCreate reads the tag and the logged-in user and collects the ads that
 * apply to this tag. onCreateView sizes the header, asks the server whether the ticker is on, and
 * calls loadHeadData, whose callback builds the pager and the list through setupBanner. Downloaded
 * items are split by position id into head (carousel) and body (list) lists, ads are spliced in at
 * their sort index, and the carousel wraps by taking every raw pager position modulo the head list
 * size. A Handler message advances the carousel every six seconds unless a video is playing or the
 * feed is paused, and onPageSelected swaps videos, caption and overlay icons as the page changes.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import android.widget.Button;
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
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.MarqueeTextView;
import cn.com.obrafen.ziwu.adapter.ExamplePagerAdapter2;
import cn.com.obrafen.ziwu.adapter.MyGalleryPagerAdapter;
import cn.com.obrafen.ziwu.adapter.ShiYeListAdapter;
import cn.com.obrafen.ziwu.state.ShiYeState;
import cn.com.obrafen.ziwu.widget.ListSpaceDecoration;
import cn.com.obrafen.ziwu.widget.MyViewPager;
import cn.com.obrafen.ziwu.widget.ShiYeViewBigImgPager;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.DateFormatter;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.util.AutoLoginHelper;

import com.bumptech.glide.request.target.SimpleTarget;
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

/**
 * Implements SensorEventListener itself so that onResume can register this fragment for gyroscope
 * readings and onPause can unregister it.
 */
public class ShiYeFragmentView2 extends Fragment implements SensorEventListener{
    /**
     * The host activity, cast in onCreateView; list scrolling calls its hideTableBar and
     * showTableBar, and it is the context every link, video and share action starts from.
     */
    private MainActivity2 activity;
    /**
     * Set while a carousel video plays. startAutoScroll schedules nothing while it is true, and
     * each video's completion listener clears it and restarts the timer.
     */
    public boolean isVideoPlaying;
    private ShiYeListAdapter adapter;
    /**
     * Wraps adapter so that headView becomes the first row of the RecyclerView. setupBanner
     * creates it, and loadMore and moreInit notify it, so those two expect setupBanner to have run
     * first.
     */
    private com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper headerWrapper;
    private MyGalleryPagerAdapter mAdapter;
    /**
     * Carousel adapter created in setupPager; its videoViews and scrollViews maps are read on page
     * changes, on resume, on pause and in the sensor callback.
     */
    private ExamplePagerAdapter2 mPagerAdapter;
    private MyViewPager viewPager;
    private MarqueeTextView fragment_view_marquee;
    private View fragment_view_marquee_ll;

    private Bundle bundle;
    private ImageView linkshare;
    private ImageView video;
    private ImageView links;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private TextView article_desc_or_title;

    /**
     * Gets the height the app cannot use by reading the display metrics twice: getMetrics gives
     * the usable height and getRealMetrics the full panel height. Example: a real height of 2400
     * and a usable height of 2274 give 126.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight - usableHeight;
    }
    private RelativeLayout view_pager_layout;
    private Button actionButton;
    private String tagName;
    private String ename;
    /**
     * Every article from the latest successful first-page response. loadData and loadHeadData
     * refill it, and setupBanner or moreInit split it into the head and body lists.
     */
    private ArrayList<ArticleItem> articleItems = new ArrayList<>();
    /**
     * Items shown in the carousel: articles with position id 1, up to a cap, plus the tag's
     * carousel ads inserted by mergeAdvList. Raw pager positions map into this list modulo its
     * size.
     */
    private ArrayList<ArticleItem> headArticleItems = new ArrayList<>();
    /**
     * Holds every position id 1 article, with no cap and no ads. The tap handler turns a carousel
     * index into an index here by subtracting the ads that come before it.
     */
    private ArrayList<ArticleItem> headBigImgArticleItems = new ArrayList<>();//点击大图使用
    /**
     * Rows of the article list under the header: articles with position id 2, in-category ads and
     * pages appended by loadMore. The last item's offset is the cursor for the next page.
     */
    private ArrayList<ArticleItem> bodyArticleItems = new ArrayList<>();
    private ArrayList<ArticleItem> marqueeArticles = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private MagicIndicator magicIndicator;
    private LinearLayout indicatorLayout;
    private RecyclerView recyclerView;
    private View headView;
    ShiYeState shiyeState = new ShiYeState();
    private TextView tag_descript;
    /**
     * Carousel ads from the SHIYE group whose tag name contains this tag. Filled once in onCreate
     * and merged into the head list on every rebuild.
     */
    private ArrayList<ArticleItem> topAdList = new ArrayList<>();
    /**
     * In-category ads whose tag name contains this tag; mergeAdvList inserts them into the body
     * list at their sort index.
     */
    private ArrayList<ArticleItem> inCatAdList = new ArrayList<>();
    private ArrayList<ArticleItem> downAdList = new ArrayList<>();
    private List<AdvList.AdvItem> shiyeAdv = new ArrayList<>();
    private List<AdvList.AdvItem> inCatAdv = new ArrayList<>();
    /**
     * Raw pager position last selected, not reduced modulo the head size; onPageSelected uses it
     * to find the video it has to pause.
     */
    public int currentPosition = 0;

    /**
     * onCreate reads tagName, ename and origin from this bundle. ename must be present, because
     * onCreateView upper-cases it.
     */
    public static ShiYeFragmentView2 newInstance(Bundle bundle) {
        ShiYeFragmentView2 instance = new ShiYeFragmentView2();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * time is in seconds since the epoch and poor is its age in seconds. At one day (86400 s) or
     * more, the time converted to milliseconds goes through the SimpleDateFormat; under a day, the
     * whole-day count multiplied by 24 is returned as text.
     */
    private String getDate(long time) {
        String result = "";
        long now_time = System.currentTimeMillis() / 1000;
        long poor = now_time - time;
        result = (poor / 86400) >= 1 ? new SimpleDateFormat("").format(new Date(time * 1000)) : "" + ((int) (poor / 86400)) * 24;
        return result;
    }

    /**
     * Sizes a big-image pager view so the picture fills the screen width at its own aspect ratio,
     * plus 500 extra pixels of height. The picture is the ad source URL when the head item is an
     * ad, otherwise its first picture. A cached bitmap is used at once; otherwise the bitmap is
     * loaded on a background AsyncTask and onPostExecute applies the size on the main thread.
     * Example: width 1080 and an 800x600 bitmap give 1080*600/800 = 810, so the height is 1310.
     */
    private void setBigImg(final ShiYeViewBigImgPager imageView, int position) {
        int width = ViewsApplication.screenWidth;
        int height = 0;
        String url = "";
        if (headArticleItems.get(position).getAdvSource() != null) {
            url = headArticleItems.get(position).getAdvSource().getUrl();
        } else {
            url = (headArticleItems.get(position).getPicList().get(0)).getUrl();
        }
        Bitmap my_default = CommonApplication.imageLoader.getCachedBitmap(url);
        if (my_default == null) {
            final String finalUrl = url;
            new AsyncTask() {
                @Override
                protected Bitmap doInBackground(Object[] objects) {
                    return CommonApplication.imageLoader.loadBitmap(finalUrl);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (o != null) {
                        Bitmap bitmap = (Bitmap) o;
                        int width = ViewsApplication.screenWidth;
                        int height = width * bitmap.getHeight() / bitmap.getWidth();
                        imageView.getLayoutParams().height = height + 500;
                        imageView.getLayoutParams().width = width;
                        imageView.setSize(width, imageView.getLayoutParams().height);
                    }
                }
            }.execute();
        } else {
            height = width * my_default.getHeight() / my_default.getWidth();
            imageView.getLayoutParams().height = height + 500;
            imageView.getLayoutParams().width = width;
            imageView.setSize(width, imageView.getLayoutParams().height);
        }

    }
    /**
     * 加载更多
     * */
    private void loadMore(final RefreshLayout refreshLayout) {
        // With no body items there is no last offset to page from, so the load-more indicator
        // closes at once.
        if (bodyArticleItems.isEmpty()) {
            refreshLayout.finishLoadMore();
            return;
        }
        // Requests the page that follows the last body item by passing that item's offset, along
        // with the user id and the token from AppUtils.
        AdvLoader.getInstance(activity).getTagArticles(tagName, bodyArticleItems.get(bodyArticleItems.size() - 1).getOffset(), "", null, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry data) {
                if (data instanceof TagArticleList) {
                    TagArticleList result = (TagArticleList) data;
                    // A non-empty map counts as a page of results. Its items are appended to
                    // bodyArticleItems, the list handed to ShiYeListAdapter, and the wrapper is
                    // told its whole data set changed, since its positions include the header row.
                    if (!result.getMap().isEmpty()) {//success
                        for (ArticleItem articleItem : result.getArticleList()) {
                            bodyArticleItems.add(articleItem);
                        }
                        headerWrapper.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {//没有数据了/无效数据
                        // An empty map means no further data; the indicator is closed with a 2000
                        // ms delay.
                        refreshLayout.finishLoadMore(2000);
                    }
                }
            }
        }, userId, AppUtils.getToken(activity));
    }
    /**
     * Looks up the platform dimension named status_bar_height and returns it in pixels;
     * pagerHeight subtracts it so the header fits below the status bar.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Converts pixels to dp, rounding to the nearest by adding 0.5 before truncating. Example: 300
     * px at density 2.75 is 109.09, which gives 109.
     */
    public static int pxToDp(Context cxt, float pxValue) {
        final float scale = cxt.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Pull-to-refresh: stops the carousel timer, fetches the first page (empty offset) and
     * rebuilds both lists through moreInit, which restarts the timer and closes the refresh
     * header.
     */
    private void loadData(final RefreshLayout refreshLayout) {
        stopAutoScroll();
        AdvLoader.getInstance(activity).getTagArticles(tagName, "", "", null, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry data) {
                if (data instanceof TagArticleList) {
                    TagArticleList result = (TagArticleList) data;
                    // The head, body and big-image lists are cleared for any TagArticleList, but
                    // articleItems is replaced only when the map is non-empty, so an empty reply
                    // re-splits the previous articles.
                    headArticleItems.clear();
                    bodyArticleItems.clear();
                    headBigImgArticleItems.clear();
                    if (!result.getMap().isEmpty()) {//success
                        articleItems.clear();
                        for (ArticleItem articleItem : result.getArticleList()) {
                            articleItems.add(articleItem);
                        }
                    }
                    // moreInit runs whether or not articleItems was replaced, so the refresh
                    // header closes in both cases.
                    moreInit(refreshLayout);
                }
            }
        }, userId, AppUtils.getToken(activity));
    }

    /**
     * Re-splits articleItems into head and body, re-inserts the ads and notifies both adapters. It
     * keeps the existing pager and list adapters instead of creating new ones.
     */
    private void moreInit(RefreshLayout refreshLayout) {
        for (ArticleItem articleItem : articleItems) {
            if (articleItem.getPosition().getId() == 1) {
                // Adds an article while the head list holds 12 or fewer items, so up to 13
                // articles can enter the carousel on this path.
                if (headArticleItems.size() <= 12) {
                    headArticleItems.add(articleItem);
                }
                headBigImgArticleItems.add(articleItem);
            } else if (articleItem.getPosition().getId() == 2) {
                bodyArticleItems.add(articleItem);
            }
        }
        // Ads are inserted after the split so their sort indexes count from the freshly loaded
        // articles. topAdList and inCatAdList are kept, so the same ads go into the just-cleared
        // lists on every refresh.
        mergeAdvList();
        // mPagerAdapter exists only when setupBanner found head items, hence the check; every
        // setupBanner path creates headerWrapper.
        if (mPagerAdapter != null)
            mPagerAdapter.notifyDataSetChanged();
        headerWrapper.notifyDataSetChanged();
        startAutoScroll();
        refreshLayout.finishRefresh();
    }

    private RefreshLayout refreshLayout;
    /**
     * Display width minus 36 dp, set in onCreateView; used for the banner size, the icon margins
     * and the list adapter.
     */
    private int screenWidth = 0;
    /**
     * Running sum of gyroscope y readings. Only onSensorChanged writes it, so it keeps growing
     * across page changes.
     */
    private float mEndY = 0f;
    /**
     * Fetches the ticker articles and joins them into one line. For each article: its input time
     * (seconds, times 1000 for milliseconds) formatted by DateFormatter, a space, its title, then
     * four spaces. The line gets twelve leading spaces, and the view is marked selected.
     */
    private void loadMarquee() {
        AdvLoader.getInstance(SlateApplication.appContext).getMarqueeArticles(new DataCallback() {
            @Override
            public void setData(Entry data) {
                if (data instanceof TagArticleList) {
                    TagArticleList result = (TagArticleList) data;
                    if (ListUtils.isNotEmpty(result.getArticleList())) {
                        String content = "";
                        for (ArticleItem item:result.getArticleList()) {
                            content += DateFormatter.format(ListUtils.parseNumber(item.getInputtime()) * 1000L, "") + " " + item.getTitle() + "    ";
                        }
                        fragment_view_marquee.setText("            "+content);
                        fragment_view_marquee.setSelected(true);
                        final String link = "slate://web/" + result.getLink();
                        if (!link.equals("") ) {
                            fragment_view_marquee.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityRouter.openLink(activity, link, new Entry[]{new ArticleItem()}, null, MainActivity2.class);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化POINT
     */
    private void initIndicator() {
        // Draws one white dot per head item and binds the indicator to the pager. It passes the
        // head item count along with the pager, because the pager's raw positions start at a
        // hundred times that count.
        CircleNavigator navigator = new CircleNavigator(activity);
        navigator.setCircleCount(headArticleItems.size());
        navigator.setCircleColor(Color.WHITE);
        magicIndicator.setNavigator(navigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager, headArticleItems.size());
    }

    /**
     * Runs once from onCreate. It takes the shared ad map from CommonApplication.advList, keeps
     * only ads that isValid accepts and whose tag name contains tagName, and converts them to
     * ArticleItem. SHIYE ads go to the carousel list and IN_CAT ads to the body list; nothing is
     * collected when advList is null.
     */
    private void loadAdvList() {
        if (shiyeAdv != null)
        shiyeAdv.clear();
        if (inCatAdv != null)
        inCatAdv.clear();
        if (CommonApplication.advList != null) {
            // The lists cleared above are replaced by the lists stored in the shared map.
            shiyeAdv = CommonApplication.advList.getAdvMap().get(AdvList.SHIYE);
            if (shiyeAdv != null)
                for (AdvList.AdvItem advItem : shiyeAdv) {
                    if (isValid(advItem)) {
                        ArticleItem articleItem = advItem.convertToArticleItem();
                        // 进入轮播图片
                        if (articleItem.getTagName().contains(tagName)) {
                            topAdList.add(articleItem);
                        }
                    }
                }
            // 别名=栏目内
            inCatAdv = CommonApplication.advList.getAdvMap().get(AdvList.IN_CAT);
            if (inCatAdv != null)
                for (AdvList.AdvItem advItem : inCatAdv) {
                    if (isValid(advItem)) {
                        ArticleItem articleItem = advItem.convertToArticleItem();
                        // 进入文章列表
                        if (articleItem.getTagName().contains(tagName)) {
                            inCatAdList.add(articleItem);
                        }
                    }
                }
        }
    }

    /**
     * 合并广告
     */
    private void mergeAdvList() {
        // 轮播图片的广告
        for (ArticleItem item : topAdList) {
            // A carousel ad with a sort no larger than the head size is inserted at that index;
            // otherwise it is appended. Example: with 5 head items, sort "2" puts the ad third and
            // shifts the rest, while sort "9" or an empty sort appends it. Ads are inserted in
            // list order, so an earlier insert shifts where later indexes land.
            if (!TextUtils.isEmpty(item.getSort())
                    && Integer.valueOf(item.getSort()) <= headArticleItems
                    .size()) {
                headArticleItems.add(Integer.valueOf(item.getSort()), item);
            } else {
                headArticleItems.add(item);
            }
        }
        //CatList中加入广告
        for (ArticleItem cb : inCatAdList) {
            // In-category ads without a sort are dropped; the rest go to min(sort, size). Example:
            // with 3 body items, sort "1" inserts the ad second and sort "10" appends it at index
            // 3.
            if (!TextUtils.isEmpty(cb.getSort()))
                bodyArticleItems.add(Math.min(Integer.valueOf(cb.getSort()), bodyArticleItems.size()), cb);
        }
    }

    /**
     * Stays null and userId stays empty unless onCreate finds a logged-in user; userId and the
     * token go with every article request.
     */
    private UserData userInfo = null;
    private String userId = "";
    /**
     * First-load builder called from loadHeadData. It splits the articles; when the carousel has
     * items, it merges ads, builds the pager and sets up the overlay icons for the starting page.
     * It always creates the list adapter and wrapper, then starts the timer after 500 ms. The icon
     * block repeats onPageSelected's logic because setupPager selects the starting page before it
     * adds its listener, so no page-selected event fires for that page.
     */
    private void setupBanner() {
        for (ArticleItem articleItem : articleItems) {
            if (articleItem.getPosition().getId() == 1) {
                // This path caps the carousel at 12 articles before ads are merged.
                if (headArticleItems.size() < 12) {
                    headArticleItems.add(articleItem);
                }
                headBigImgArticleItems.add(articleItem);
            } else if (articleItem.getPosition().getId() == 2) {
                bodyArticleItems.add(articleItem);
            }
        }
        // With no head items, mergeAdvList, setupPager and the icon setup are all skipped, so no
        // ads are merged into either list and mPagerAdapter stays null.
        if (headArticleItems.size() != 0) {
            //广告位加入列表
            mergeAdvList();
            setupPager();//初始化所有的轮播图

            // Reduces the raw pager position modulo the head size to find the item on screen.
            ArticleItem advArticle = headArticleItems.get(viewPager.getCurrentItem() % headArticleItems.size());
            if (advArticle.getAdvSource() != null) {
                iconRangeLayout.removeAllViews();
                //先接收内部浏览器和外部浏览器的链接  再接收视频的Url
                final List<String> otherList = new ArrayList<>();
                final List<String> videoList = new ArrayList<>();
                // A link containing "video" is cut to start at its first "http" and goes to
                // videoList. Other links containing "http" or "special" go to otherList, and any
                // other link is ignored. The click handlers use only the first entry of each list.
                for (int i = 0; i < advArticle.getSlateLinkList().size(); i++) {
                    String linkUrl = advArticle.getSlateLinkList().get(i);
                    if (linkUrl.contains("video")) {
                        String datas = linkUrl.substring(linkUrl.indexOf("http"),linkUrl.length());
                        videoList.add(datas);
                    } else if (linkUrl.contains("http") || linkUrl.contains("special")) {
                        otherList.add(linkUrl);
                    }
                }
                // A custom link icon is drawn only when the ad has a link and its showLinkIcon is
                // "2". With empty or negative margins, the fixed links view is shown instead; in
                // every other case links is hidden.
                if (otherList.size() > 0 && TextUtils.equals("2", advArticle.getAdvSource().getShowLinkIcon())) {
                    //设置位置
                    if (!TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconMarginLeft()) && !TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconMarginTop())) {
                        if (Double.valueOf(advArticle.getAdvSource().getLinkIconMarginLeft()) >= 0 && Double.valueOf(advArticle.getAdvSource().getLinkIconMarginTop()) >= 0) {
                            final ImageView imageView = new ImageView(getActivity());
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            // Margins are positions on a 1000 by 1160 grid laid over the banner,
                            // which has the same 1000:1160 proportion. Left is
                            // screenWidth*left/1000 and top is bannerHeight*top/1160, after each
                            // value is truncated to an int. Example: screenWidth 972, bannerHeight
                            // 1127, left "500.7" and top "580" give margins of 486 and 563.
                            layoutParams.setMargins(screenWidth * Double.valueOf(advArticle.getAdvSource().getLinkIconMarginLeft()).intValue() / 1000, bannerHeight * Double.valueOf(advArticle.getAdvSource().getLinkIconMarginTop()).intValue() / 1160, 0, 0);
                            imageView.setLayoutParams(layoutParams);
                            // The literal text "null" as the icon URL selects the bundled
                            // drawable; any other value is loaded as a Bitmap with Glide into the
                            // target below.
                            if (!"null".equals(advArticle.getAdvSource().getLinkIconUrl())) {
                                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                        //这里拿到Bitmap 后进行一系列  操作后  进行显示
                                        int nWidth = resource.getWidth();
                                        int nHeight = resource.getHeight();
                                        // The icon is scaled to the ad's width and height times
                                        // iconScale, or to 61 by 61 times iconScale (91.5 px) when
                                        // either value is missing. Each scale factor is the target
                                        // size over the natural size, so a 122 px wide icon with
                                        // the default size gets 0.75.
                                        double tWidth = 61.0;
                                        double tHeight = 61.0;
                                        if (!TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconWidth()) && !TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconHeight())) {
                                            tWidth = Double.valueOf(advArticle.getAdvSource().getLinkIconWidth());
                                            tWidth *= iconScale;
                                            tHeight = Double.valueOf(advArticle.getAdvSource().getLinkIconHeight());
                                            tHeight *= iconScale;
                                        } else {
                                            tWidth *= iconScale;
                                            tHeight *= iconScale;
                                        }
                                        float scaleWidth = ((float) tWidth) / nWidth;
                                        float scaleHeight = ((float) tHeight) / nHeight;
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth, scaleHeight);
                                        Bitmap newbmp = Bitmap.createBitmap(resource, 0, 0, nWidth, nHeight, matrix, true);
                                        imageView.setImageBitmap(newbmp);
                                    }
                                };
                                com.bumptech.glide.Glide.with(SlateApplication.appContext).asBitmap().load(advArticle.getAdvSource().getLinkIconUrl()).into(target);
                            } else {
                                imageView.setImageResource(R.drawable.btn_vision_link);
                            }

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens only the first non-video link, with the ad as the
                                    // article entry.
                                    ActivityRouter.openLink(activity, otherList.get(0), new Entry[]{advArticle}, null, cn.com.obrafen.ziwu.MainActivity2.class);
                                }
                            });
                            iconRangeLayout.addView(imageView);
                        } else {
                            links.setVisibility(View.VISIBLE);
                        }
                    } else {
                        links.setVisibility(View.VISIBLE);
                    }
                } else {
                    links.setVisibility(View.GONE);
                }
                // The video icon follows the same rules as the link icon, keyed on showvideoIcon
                // and the video margins, with the fixed video view as the fallback.
                if (videoList.size() > 0 && TextUtils.equals("2",advArticle.getAdvSource().getShowvideoIcon())) {
                    //设置位置
                    if (!TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconMarginLeft()) && !TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconMarginTop())) {
                        if (Double.valueOf(advArticle.getAdvSource().getVideoIconMarginLeft()) >= 0 && Double.valueOf(advArticle.getAdvSource().getVideoIconMarginTop()) >= 0) {
                            final ImageView imageView = new ImageView(getActivity());
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(screenWidth * Double.valueOf(advArticle.getAdvSource().getVideoIconMarginLeft()).intValue() / 1000, bannerHeight * Double.valueOf(advArticle.getAdvSource().getVideoIconMarginTop()).intValue() / 1160, 0, 0);
                            imageView.setLayoutParams(layoutParams);
                            if (!"null".equals(advArticle.getAdvSource().getVideoIconUrl())) {
                                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                        //这里拿到Bitmap 后进行一系列  操作后  进行显示
                                        int nWidth = resource.getWidth();
                                        int nHeight = resource.getHeight();
                                        double tWidth = 61.0;
                                        double tHeight = 61.0;
                                        if (!TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconWidth()) && !TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconHeight())) {
                                            tWidth = Double.valueOf(advArticle.getAdvSource().getVideoIconWidth());
                                            tWidth *= iconScale;
                                            tHeight = Double.valueOf(advArticle.getAdvSource().getVideoIconHeight());
                                            tHeight *= iconScale;
                                        } else {
                                            tWidth *= iconScale;
                                            tHeight *= iconScale;
                                        }
                                        float scaleWidth = ((float) tWidth) / nWidth;
                                        float scaleHeight = ((float) tHeight) / nHeight;
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth, scaleHeight);
                                        Bitmap newbmp = Bitmap.createBitmap(resource, 0, 0, nWidth, nHeight, matrix, true);
                                        imageView.setImageBitmap(newbmp);
                                    }
                                };
                                com.bumptech.glide.Glide.with(SlateApplication.appContext).asBitmap().load(advArticle.getAdvSource().getVideoIconUrl()).into(target);
                            } else {
                                imageView.setImageResource(R.drawable.btn_vision_video);
                            }

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(activity, OnlineVideoActivity.class);
                                    // Launches OnlineVideoActivity with the first video link,
                                    // taken from its first "http", as the vpath extra.
                                    intent.putExtra("vpath", videoList.get(0).substring(videoList.get(0).indexOf("http"),videoList.get(0).length()));
                                    activity.startActivity(intent);
                                }
                            });
                            iconRangeLayout.addView(imageView);
                        } else {
                            video.setVisibility(View.VISIBLE);
                        }
                    } else {
                        video.setVisibility(View.VISIBLE);
                    }
                } else {
                    video.setVisibility(View.GONE);
                }
                // The share icon needs only showShareIcon "2", not any link. When it is not "2",
                // the fixed share view's visibility is left as it was.
                if (TextUtils.equals("2", advArticle.getAdvSource().getShowShareIcon())) {
                    //设置位置
                    if (!TextUtils.isEmpty(advArticle.getAdvSource().getShareIconMarginLeft()) && !TextUtils.isEmpty(advArticle.getAdvSource().getShareIconMarginTop())) {
                        if (Double.valueOf(advArticle.getAdvSource().getShareIconMarginLeft()) >= 0 && Double.valueOf(advArticle.getAdvSource().getShareIconMarginTop()) >= 0) {
                            final ImageView imageView = new ImageView(getActivity());
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(screenWidth * Double.valueOf(advArticle.getAdvSource().getShareIconMarginLeft()).intValue() / 1000, bannerHeight * Double.valueOf(advArticle.getAdvSource().getShareIconMarginTop()).intValue() / 1160, 0, 0);
                            imageView.setLayoutParams(layoutParams);
                            if (!"null".equals(advArticle.getAdvSource().getShareIconUrl())) {
                                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                        //这里拿到Bitmap 后进行一系列  操作后  进行显示
                                        int nWidth = resource.getWidth();
                                        int nHeight = resource.getHeight();
                                        double tWidth = 61.0;
                                        double tHeight = 61.0;
                                        if (!TextUtils.isEmpty(advArticle.getAdvSource().getShareIconWidth()) && !TextUtils.isEmpty(advArticle.getAdvSource().getShareIconHeight())) {
                                            tWidth = Double.valueOf(advArticle.getAdvSource().getShareIconWidth());
                                            tWidth *= iconScale;
                                            tHeight = Double.valueOf(advArticle.getAdvSource().getShareIconHeight());
                                            tHeight *= iconScale;
                                        } else {
                                            tWidth *= iconScale;
                                            tHeight *= iconScale;
                                        }
                                        float scaleWidth = ((float) tWidth) / nWidth;
                                        float scaleHeight = ((float) tHeight) / nHeight;
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(scaleWidth, scaleHeight);
                                        Bitmap newbmp = Bitmap.createBitmap(resource, 0, 0, nWidth, nHeight, matrix, true);
                                        imageView.setImageBitmap(newbmp);
                                    }
                                };
                                com.bumptech.glide.Glide.with(SlateApplication.appContext).asBitmap().load(advArticle.getAdvSource().getShareIconUrl()).into(target);
                            } else {
                                imageView.setImageResource(R.drawable.btn_vision_share);
                            }

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareUtils.share(activity, advArticle, 0);
                                }
                            });
                            iconRangeLayout.addView(imageView);
                        } else {
                            linkshare.setVisibility(View.VISIBLE);
                        }
                    } else {
                        linkshare.setVisibility(View.VISIBLE);
                    }
                }
                //分享的点击事件
                linkshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareUtils.share(activity, advArticle, 0);
                    }
                });
                links.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityRouter.openLink(activity, otherList.get(0), new Entry[]{advArticle}, null, cn.com.obrafen.ziwu.MainActivity2.class);
                    }
                });
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, OnlineVideoActivity.class);
                        intent.putExtra("vpath", videoList.get(0).substring(videoList.get(0).indexOf("http"),videoList.get(0).length()));
                        activity.startActivity(intent);
                    }
                });
            }
        }
        // The list adapter gets the body list, a quarter of pagerHeight, 150 dp in pixels, the
        // narrowed screen width, the subscribed columns and the host activity.
        adapter = new ShiYeListAdapter(bodyArticleItems, pagerHeight / 4, dpToPx(activity, 150), screenWidth, subscribeColumns, activity);
        headerWrapper = new com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper<>(adapter);
        // headView holds the carousel and the ticker and becomes the list's header row, so it
        // scrolls away with the articles.
        headerWrapper.addHeaderView(headView);

        recyclerView.setAdapter(headerWrapper);
        //开启计时器
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAutoScroll();
            }
        }, 500);
    }

    /**
     * An ad counts only while ArticleUtils.isExpired reports its start and end times as not
     * expired and it has at least one source.
     */
    protected boolean isValid(AdvList.AdvItem item) {
        return !ArticleUtils.isExpired(item.getStartTime(), item.getEndTime())
                && ListUtils.isNotEmpty(item.getSourceList());
    }

    /**
     * Horizontal base offset for the current big image, set in onPageSelected; onSensorChanged
     * adds the gyro pan to it.
     */
    private int scrollOffset = 0;
    //计时器
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_SCROLL) {
                // The raw index only grows; the modulo mapping turns currentItem+1 into the next
                // head item, from the last item back to the first.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                startAutoScroll();
            }
        }
    };

    private static final int MSG_AUTO_SCROLL = 1;
    /**
     * Milliseconds between automatic page advances (six seconds).
     */
    private static final int AUTO_SCROLL_DELAY = 6000;// 自动滚动的时间间隔

    /**
     * Creates the carousel adapter over the head list and starts the pager at a hundred times the
     * head size, so the user can swipe backward many pages before reaching position 0 and each
     * position maps to an item by modulo. Example: 5 items start at raw position 500, which is
     * item 0.
     */
    private void setupPager() {
        mPagerAdapter = new ExamplePagerAdapter2(headArticleItems, ShiYeFragmentView2.this, true, bannerHeight);
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setCurrentItem(headArticleItems.size() * 100);
        // The caption for the starting page is set here because the page-change listener is added
        // only afterwards.
        if (headArticleItems.get(viewPager.getCurrentItem() % headArticleItems.size()).getAdvSource() == null) {
            article_desc_or_title.setVisibility(View.VISIBLE);
            article_desc_or_title.setText(headArticleItems.get(viewPager.getCurrentItem() % headArticleItems.size()).getDesc());
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Videos are looked up by modulo position. The previous page's video is paused if
                // it is playing. The new page's video, if any, is started and isVideoPlaying is
                // set, so the timer schedules nothing until that video's completion listener
                // restarts it.
                FullScreenVideoView lastVideoView = mPagerAdapter.videoViews.get(currentPosition % headArticleItems.size());
                FullScreenVideoView currentVideoView = mPagerAdapter.videoViews.get(position % headArticleItems.size());
                if (lastVideoView != null && lastVideoView.isPlaying()) {
                    lastVideoView.pause();
                    isVideoPlaying = false;
                }
                if (currentVideoView != null) {
                    currentVideoView.start();
                    isVideoPlaying = true;
                    currentVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isVideoPlaying = false;
                            startAutoScroll();
                        }
                    });
                }
                // Stored after the video swap so the next selection can find this page's video.
                currentPosition = position;
                mPagerAdapter.setCurrentPosition(position);
                // Ads show their own overlay icons and hide the caption. Articles show their
                // description, and an empty description leaves the caption as it was.
                if (headArticleItems.get(position % headArticleItems.size()).getAdvSource() != null) {
                    article_desc_or_title.setVisibility(View.INVISIBLE);
                } else {
                    if (!TextUtils.isEmpty(headArticleItems.get(position % headArticleItems.size()).getDesc())) {
                        article_desc_or_title.setText(headArticleItems.get(position % headArticleItems.size()).getDesc());
                        article_desc_or_title.setVisibility(View.VISIBLE);
                    }
                }
                // The previous page's icons are removed before the new page's icons are added, so
                // they do not pile up in iconRangeLayout.
                iconRangeLayout.removeAllViews();
                final ArticleItem advArticle = headArticleItems.get(position % headArticleItems.size());
                if (advArticle.getAdvSource() != null) {
                    iconRangeLayout.setVisibility(View.VISIBLE);
                    final List<String> otherList = new ArrayList<>();
                    final List<String> videoList = new ArrayList<>();
                    for (int i = 0; i < advArticle.getSlateLinkList().size(); i++) {
                        String linkUrl = advArticle.getSlateLinkList().get(i);
                        if (linkUrl.contains("video")) {
                            String datas = linkUrl.substring(linkUrl.indexOf("http"),linkUrl.length());
                            videoList.add(datas);
                        } else if (linkUrl.contains("http") || linkUrl.contains("special")) {
                            otherList.add(linkUrl);
                        }
                    }
                    if (otherList.size() > 0 && TextUtils.equals("2",advArticle.getAdvSource().getShowLinkIcon())) {
                        //设置位置
                        if (!TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconMarginLeft()) && !TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconMarginTop())) {
                            if (Double.valueOf(advArticle.getAdvSource().getLinkIconMarginLeft()) >= 0 && Double.valueOf(advArticle.getAdvSource().getLinkIconMarginTop()) >= 0) {
                                final ImageView imageView = new ImageView(getActivity());
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(screenWidth * Double.valueOf(advArticle.getAdvSource().getLinkIconMarginLeft()).intValue() / 1000, bannerHeight * Double.valueOf(advArticle.getAdvSource().getLinkIconMarginTop()).intValue() / 1160, 0, 0);
                                imageView.setLayoutParams(layoutParams);
                                if (!"null".equals(advArticle.getAdvSource().getLinkIconUrl())) {
                                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                            //这里拿到Bitmap 后进行一系列  操作后  进行显示
                                            int nWidth = resource.getWidth();
                                            int nHeight = resource.getHeight();
                                            double tWidth = 61.0;
                                            double tHeight = 61.0;
                                            if (!TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconWidth()) && !TextUtils.isEmpty(advArticle.getAdvSource().getLinkIconHeight())) {
                                                tWidth = Double.valueOf(advArticle.getAdvSource().getLinkIconWidth());
                                                tWidth *= iconScale;
                                                tHeight = Double.valueOf(advArticle.getAdvSource().getLinkIconHeight());
                                                tHeight *= iconScale;
                                            } else {
                                                tWidth *= iconScale;
                                                tHeight *= iconScale;
                                            }
                                            float scaleWidth = ((float) tWidth) / nWidth;
                                            float scaleHeight = ((float) tHeight) / nHeight;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            Bitmap newbmp = Bitmap.createBitmap(resource, 0, 0, nWidth, nHeight, matrix, true);
                                            imageView.setImageBitmap(newbmp);
                                        }
                                    };
                                    com.bumptech.glide.Glide.with(SlateApplication.appContext).asBitmap().load(advArticle.getAdvSource().getLinkIconUrl()).into(target);
                                } else {
                                    imageView.setImageResource(R.drawable.btn_vision_link);
                                }

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityRouter.openLink(activity, otherList.get(0), new Entry[]{advArticle}, null, cn.com.obrafen.ziwu.MainActivity2.class);
                                    }
                                });
                                iconRangeLayout.addView(imageView);
                            } else {
                                links.setVisibility(View.VISIBLE);
                            }
                        } else {
                            links.setVisibility(View.VISIBLE);
                        }
                    } else {
                        links.setVisibility(View.GONE);
                    }
                    if (videoList.size() > 0 && TextUtils.equals("2",advArticle.getAdvSource().getShowvideoIcon())) {
                        //设置位置
                        if (!TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconMarginLeft()) && !TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconMarginTop())) {
                            if (Double.valueOf(advArticle.getAdvSource().getVideoIconMarginLeft()) >= 0 && Double.valueOf(advArticle.getAdvSource().getVideoIconMarginTop()) >= 0) {
                                final ImageView imageView = new ImageView(getActivity());
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(screenWidth * Double.valueOf(advArticle.getAdvSource().getVideoIconMarginLeft()).intValue() / 1000, bannerHeight * Double.valueOf(advArticle.getAdvSource().getVideoIconMarginTop()).intValue() / 1160, 0, 0);
                                imageView.setLayoutParams(layoutParams);
                                if (!"null".equals(advArticle.getAdvSource().getVideoIconUrl())) {
                                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                            //这里拿到Bitmap 后进行一系列  操作后  进行显示
                                            int nWidth = resource.getWidth();
                                            int nHeight = resource.getHeight();
                                            double tWidth = 61.0;
                                            double tHeight = 61.0;
                                            if (!TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconWidth()) && !TextUtils.isEmpty(advArticle.getAdvSource().getVideoIconHeight())) {
                                                tWidth = Double.valueOf(advArticle.getAdvSource().getVideoIconWidth());
                                                tWidth *= iconScale;
                                                tHeight = Double.valueOf(advArticle.getAdvSource().getVideoIconHeight());
                                                tHeight *= iconScale;
                                            } else {
                                                tWidth *= iconScale;
                                                tHeight *= iconScale;
                                            }
                                            float scaleWidth = ((float) tWidth) / nWidth;
                                            float scaleHeight = ((float) tHeight) / nHeight;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            Bitmap newbmp = Bitmap.createBitmap(resource, 0, 0, nWidth, nHeight, matrix, true);
                                            imageView.setImageBitmap(newbmp);
                                        }
                                    };
                                    com.bumptech.glide.Glide.with(SlateApplication.appContext).asBitmap().load(advArticle.getAdvSource().getVideoIconUrl()).into(target);
                                } else {
                                    imageView.setImageResource(R.drawable.btn_vision_video);
                                }

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        intent.setClass(activity, OnlineVideoActivity.class);
                                        intent.putExtra("vpath", videoList.get(0).substring(videoList.get(0).indexOf("http"),videoList.get(0).length()));
                                        activity.startActivity(intent);
                                    }
                                });
                                iconRangeLayout.addView(imageView);
                            } else {
                                video.setVisibility(View.VISIBLE);
                            }
                        } else {
                            video.setVisibility(View.VISIBLE);
                        }
                    } else {
                        video.setVisibility(View.GONE);
                    }
                    if (TextUtils.equals("2", advArticle.getAdvSource().getShowShareIcon())) {
                        //设置位置
                        if (!TextUtils.isEmpty(advArticle.getAdvSource().getShareIconMarginLeft()) && !TextUtils.isEmpty(advArticle.getAdvSource().getShareIconMarginTop())) {
                            if (Double.valueOf(advArticle.getAdvSource().getShareIconMarginLeft()) >= 0 && Double.valueOf(advArticle.getAdvSource().getShareIconMarginTop()) >= 0) {
                                final ImageView imageView = new ImageView(getActivity());
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(screenWidth * Double.valueOf(advArticle.getAdvSource().getShareIconMarginLeft()).intValue() / 1000, bannerHeight * Double.valueOf(advArticle.getAdvSource().getShareIconMarginTop()).intValue() / 1160, 0, 0);
                                imageView.setLayoutParams(layoutParams);
                                if (!"null".equals(advArticle.getAdvSource().getShareIconUrl())) {
                                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                            //这里拿到Bitmap 后进行一系列  操作后  进行显示
                                            int nWidth = resource.getWidth();
                                            int nHeight = resource.getHeight();
                                            double tWidth = 61.0;
                                            double tHeight = 61.0;
                                            if (!TextUtils.isEmpty(advArticle.getAdvSource().getShareIconWidth()) && !TextUtils.isEmpty(advArticle.getAdvSource().getShareIconHeight())) {
                                                tWidth = Double.valueOf(advArticle.getAdvSource().getShareIconWidth());
                                                tWidth *= iconScale;
                                                tHeight = Double.valueOf(advArticle.getAdvSource().getShareIconHeight());
                                                tHeight *= iconScale;
                                            } else {
                                                tWidth *= iconScale;
                                                tHeight *= iconScale;
                                            }
                                            float scaleWidth = ((float) tWidth) / nWidth;
                                            float scaleHeight = ((float) tHeight) / nHeight;
                                            Matrix matrix = new Matrix();
                                            matrix.postScale(scaleWidth, scaleHeight);
                                            Bitmap newbmp = Bitmap.createBitmap(resource, 0, 0, nWidth, nHeight, matrix, true);
                                            imageView.setImageBitmap(newbmp);
                                        }
                                    };
                                    com.bumptech.glide.Glide.with(SlateApplication.appContext).asBitmap().load(advArticle.getAdvSource().getShareIconUrl()).into(target);
                                } else {
                                    imageView.setImageResource(R.drawable.btn_vision_share);
                                }

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ShareUtils.share(activity, advArticle, 0);
                                    }
                                });
                                iconRangeLayout.addView(imageView);
                            } else {
                                linkshare.setVisibility(View.VISIBLE);
                            }
                        } else {
                            linkshare.setVisibility(View.VISIBLE);
                        }
                    }
                    linkshare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtils.share(activity, advArticle, 0);
                        }
                    });
                    links.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityRouter.openLink(activity, otherList.get(0), new Entry[]{advArticle}, null, cn.com.obrafen.ziwu.MainActivity2.class);
                        }
                    });
                    video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(activity, OnlineVideoActivity.class);
                            intent.putExtra("vpath", videoList.get(0).substring(videoList.get(0).indexOf("http"),videoList.get(0).length()));
                            activity.startActivity(intent);
                        }
                    });
                    // An impression is recorded each time an ad page is selected, so swiping back
                    // to the same ad records another one.
                    ArticleUtils.trackImpression(advArticle, getActivity());
                } else {
                    // For an article page whose id has a scroll view in the adapter, scrollOffset
                    // is half the difference between the first value from
                    // ViewLocationUtil.getLocation and CommonApplication.screenWidth, and the view
                    // scrolls there. Example: (1800 - 1080) / 2 = 360.
                    if (mPagerAdapter.scrollViews.containsKey(advArticle.getArticleId())) {
                        int[] location = ViewLocationUtil.getLocation(mPagerAdapter.scrollViews.get(Integer.valueOf(advArticle.getArticleId())));
                        scrollOffset = (location[0] - CommonApplication.screenWidth) / 2;
                        mPagerAdapter.scrollViews.get(advArticle.getArticleId()).scrollTo(scrollOffset, 0);
                    }
                    // Only article pages become currentArticle. Ad pages leave it unchanged, so
                    // the sensor keeps panning the last article's image.
                    currentArticle = headArticleItems.get(position % headArticleItems.size());
                    links.setVisibility(View.GONE);
                    video.setVisibility(View.GONE);
                    linkshare.setVisibility(View.GONE);
                    iconRangeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is dragging, so the timer stops and cannot advance the page under the
                // finger; state 0 is idle and restarts it. Settling (2) changes nothing.
                if (state == 1) {
                    stopAutoScroll();
                } else if (state == 0) {
                    startAutoScroll();
                }
            }
        });
        initIndicator();
    }

    /**
     * Removes every pending message and callback on autoScrollHandler, so no page advance stays
     * queued.
     */
    private void stopAutoScroll() {
        try {
            autoScrollHandler.removeCallbacksAndMessages(null);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Public, so that the host and the video listeners can restart the timer. It returns when the
     * pager is missing or the head list is empty. Otherwise it clears any pending advance, so at
     * most one is queued, and schedules the next only when no video plays and the feed is enabled.
     */
    public void startAutoScroll() {
        try {
            if (viewPager == null || !ListUtils.isNotEmpty(headArticleItems)) {
                return;
            }
            autoScrollHandler.removeCallbacksAndMessages(null);
            if (!isVideoPlaying && autoScrollEnabled == true) {
                autoScrollHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, AUTO_SCROLL_DELAY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column list from the origin argument, passed to the list adapter.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribeColumns;
    /**
     * Multiplier applied to every overlay icon's target size.
     */
    private double iconScale = 1.5;
    /**
     * Screen height minus the 49 dp bottom reserve and the status bar, set in onCreateView.
     */
    private int pagerHeight = 0;

    /**
     * Converts dp to pixels, rounded to the nearest. Example: 36 dp at density 3 is 108 px, and 49
     * dp at density 2.75 is 134.75 + 0.5, truncated to 135.
     */
    public static int dpToPx(Context cxt, float dp) {
        return (int) (cxt.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * First load: fetches the first page and hands it to setupBanner, which builds the pager and
     * list adapters. The lists are cleared only for a non-empty map, but setupBanner runs for
     * every TagArticleList.
     */
    private void loadHeadData() {
        AdvLoader.getInstance(activity).getTagArticles(tagName, "", "", null, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry data) {
                if (data instanceof TagArticleList) {
                    TagArticleList result = (TagArticleList) data;
                    if (!result.getMap().isEmpty()) {//success
                        articleItems.clear();
                        headArticleItems.clear();
                        bodyArticleItems.clear();
                        headBigImgArticleItems.clear();
                        for (ArticleItem articleItem : result.getArticleList()) {
                            articleItems.add(articleItem);
                        }
                    }
                    setupBanner();
                }
            }
        }, userId, AppUtils.getToken(activity));
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments from newInstance supply the tag, its display name and the subscribed
        // columns.
        bundle = getArguments();
        tagName = bundle.getString("tagName");
        ename = bundle.getString("ename");
        // The user id is filled only for a logged-in user; otherwise every request carries an
        // empty id.
        if (AutoLoginHelper.isLogin(getActivity())) {
            userInfo = PreferenceHelper.getUser(getActivity());
            userId = userInfo.getUid();
        }
        // Ads are collected before any article arrives, so the first merge already has them.
        loadAdvList();
        subscribeColumns = (ArrayList<SubscribeOrderList.SubscribeColumn>) bundle.getSerializable("origin");
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope sensor is stored here and registered in onResume.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    //陀螺仪读数带动当前大图横向滚动
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[1] of a gyroscope event is the rotation rate about the y axis in rad/s. Each
        // event adds it to mEndY, and the view scrolls to scrollOffset plus mEndY truncated to an
        // int, times 20. Example: readings of 0.9 and 0.8 give mEndY 1.7, so the view scrolls to
        // scrollOffset + 20.
        if (currentArticle != null ) {
            int id = currentArticle.getArticleId();
            if (mPagerAdapter.scrollViews.containsKey(id)) {
                mEndY += sensorEvent.values[1];
                mPagerAdapter.scrollViews.get(id).scrollTo(scrollOffset + (int) mEndY * 20, 0);
            }
        }
    }

    /**
     * The last article (non-ad) page selected; the sensor callback pans its image.
     */
    private ArticleItem currentArticle;

    /**
     * Holds the overlay icons created for the current ad page; cleared on every page change.
     */
    private RelativeLayout iconRangeLayout;
    /**
     * screenWidth*1160/1000, so a 972 px wide banner is 1127 px tall; also the base for the icon
     * top margins.
     */
    private int bannerHeight = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The outer layout holds the refresh layout and the list. The carousel and ticker live in
        // headView, which becomes the list header in setupBanner.
        View view = inflater.inflate(R.layout.fragment_custom, container, false);
        headView = inflater.inflate(R.layout.fragment_shiye, container, false);
        // The host must be a MainActivity2, or this cast fails.
        activity = ((MainActivity2) getActivity());
        //设置界面中的字体
        TextView tag_name = (TextView) headView.findViewById(R.id.tag_name);
        iconRangeLayout = (RelativeLayout) headView.findViewById(R.id.icon_range_layout);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fontzipMin.ttf");
        tag_name.setTypeface(typeFace);
        tag_name.setText(ename.toUpperCase());
        viewPager = (MyViewPager) headView.findViewById(R.id.head_view_view_pager);

        article_desc_or_title  = (TextView) headView.findViewById(R.id.article_desc_or_title);
        magicIndicator = (MagicIndicator) headView.findViewById(R.id.head_view_magic_indicator);
        fragment_view_marquee  = (MarqueeTextView) headView.findViewById(R.id.fragment_view_marquee);
        fragment_view_marquee_ll  = headView.findViewById(R.id.fragment_view_marquee_ll);
        linkshare  = (ImageView) headView.findViewById(R.id.fragment_view_linkshare);
        video  = (ImageView) headView.findViewById(R.id.fragment_view_vodeo);
        links  = (ImageView) headView.findViewById(R.id.fragment_view_links);
        // getMetrics gives the usable display size; only its height is kept here, and the width
        // comes from the same call.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // The banner is the screen width minus 36 dp, for example 1080 - 108 = 972 at density 3,
        // and its height keeps the 1000:1160 ratio.
        screenWidth = dm.widthPixels - dpToPx(activity, 36);
        ViewGroup.LayoutParams topLayoutParams = headView.getLayoutParams();
        // Screen height minus a 49 dp bottom reserve and the status bar; the header row is 42 dp
        // shorter than that.
        pagerHeight = (screenHeight - dpToPx(activity, 49)) - getStatusBarHeight(activity);
        topLayoutParams.height = pagerHeight - dpToPx(activity, 42);
        headView.setLayoutParams(topLayoutParams);
        bannerHeight  = screenWidth * 1160 / 1000;//bannerHeight实际高度
        view_pager_layout = (RelativeLayout) headView.findViewById(R.id.view_pager_layout);//大布局
        // The pager's outer layout gets exactly the banner size, centred horizontally.
        RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(screenWidth, bannerHeight);
        viewPagerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view_pager_layout.setLayoutParams(viewPagerParams);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new ListSpaceDecoration(activity,1));//设置Item间隔
        layoutManager =  new LinearLayoutManager(activity,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Asks the server, by tag name, whether this tag shows the ticker. A JSON data value of
        // "1" loads and shows it; any other value makes it INVISIBLE, so it still takes up space.
        // Parse errors are printed and leave the ticker as laid out.
        com.lzy.okgo.request.PostRequest request = (com.lzy.okgo.request.PostRequest) com.lzy.okgo.OkGo.post(ApiUrls.getMarqueeStatusUrl()).params("tagname", tagName, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    if (!TextUtils.isEmpty(response.body().toString())) {
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if (jsonObject.has("data")) {
                            String state = jsonObject.optString("data");
                            if ("1".equals(state)) {//显示顶部滚动字幕
                                loadMarquee();
                                fragment_view_marquee_ll.setVisibility(View.VISIBLE);
                            } else {
                                fragment_view_marquee_ll.setVisibility(View.INVISIBLE);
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
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list hides the host's tab bar. When the list comes to rest and
                // cannot scroll further up, meaning it is at the top, the tab bar comes back.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    activity.hideTableBar();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
//                    要判断recyclerView是否是在第一项，也就是不能向下滑了
                    if (!recyclerView.canScrollVertically(-1)) {
                        activity.showTableBar();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        //初始化head头部
        loadHeadData();
        // Pull-down calls loadData and load-more calls loadMore; each closes its own indicator on
        // the refresh layout.
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setHeaderHeight(60);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //载入下拉刷新数据
                loadData(refreshlayout);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore(refreshlayout);
            }

        });
        //点击事件
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap detection on the carousel: a press released within 500 ms after under 30 px
                // of horizontal travel counts as a tap. The listener always returns false, so the
                // pager still receives the swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchDownX = (int) event.getX();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (System.currentTimeMillis() - touchDownTime < 500 && Math.abs(touchDownX - event.getX()) < 30 && !headArticleItems.isEmpty()) {
                            // A tapped ad with at least one link records a click and opens as an
                            // article. An ad tap never opens the big-image viewer.
                            if (headArticleItems.get(viewPager.getCurrentItem() % headArticleItems.size()).getAdvSource() != null) {
                                if (headArticleItems.get(viewPager.getCurrentItem() % headArticleItems.size()).getSlateLinkList().size() > 0) {
                                    ArticleUtils.trackAdvClick(headArticleItems.get(viewPager.getCurrentItem() % headArticleItems.size()), getActivity());
                                    ActivityRouter.openArticle(activity, new Entry[]{headArticleItems.get(viewPager.getCurrentItem() % headArticleItems.size())}, null, cn.com.obrafen.ziwu.MainActivity2.class);
                                }
                                return false;
                            }
                            // Converts the carousel index to an index in headBigImgArticleItems by
                            // subtracting each ad at or before it, while the loop bound shrinks as
                            // index drops. Example: in head [ad, B, ad, D] with D tapped, index
                            // starts at 3; the ads at 0 and 2 bring it to 1, which is D's place in
                            // [B, D].
                            int index = viewPager.getCurrentItem() % headArticleItems.size();
                            for (int i = 0; i < index + 1; i++) {
                                if (headArticleItems.get(i).getAdvSource() != null) {
                                    index--;
                                }
                            }
                            // The big-image activity gets the uncapped, ad-free article list and
                            // that index.
                            Intent intent = new Intent(activity, ShiYeBigImgActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", headBigImgArticleItems);
                            bundle.putInt("position", index);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                        break;
                    }
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops gyroscope updates while the fragment is not in front.
        sensorManager.unregisterListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the current page's video, if it has one, before startAutoScroll below, so the
        // timer stays off while the video plays.
        if (mPagerAdapter != null && mPagerAdapter.videoViews != null && !headArticleItems.isEmpty()) {
            int position = viewPager.getCurrentItem();
            FullScreenVideoView currentVideoView = mPagerAdapter.videoViews.get(position % headArticleItems.size());
            if (currentVideoView != null) {
                currentVideoView.start();
                isVideoPlaying = true;
                currentVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isVideoPlaying = false;
                        startAutoScroll();
                    }
                });
            }
        }
        // SENSOR_DELAY_GAME sets the rate at which readings reach onSensorChanged for the pan.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        startAutoScroll();
    }

    /**
     * Position and time of the last press on the pager, compared on release to decide whether it
     * was a tap.
     */
    private int touchDownX = 0;
    private long touchDownTime = 0;
    /**
     * Feed switch: pauseFeed clears it and resumeFeed sets it, and startAutoScroll schedules
     * nothing while it is false.
     */
    public boolean autoScrollEnabled = true;
    /**
     * Re-enables the timer and scrolls the list back to the top. The scroll is posted so that it
     * runs after the work already queued on this thread.
     */
    public void resumeFeed() {
        autoScrollEnabled = true;
        startAutoScroll();
        if (recyclerView != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }
    }
    /**
     * Disables the timer and pauses every playing video held by the carousel adapter.
     */
    public void pauseFeed() {
        autoScrollEnabled = false;
        stopAutoScroll();
        if (mPagerAdapter != null) {
            for (Integer key : mPagerAdapter.videoViews.keySet()) {
                FullScreenVideoView videoView = mPagerAdapter.videoViews.get(key);
                if (videoView != null & videoView.isPlaying()) {
                    videoView.pause();
                    isVideoPlaying = false;
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any queued page advance while the fragment is stopped; onResume starts the timer
        // again.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

}
