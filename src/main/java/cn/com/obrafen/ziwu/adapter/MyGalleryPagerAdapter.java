/*
 * Builds the main gallery pages, one per ArticleItem, choosing among video, GIF, still advert, GIF
 * picture, VR panorama and a default image page. The default page has a loading indicator, media
 * controls and an optional horizontal scroller. Panorama pages are tracked by position:
 * instantiateItem records them, onPrimaryItemChanged resumes rendering for the selected one and
 * destroyItem pauses and shuts them down. The default page stores its child views in a tag map,
 * which onPrimaryItemChanged copies into tagViews for getTagViews callers.
 */
package cn.com.obrafen.ziwu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.com.obrafen.ziwu.util.PageHelper;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.widget.GifView;
import cn.com.obrafen.widget.RedProcess;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.util.DataLoader;
import cn.com.obrafen.ziwu.widget.ShiYeViewPager;
import cn.com.obrafen.ziwu.widget.TouchLoadingImage;
import cn.com.drararel.util.ListUtils;

import com.bumptech.glide.Glide;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGalleryPagerAdapter
        extends
        MyPagerAdapter<ArticleItem> {
    private int width;
    private int height = 0;
    private Context context;
    private int layoutMode = 0;
    // 保存所有articleId和HorizontalScrollView的关系
    public Map<Integer, HorizontalScrollView> scrollViewsByArticleId;

    /**
     * Panorama views keyed by their page position, read back on destroy.
     */
    private HashMap<Integer, VrPanoramaView> panoramaViews;

    private HashMap<String, View> tagViews;

    /**
     * Starts at -1, a position no page has, so the first selection with a real position counts as
     * a change.
     */
    private int lastPosition = -1;

    // 为true时图片放入HorizontalScrollView中
    public boolean horizontalScroll = false;

    private boolean scrollEnabled;

    private ShiYeViewPager viewPager;

    public List<ArticleItem> articles;

    private long lastTimestamp;

    private PageHelper helper;

    private DataLoader loader;

    public MyGalleryPagerAdapter(Context context, List<ArticleItem> articles,
                                 int width, int height, int layout, boolean scrollEnabled) {
        super(context, articles);
        this.context = context;
        this.width = width;
        this.height = height;
        this.layoutMode = layout;
        this.articles = articles;
        this.scrollEnabled = scrollEnabled;
        scrollViewsByArticleId = new HashMap<Integer, HorizontalScrollView>();
        panoramaViews = new HashMap<Integer, VrPanoramaView>();
    }

    @Override
    public View fetchView(final ArticleItem item) {
        View v = null;
        // A null item yields a bare View so the pager still has a page at that position.
        if (item == null) {
            v = new View(context);
        } else {
            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.shiye_item, null);
            // Checks run in order and the first match wins: a non-empty video link, an advertising
            // GIF, an advertising JPG, a first picture ending in .gif, a panorama with pictures,
            // then the default image page. Only an exactly empty link string falls through the
            // video check.
            if (item.getAdvSource() != null
                    && !"".equalsIgnoreCase(item.getAdvSource().getVideolink())) {
                final FullScreenVideoView videoView = (FullScreenVideoView) layout.findViewById(R.id.shiye_item_video);

                // The video is played through the application's proxy URL for the link rather than
                // the link itself.
                final String videoPath = CommonApplication.getProxy(context.getApplicationContext())
                        .getProxyUrl(item.getAdvSource().getVideolink());
                // new Handler() binds to the current thread's looper, so setVideoPath and start
                // run on a later pass of the message loop, after fetchView has returned the
                // layout.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoPath(videoPath);
                        videoView.start();
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }
                        });

                        // With this listener returning true, MediaPlayer errors count as handled,
                        // so the completion listener is not invoked on failure and playback simply
                        // stops.
                        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // 返回true表示错误已处理
                                return true;
                            }
                        });
                    }
                });
            } else if (item.getAdvSource() != null
                    && item.getAdvSource().getUrl().endsWith(".gif")) {
                final GifView gifImg = (GifView) layout.findViewById(R.id.shiye_item_gifview);
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonApplication.imageLoader.loadImage(gifImg, item.getAdvSource().getUrl());
                    }
                });
            } else if (item.getAdvSource() != null
                    && item.getAdvSource().getUrl().endsWith(".jpg")) {
                final ImageView imgView = (ImageView) layout.findViewById(R.id.shiye_item_advImg);
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonApplication.imageLoader.loadImage(imgView, item.getAdvSource().getUrl());
                    }
                });
            } else if (ListUtils.isNotEmpty(item.getPicList())
                    && item.getPicList().get(0).getUrl().endsWith(".gif")) {
                // The GIF check on the first picture runs before the panorama flag, so a panoramic
                // article whose first picture ends in .gif is shown as a GIF. An empty picture
                // list skips this check.
                final GifView gifImg = (GifView) layout.findViewById(R.id.shiye_item_gifview);
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonApplication.imageLoader.loadImage(gifImg, item.getPicList().get(0).getUrl());
                    }
                });
            } else if (item.getIsPanoramic() == 1 && ListUtils.isNotEmpty(item.getPicList())) {
                // The panorama view is created in code and added as a direct child of the layout,
                // which is where findPanoramaView looks for it.
                final VrPanoramaView panoramaView = new VrPanoramaView(context);
                RelativeLayout.LayoutParams loadImageViewParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                panoramaView.setTouchTrackingEnabled(true);
                panoramaView.setFullscreenButtonEnabled(false);
                panoramaView.setInfoButtonEnabled(false);
                panoramaView.setStereoModeButtonEnabled(false);
                // The panorama needs a raw Bitmap, so the image is fetched with a listener and
                // handed over in onLoadingComplete; failure and cancellation leave the view
                // unchanged.
                ImageLoader.getInstance().loadImage(
                        item.getPicList().get(0).getUrl(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason b) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                VrPanoramaView.Options options = new VrPanoramaView.Options();
                                // TYPE_MONO tells the VR view the bitmap is a single panorama, not
                                // a stacked stereo pair.
                                options.inputType = VrPanoramaView.Options.TYPE_MONO;
                                panoramaView.loadImageFromBitmap(bitmap, options);
                                panoramaView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                layout.addView(panoramaView, loadImageViewParams);
            } else {
                // On the default page, the loading layout and spinner start before the image
                // exists. The TouchLoadingImage is given the loading image view, which shows the
                // loading GIF, along with the page's width, height and layout mode.
                View loadingLayout = layout
                        .findViewById(R.id.image_item_layout_weekly);

                final RedProcess loadingProcess = (RedProcess) layout
                        .findViewById(R.id.image_item_loading_weekly);
                loadingProcess.start();
                loadingLayout.setVisibility(View.VISIBLE);

                final ImageView loadingImage = (ImageView) layout
                        .findViewById(R.id.shiye_item_loading_img);
                Glide.with(context).load(R.drawable.loading_img).into(loadingImage);

                final TouchLoadingImage image = new TouchLoadingImage(context, width, height,
                        layoutMode, loadingImage);
                image.setBackgroundColor(Color.BLACK);

                // Caching in the image is switched on exactly when the image is wrapped in a
                // horizontal scroller.
                image.useCache = horizontalScroll;

                // In scrolling mode the image sits in a HorizontalScrollView that fills the page
                // with no scroll bar, and that scroller is recorded by article id; a later page
                // for the same article id replaces the earlier entry.
                if (horizontalScroll) {
                    HorizontalScrollView scrollView = new HorizontalScrollView(context);
                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
                    scrollView.setHorizontalScrollBarEnabled(false);
                    scrollView.addView(image);
                    layout.addView(scrollView);

                    scrollViewsByArticleId.put(item.getArticleId(), scrollView);
                } else {
                    layout.addView(image);
                }

                final VideoView videoView = (VideoView) layout.findViewById(R.id.shiye_item_video);
                final ImageView audioImage = (ImageView) layout
                        .findViewById(R.id.shiye_item_audio);
                final ImageView videoSwitch = (ImageView) layout
                        .findViewById(R.id.shiye_video_switch);
                videoSwitch.setImageResource(R.drawable.ico_video_large);

                // Each tap flips the shared mute setting through ViewFactory and then redraws the
                // icon from the resulting ViewFactory.mute value.
                audioImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 切换静音状态
                        ViewFactory.setMute(context, !ViewFactory.mute, true);
                        if (ViewFactory.mute) {
                            audioImage.setImageResource(R.drawable.mute);
                        } else {
                            audioImage.setImageResource(R.drawable.volume);
                        }
                    }
                });

                final CommonWebView webView = (CommonWebView) layout
                        .findViewById(R.id.shiye_item_webview);

                // Deferred like the other loads. With a non-empty picture list, the video, audio,
                // video switch and web views are hidden and the first picture's URL goes to the
                // image; an empty list leaves the media views as inflated.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ArticleItem.Picture> pics = item.getPicList();
                        if (ListUtils.isNotEmpty(pics)) {
                            // 隐藏视频
                            videoView.setVisibility(View.GONE);
                            // 隐藏音频按钮
                            audioImage.setVisibility(View.GONE);
                            // 隐藏视频播放按钮
                            videoSwitch.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);
                            // 设置图片url
                            image.setUrl(pics.get(0).getUrl());
                        }
                    }
                });

                // The keys image, video, audio_img, video_switch and adv_webview name the page's
                // views; the map is stored as the layout's focus_article tag so
                // onPrimaryItemChanged can pick it up when this page is selected.
                HashMap<String, View> tagViews = new HashMap<String, View>();
                tagViews.put("image", image);
                tagViews.put("video", videoView);
                tagViews.put("audio_img", audioImage);
                tagViews.put("video_switch", videoSwitch);
                tagViews.put("adv_webview", webView);

                layout.setTag(R.id.focus_article, tagViews);
            }
            v = layout;
        }
        return v;
    }

    @Override
    public void onPrimaryItemChanged(ViewGroup parent, int adapterPosition, int selectedPosition,
                                   Object object) {
        // Acts only when the selected position actually changes, so repeated calls for the same
        // page do nothing.
        if (this.lastPosition != selectedPosition) {
            this.lastPosition = selectedPosition;
            // The tag map is taken only if the page view carries a HashMap under focus_article;
            // otherwise tagViews keeps the previous page's map.
            if (object instanceof View) {
                if (((View) object).getTag(R.id.focus_article) instanceof HashMap<?, ?>) {
                    tagViews = (HashMap<String, View>) ((View) object).getTag(R.id.focus_article);
                }
            }
            // Rendering resumes for a panorama found directly under the new page; it is paused
            // again only in destroyItem.
            VrPanoramaView panoramaView = findPanoramaView(object);
            if (panoramaView != null) {
                panoramaView.resumeRendering();
            }
        }
    }

    public void setPager(ShiYeViewPager pager) {
        this.viewPager = pager;
    }

    public HashMap<String, View> getTagViews() {
        return tagViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Records the new page's panorama under the raw pager position so destroyItem, which
        // receives the same position, can find and release it.
        Object object = super.instantiateItem(container, position);
        VrPanoramaView panoramaView = findPanoramaView(object);
        if (panoramaView != null) {
            panoramaViews.put(position, panoramaView);
        }
        return object;
    }

    /**
     * Scans only the direct children of a ViewGroup page and returns the first VrPanoramaView;
     * returns null for non-group objects or pages without one.
     */
    private VrPanoramaView findPanoramaView(Object object) {
        if (object instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) object;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof VrPanoramaView) {
                    return (VrPanoramaView) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // Reports Integer.MAX_VALUE, so the pager treats the page count as unbounded rather than
        // as articles.size().
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // After the base class removes the page, any panorama recorded at that position has
        // rendering paused and is shut down, and its map entry is dropped.
        super.destroyItem(container, position, view);
        VrPanoramaView panoramaView = panoramaViews.remove(position);
        if (panoramaView != null) {
            panoramaView.pauseRendering();
            panoramaView.shutdown();
        }
    }
}
