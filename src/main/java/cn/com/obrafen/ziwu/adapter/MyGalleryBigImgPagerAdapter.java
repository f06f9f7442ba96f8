/*
 * Builds the large-image pages of a gallery pager, where fetchView turns each ArticleItem into one
 * page. A page plays a video, shows a GIF or still advert, renders a panorama, or shows the
 * article's title, description and first picture. The choice follows a fixed order of checks on
 * the item's advertising source and then its panorama flag. Loading work is posted to a Handler so
 * it runs after the page view has been returned. onPrimaryItemChanged remembers the tag map of the
 * newly selected page, which getTagViews hands out.
 */
package cn.com.obrafen.ziwu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.widget.GifView;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.widget.ShiYeViewBigImgPager;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGalleryBigImgPagerAdapter
        extends
        MyPagerAdapter<ArticleItem> {
    private int width;
    private int height = 0;
    private Context context;
    private int layoutMode = 0;
    // 保存所有articleId和HorizontalScrollView的关系
    public Map<Integer, HorizontalScrollView> scrollViewsByArticleId;

    private HashMap<String, View> tagViews;

    /**
     * Starts at -1, a position no page has, so the first selection with a real position counts as
     * a change.
     */
    private int lastPosition = -1;

    public boolean horizontalScroll = false;

    private boolean scrollEnabled;

    private HorizontalScrollView scrollView;

    private ShiYeViewBigImgPager pager;

    public List<ArticleItem> articles;

    public MyGalleryBigImgPagerAdapter(Context context, List<ArticleItem> articles,
                                       int width, int height, int layout, boolean scrollEnabled) {
        super(context, articles);
        this.context = context;
        this.width = width;
        this.height = height;
        this.layoutMode = layout;
        this.articles = articles;
        this.scrollEnabled = scrollEnabled;
        scrollViewsByArticleId = new HashMap<Integer, HorizontalScrollView>();
    }

    @Override
    public View fetchView(final ArticleItem item) {
        // A null item yields a bare View so the pager still has something to show at that
        // position.
        View v = null;
        if (item == null) {
            v = new View(context);
        } else {
            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.shiye_bigimg_item, null);

            final TextView TituloTxt = (TextView)layout.findViewById(R.id.dialog_shiye_describe);
            final TextView titulo = (TextView)layout.findViewById(R.id.dialog_shiye_title);
            // A video link wins over the GIF and JPG checks; only an exactly empty link string
            // falls through to them. Titles are hidden on each advertising page.
            if (item.getAdvSource() != null
                    && !"".equalsIgnoreCase(item.getAdvSource().getVideolink())) {
                titulo.setVisibility(View.GONE);
                TituloTxt.setVisibility(View.GONE);
                final VideoView videoView = (VideoView) layout.findViewById(R.id.shiye_item_video);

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
                // The suffix tests are case-sensitive and look only at the advertising URL, so an
                // advertising source ending in neither .gif nor .jpg drops to the article layout
                // below.
                titulo.setVisibility(View.GONE);
                TituloTxt.setVisibility(View.GONE);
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
                titulo.setVisibility(View.GONE);
                TituloTxt.setVisibility(View.GONE);
                final ImageView imgView = (ImageView) layout.findViewById(R.id.shiye_item_advImg);
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonApplication.imageLoader.loadImage(imgView, item.getAdvSource().getUrl());
                    }
                });
            }  else {
                // Plain articles show a bold title and the description; only this path makes both
                // text views visible.
                titulo.setText(item.getTitle());
                titulo.getPaint().setFakeBoldText(true);
                TituloTxt.setText(item.getDesc());
                titulo.setVisibility(View.VISIBLE);
                TituloTxt.setVisibility(View.VISIBLE);

                // A panorama flag of exactly 1 selects the VR view from the inflated layout; any
                // other value shows the first picture as a flat image.
                if (item.getIsPanoramic() == 1) {
                    final VrPanoramaView panoramaView = (VrPanoramaView) layout
                            .findViewById(R.id.vrPanoramaView);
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
                                    // TYPE_MONO tells the VR view the bitmap is a single panorama,
                                    // not a stacked stereo pair.
                                    options.inputType = VrPanoramaView.Options.TYPE_MONO;
                                    panoramaView.loadImageFromBitmap(bitmap, options);
                                    // The view is made visible only once a bitmap has arrived.
                                    panoramaView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                } else {
                    final ImageView imgView = (ImageView) layout.findViewById(R.id.shiye_item_advImg);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            CommonApplication.imageLoader.loadImage(imgView, item.getPicList().get(0).getUrl());
                        }
                    });
                }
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
            if (object instanceof View) {
                // The tag map is taken only if the page view carries a HashMap under
                // focus_article; otherwise tagViews keeps the previous page's map.
                if (((View) object).getTag(R.id.focus_article) instanceof HashMap<?, ?>) {
                    tagViews = (HashMap<String, View>) ((View) object).getTag(R.id.focus_article);
                }
            }
        }

    }

    public void setPager(ShiYeViewBigImgPager pager) {
        this.pager = pager;
    }

    /**
     * Returns the map captured for the selected page, or null until some selected page has carried
     * one.
     */
    public HashMap<String, View> getTagViews() {
        return tagViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
