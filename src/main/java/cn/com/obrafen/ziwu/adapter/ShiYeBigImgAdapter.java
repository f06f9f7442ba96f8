/*
 * Serves ViewPager pages built as plain views: instantiateItem inflates a page, adds it to the
 * container and returns the view itself as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. Article pages get a title, a description and a zoomable
 * picture from ShiYeListAdapter.imageUrl, so an advert's URL comes before the first picture. The
 * page after the last article is the end page.
 */
package cn.com.obrafen.ziwu.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.zoom.CSTImageView;
import cn.com.obrafen.ziwu.zoom.ZoomImageView;

/**
 * 视野大图: one zoomable picture page per article, with its title and description, followed by one
 * end page that tells the user there are no more pictures.
 */
public class ShiYeBigImgAdapter extends PagerAdapter {

    private ArrayList<ArticleItem> articles;
    private Activity activity;
    private int width;

    public ShiYeBigImgAdapter(ArrayList<ArticleItem> articles, Activity activity, String userId, int width) {
        this.articles = articles;
        this.activity = activity;
        this.width = width;
    }

    @Override
    public int getCount() {
        // One extra page for the end: 5 articles give 6 pages with the end page at position 5; an
        // empty list gives only the end page, and a null list gives no pages.
        return articles == null ? 0 : articles.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        if (position == articles.size()) {
            page = LayoutInflater.from(activity).inflate(R.layout.shiye_bigimg_end, container, false);
        } else {
            page = createPage(articles.get(position), container);
        }
        container.addView(page);
        return page;
    }

    private View createPage(ArticleItem item, ViewGroup container) {
        View page = LayoutInflater.from(activity).inflate(R.layout.shiye_bigimg_page, container, false);
        final ZoomImageView imageView = (ZoomImageView) page.findViewById(R.id.shiye_bigimg_image);
        imageView.setCusScaleType(CSTImageView.Align.INSIDE.getFlag());
        // Only the width is forced, on the inflated params before the page is added; the height
        // comes from the layout.
        imageView.getLayoutParams().width = width;
        ((TextView) page.findViewById(R.id.shiye_bigimg_title)).setText(item.getTitle());
        ((TextView) page.findViewById(R.id.shiye_bigimg_desc)).setText(item.getDesc());
        String url = ShiYeListAdapter.imageUrl(item);
        if (!TextUtils.isEmpty(url)) {
            // A custom target hands the decoded bitmap to the ZoomImageView through
            // setImageBitmap; an empty URL leaves the picture blank.
            Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                }
            });
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
