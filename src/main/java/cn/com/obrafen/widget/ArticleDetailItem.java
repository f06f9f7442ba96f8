/*
 * Shows one article in a CommonWebView, with a loading/error overlay from BaseView and a pay-wall
 * overlay on top. setData keeps the article, starts loading it and may show the pay wall. The web
 * view reports progress through statusListener, which switches the overlay. A tap on the error
 * image calls retryLoad, which shows loading and loads the same article again. The web view's
 * callbacks for the loaded article, its image and source data, and its scrolling are forwarded to
 * hook methods, and subclasses must supply onWebDataLoaded and setBackGroundRes.
 */
package cn.com.obrafen.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.obrafen.PayActivity;
import cn.com.obrafen.R2;
import cn.com.obrafen.listener.ArticleLifecycleListener;
import cn.com.obrafen.listener.ViewStatusListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.PreferenceHelper;

import java.util.List;

/**
 * 文本view
 */
public abstract class ArticleDetailItem extends BaseView implements ArticleLifecycleListener {
    /**
     * Last status code passed to statusListener. It is 0 until the first status arrives.
     */
    private int errorType;
    private Context context;
    private boolean inlineMode;
    private RelativeLayout payView; // 付费墙
    /**
     * Set only by setData. retryLoad and updatePayVisibility read it, so setData must run before
     * either of them.
     */
    private ArticleItem article;
    private LinearLayout webContainer;
    /**
     * Created by a field initializer, so it already exists when the constructor body runs initView
     * and hands it to the web view.
     */
    private ViewStatusListener statusListener = new ViewStatusListener() {

        @Override
        public void onStatusChanged(int type) {
            // Recorded before the overlay changes, so getErrorType always returns the latest
            // status. Codes other than 0, 1 and 2 are stored but leave the overlay as it was.
            errorType = type;
            if (type == 0) { // 文章加载成功
                hideAll();
            } else if (type == 1) { // 正在内容加载
                showLoading();
            } else if (type == 2) { // 文章加载失败
                showError();
            }
        }
    };
    private boolean slateWeb;
    public CommonWebView webView;

    /**
     * Same as the three-argument constructor with slateWeb set to false.
     */
    public ArticleDetailItem(Context context, boolean inlineMode) {
        this(context, inlineMode, false);
    }

    public ArticleDetailItem(Context context, boolean inlineMode, boolean slateWeb) {
        super(context);
        this.context = context;
        this.inlineMode = inlineMode;
        this.slateWeb = slateWeb;
        initView(inlineMode, slateWeb);
    }

    /**
     * Order matters here: initViews, initPayView and the container lookup all search the inflated
     * layout, so it must be added first. setBackGroundRes is an abstract call made during
     * construction, which runs before any subclass field initializers.
     */
    @SuppressLint("NewApi")
    private void initView(boolean inlineMode, boolean slateWeb) {
        addView(LayoutInflater.from(context).inflate(R2.layout.article_detail, null));
        setBackgroundColor(Color.WHITE);
        initViews();
        initPayView();
        webContainer = (LinearLayout) findViewById(R2.id.web_contain);
        // The anonymous subclass routes the web view's callbacks into this item's hook methods.
        // onScrollChanged keeps the super call so the web view's own scroll handling still runs.
        webView = new CommonWebView(context, inlineMode) {

            @Override
            public void onArticleReady(ArticleItem detail) {
                onArticleLoaded(detail);
            }

            @Override
            public void onWebDataReady(List<String> imgUrl, String source, List<String> gifElementUrl) {
                onWebDataLoaded(imgUrl, source, gifElementUrl);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                onWebScrollChanged(l, t, oldl, oldt);
            }

        };
        webView.setListener(statusListener);
        webView.setSlateWeb(slateWeb);
        // The web view fills the container in both directions.
        webContainer.addView(webView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setBackGroundRes((ImageView) findViewById(R2.id.web_back));
    }

    /**
     * 初始化付费墙
     */
    private void initPayView() {
        payView = (RelativeLayout) findViewById(R2.id.default_pay_view);
        // A tap anywhere on the wall opens PayActivity with the stored context.
        payView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context,
                        PayActivity.class);
                context.startActivity(intent);
            }
        });

        ImageView payBannerView = (ImageView) findViewById(R2.id.pay_bannar_view);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R2.drawable.pay_bannar_view);
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        // Scales the banner height so the image keeps its aspect ratio at full screen width.
        // Multiplying before the integer division keeps precision. For example, a 750×200 bitmap
        // on a 1080-pixel-wide screen gives 200*1080/750 = 288 pixels.
        int bitmapHeight = bitmapH * context.getResources().getDisplayMetrics().widthPixels / bitmapW;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                bitmapHeight);
        // Pins the banner to the bottom of the wall.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        payBannerView.setLayoutParams(params);
    }

    /**
     * 暂停js调用.
     */
    @Override
    public void onPause() {
        webView.pause();
    }

    /**
     * CommonWebView监听webview滚动
     */
    public void onWebScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Article加载完成之后调用
     */
    public void onArticleLoaded(ArticleItem articleItem) {
    }

    public abstract void onWebDataLoaded(List<String> imgUrl, String source,
                                         List<String> gifElementUrl);

    /**
     * 恢复webview
     */
    @Override
    public void onResume() {
        webView.resume();
    }

    /**
     * 更新"付费墙"相关内容
     */
    @Override
    public void updatePayVisibility() {
        // The wall is visible only when payMode is 1, the article's level is 1 and the stored pay
        // status is not the string "1". Every other combination hides it. A null status also
        // counts as not equal to "1".
        if (SlateApplication.payMode == 1) {
            // 付费墙模式下的付费文章
            if (article.getProperty().getLevel() == 1) {
                String isSponsor = PreferenceHelper.getPayStatus(context);
                if (!TextUtils.equals("1", isSponsor)) {
                    payView.setVisibility(View.VISIBLE);
                } else {
                    payView.setVisibility(View.GONE);
                }
            } else {
                payView.setVisibility(View.GONE);
            }
        } else {
            payView.setVisibility(View.GONE);
        }
    }

    /**
     * 文本暂停js调用.
     */
    public void pauseWebView() {
        webView.pause();
    }

    @Override
    protected void retryLoad() {
        // Goes through the listener instead of calling showLoading, so errorType also becomes 1
        // before the stored article is reloaded.
        statusListener.onStatusChanged(1);
        webView.loadArticle(article);
    }

    public ArticleItem getDetail() {
        return article;
    }

    public int getErrorType() {
        return errorType;
    }

    public CommonWebView getWebView() {
        return webView;
    }

    public abstract void setBackGroundRes(ImageView webBackView);

    public void setData(ArticleItem articleItem) {
        this.article = articleItem;
        int level = article.getProperty().getLevel();
        // Loading starts before the pay-wall check. Unlike updatePayVisibility, this method only
        // ever sets the wall to VISIBLE, never to GONE.
        webView.loadArticle(articleItem);
        if (SlateApplication.payMode == 1 && level == 1) { // 该文章需要付费
            String isSponsor = PreferenceHelper.getPayStatus(context);
            if (!TextUtils.equals("1", isSponsor)) {
                payView.setVisibility(View.VISIBLE);
            }
        }
    }
}
