/*
 * A PagerAdapter for a banner of ArticleItems that loops when there are two or more. In that case
 * getCount reports Integer.MAX_VALUE and instantiateItem reduces each position modulo the list
 * size. createItemView picks one media kind per item, first match wins: ad video, ad GIF,
 * non-panoramic ad JPG, GIF picture, panorama, or otherwise a loading image with optional
 * horizontal scrolling. Created pages are recorded in videoViews, panoramaViews and scrollViews,
 * and video playback reports to a ShiYeFragmentView2 host through its isVideoPlaying flag and
 * startAutoScroll. destroyItem detaches pages and shuts down their panoramas.
 */
package cn.com.obrafen.ziwu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.widget.CommonWebView;
import cn.com.obrafen.widget.GifView;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.ShiYeFragmentView2;
import cn.com.obrafen.ziwu.widget.TouchLoadingImage;
import cn.com.obrafen.ziwu.zoom.CSTImageView;
import cn.com.drararel.util.ListUtils;

import com.bumptech.glide.Glide;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamplePagerAdapter2 extends PagerAdapter {
    private List<ArticleItem> articles;
    /**
     * Keyed by article id rather than position and public, so other code can reach the scroll
     * container of a given article.
     */
    public Map<Integer, HorizontalScrollView> scrollViews;
    private Context context;
    private Fragment fragment;
    private boolean autoPlay = true;
    private int height = 0;
    private int currentPosition = -1;
    /**
     * Keyed by real position; destroyItem removes entries by value when their page goes away.
     */
    private HashMap<Integer, VrPanoramaView> panoramaViews;
    /**
     * Keyed by real position, so a later page for the same position replaces the earlier entry.
     */
    public HashMap<Integer, FullScreenVideoView> videoViews;
    /**
     * When true, images sit in a horizontal scroll container and TouchLoadingImage caching is
     * turned on.
     */
    public boolean horizontalScroll = true;
    /**
     * Makes sure only one video, the one at real position 0, starts by itself in this adapter's
     * lifetime.
     */
    public boolean videoStarted = false;

    /**
     * The fragment must be attached, since the context comes from getActivity(). A null
     * horizontalScroll throws when it is unboxed.
     */
    public ExamplePagerAdapter2(List<ArticleItem> articles, Fragment fragment,
                                Boolean horizontalScroll, int height) {
        this.articles = articles;
        this.context = fragment.getActivity();
        this.fragment = fragment;
        scrollViews = new HashMap<>();
        this.horizontalScroll = horizontalScroll;
        this.height = height;
        panoramaViews = new HashMap<Integer, VrPanoramaView>();
        videoViews = new HashMap<Integer, FullScreenVideoView>();
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (articles.size() > 1) {
            // Example: with 3 articles, pager position 7 maps to article 7 % 3 = 1. With a single
            // article the position is already 0.
            position = position % articles.size(); // 取模得到实际位置
        }
        final int positionPlus = position;
        final ArticleItem item = articles.get(positionPlus);
        View v = createItemView(item, positionPlus);
        container.addView(v);
        return v;

    }

    /**
     * A null item gives a blank View. Every other item gets a shiye_item layout, in which one
     * branch turns on the view for its media.
     */
    public View createItemView(final ArticleItem item, final int position) {
        final View rootView;

        if (item == null) {
            rootView = new View(context);

        } else {
            final RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).
                    inflate(R.layout.shiye_item, null);
            rootView = itemLayout;
            // Chosen when the ad source has a video link other than the empty string.
            if (item.getAdvSource() != null && !"".equalsIgnoreCase(item.getAdvSource().getVideolink())) {
                FullScreenVideoView video = (FullScreenVideoView) rootView.findViewById(R.id.shiye_item_video);
                // The video is played from the URL that the application's proxy returns for the
                // link.
                final String path = CommonApplication.getProxy(context
                        .getApplicationContext()).getProxyUrl(
                        item.getAdvSource().getVideolink());

                // Posted, so setup runs after instantiateItem returns and the page has been added
                // to its container.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        video.setVideoPath(path);
                        // Autostarts only the first real page, once. The fragment's flag is set so
                        // the host knows a video is playing.
                        if (position == 0 && videoStarted == false) {
                            video.start();
                            if (fragment instanceof ShiYeFragmentView2) {
                                ((ShiYeFragmentView2) fragment).isVideoPlaying = true;
                            }
                            videoStarted = true;
                        }
                        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // When the video ends, the host's flag is cleared and its
                                // startAutoScroll is called.
                                if (fragment instanceof ShiYeFragmentView2) {
                                    ((ShiYeFragmentView2) fragment).isVideoPlaying = false;
                                    ((ShiYeFragmentView2) fragment).startAutoScroll();
                                }
                            }
                        });
                        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                // Handled here, so no completion follows: the banner moves on as after one.
                                if (fragment instanceof ShiYeFragmentView2) {
                                    ((ShiYeFragmentView2) fragment).isVideoPlaying = false;
                                    ((ShiYeFragmentView2) fragment).startAutoScroll();
                                }
                                return true;
                            }
                        });
                    }
                });
                final ImageView audio = (ImageView) rootView.findViewById(R.id.shiye_item_audio);
                // Creating a video page turns the shared mute flag on and shows the muted icon.
                // Taps toggle ViewFactory.mute, which is shared by all pages.
                ViewFactory.setMute(context, true, false);
                audio.setImageResource(R.drawable.mute_yes);
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewFactory
                                .setMute(context, !ViewFactory.mute, true);
                        if (ViewFactory.mute) {
                            audio.setImageResource(R.drawable.mute_yes);
                        } else {
                            audio.setImageResource(R.drawable.mute_no);
                        }
                    }
                });
                videoViews.put(position, video);
            } else if (item.getAdvSource() != null && item.getAdvSource().getUrl().endsWith(".gif")) {
                final GifView video = (GifView) rootView.findViewById(R.id.shiye_item_gifview);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        CommonApplication.imageLoader.loadImage(video, item.getAdvSource().getUrl());
                    }
                });
            } else if (item.getAdvSource() != null && item.getAdvSource().getUrl().endsWith(".jpg") && item.getIsPanoramic() != 1) {
                final ImageView video = (ImageView) rootView.findViewById(R.id.shiye_item_advImg);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        CommonApplication.imageLoader.loadImage(video, item.getAdvSource().getUrl());
                    }
                });
            } else if (ListUtils.isNotEmpty(item.getPicList()) && item.getPicList().get(0).getUrl().endsWith(".gif")) {

                final GifView video = (GifView) rootView.findViewById(R.id.shiye_item_gifview);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        CommonApplication.imageLoader.loadImage(video, item.getPicList().get(0).getUrl());

                    }
                });
            } else if (item.getIsPanoramic() == 1 && ListUtils.isNotEmpty(item.getPicList())) {
                // Built in code rather than from the layout. Touch tracking and the built-in
                // buttons are turned off, so the panorama cannot be steered here.
                final VrPanoramaView vrImageView = new VrPanoramaView(context);
                final RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                vrImageView.setTouchTrackingEnabled(false);
                vrImageView.setFullscreenButtonEnabled(false);
                vrImageView.setInfoButtonEnabled(false);
                vrImageView.setStereoModeButtonEnabled(false);
                final String uri = item.getPicList().get(0).getUrl();
                // The first picture is loaded as a bitmap and handed to the panorama as a mono
                // image. A failed or cancelled load leaves the panorama empty.
                ImageLoader.getInstance().loadImage(uri, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {

                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                        VrPanoramaView.Options options = new VrPanoramaView.Options();
                        options.inputType = VrPanoramaView.Options.TYPE_MONO;
                        vrImageView.loadImageFromBitmap(arg2, options);
                        vrImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {


                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });

                // Recorded so destroyItem can find it, stop its rendering and shut it down.
                panoramaViews.put(position, vrImageView);
                itemLayout.addView(vrImageView, params);
            } else {
                // Fallback page: a Glide loading animation stays in advImg while
                // TouchLoadingImage, sized to the screen width and this adapter's height, fetches
                // the picture.
                final View advLayout = rootView.findViewById(R.id.image_item_layout_weekly);
                ImageView advImg = (ImageView) rootView.findViewById(R.id.shiye_item_loading_img);
                Glide.with(context).load(Integer.valueOf(R.drawable.loading_img))
                        .into(advImg);
                advLayout.setVisibility(View.VISIBLE);
                final TouchLoadingImage imageItem = new TouchLoadingImage(context,
                        CSTImageView.Align.INSIDE.getFlag(), ViewsApplication.screenWidth,
                        height, advImg);
                imageItem.setBackgroundColor(Color.BLACK);
                imageItem.useCache = horizontalScroll;
                RelativeLayout layout = new RelativeLayout(context);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                layout.setLayoutParams(params1);

                itemLayout.addView(layout);

                if (horizontalScroll == true) {
                    // Returning false from onTouchEvent means user drags do not scroll this
                    // container; it can only be scrolled by code that gets it from scrollViews.
                    HorizontalScrollView sv = new HorizontalScrollView(context) {

                        @Override
                        public boolean onTouchEvent(MotionEvent ev) {
                            return false;
                        }
                    };
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    p.gravity = Gravity.CENTER;
                    sv.setLayoutParams(p);
                    sv.setHorizontalScrollBarEnabled(false);
                    sv.addView(imageItem);
                    itemLayout.addView(sv);
                    scrollViews.put(item.getArticleId(), sv);
                    scrollViews.put(item.getArticleId(), sv);
                } else {
                    itemLayout.addView(imageItem);
                }
                // These views come from the inflated layout and stay visible unless the deferred
                // step below finds pictures.
                final VideoView video = (VideoView) rootView
                        .findViewById(R.id.shiye_item_video);
                final ImageView audio = (ImageView) rootView
                        .findViewById(R.id.shiye_item_audio);
                final ImageView videoSwitch = (ImageView) rootView
                        .findViewById(R.id.shiye_video_switch);
                videoSwitch.setImageResource(R.drawable.ico_video_large);
                // Toggles the shared mute flag. This branch uses the mute and volume icons, not
                // the mute_yes and mute_no icons of the video branch.
                audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewFactory
                                .setMute(context, !ViewFactory.mute, true);
                        if (ViewFactory.mute) {
                            audio.setImageResource(R.drawable.mute);
                        } else {
                            audio.setImageResource(R.drawable.volume);
                        }
                    }
                });
                final CommonWebView webView = (CommonWebView) rootView
                        .findViewById(R.id.shiye_item_webview);

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<ArticleItem.Picture> pictures = item.getPicList();
                        // Only an item with pictures hides the video, audio, switch and web views
                        // and gets its image URL. Otherwise those views keep their inflated state
                        // and no image is set.
                        if (ListUtils.isNotEmpty(pictures)) {
                            video.setVisibility(View.GONE);
                            audio.setVisibility(View.GONE);
                            videoSwitch.setVisibility(View.GONE);
                            webView.setVisibility(View.GONE);
                            imageItem.setUrl(pictures.get(0).getUrl());

                        }
                    }
                });
                HashMap<String, View> mediaMap = new HashMap<String, View>();
                mediaMap.put("image", imageItem);
                mediaMap.put("video", video);
                mediaMap.put("audio_img", audio);
                mediaMap.put("video_switch", videoSwitch);
                mediaMap.put("", webView);
                // The page's media views are stored on the root view as a key-to-view map, so
                // other code can find them through the page view.
                rootView.setTag(R.id.focus_article, mediaMap);
            }
        }
        return rootView;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Found in the page itself: with two articles, both neighbours of a page show the same one.
        for (int i = 0; object instanceof ViewGroup && i < ((ViewGroup) object).getChildCount(); i++) {
            View child = ((ViewGroup) object).getChildAt(i);
            if (child instanceof VrPanoramaView) {
                // values().remove drops the first entry that maps to this view. Pausing and
                // shutting down then release the panorama's renderer.
                panoramaViews.values().remove(child);
                ((VrPanoramaView) child).pauseRendering();
                ((VrPanoramaView) child).shutdown();
            }
        }
    }

    @Override
    public int getCount() {
        if (articles.size() > 1) { // 为了无限滑动
            // A huge count lets the pager scroll almost without end, and the modulo in
            // instantiateItem maps each position back to a real article. With zero or one article
            // there is no looping.
            return Integer.MAX_VALUE;
        } else {
            return articles.size();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity is enough.
        return arg0 == arg1;
    }

}
