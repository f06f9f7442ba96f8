/*
 * Shows a swipeable gallery with one zoomable image page per article. instantiateItem asks
 * createPage for a page, adds it to the container and returns the view itself as the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes that same view. Each
 * page's bitmap arrives later from Glide, so a page is added empty and filled in when loading
 * finishes.
 */
package cn.com.obrafen.ziwu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.ziwu.zoom.CSTImageView;
import cn.com.obrafen.ziwu.zoom.ZoomImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyArticleGalleryAdapter extends PagerAdapter {

    private List<ArticleItem> articles;
    private List<ArticleItem> itemList = new ArrayList<ArticleItem>();
    private Context context;
    private SimpleDateFormat dateFormat = null;

    /**
     * Paging reads the list passed in, not the itemList copy, so the page count follows later
     * changes to that list.
     */
    public MyArticleGalleryAdapter(List<ArticleItem> articles, Context context) {
        super();
        this.articles = articles;
        for (ArticleItem article : articles) {
            itemList.add(article);
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = createPage(position);
        container.addView(v);
        return v;
    }

    /**
     * Needs the article at position to have at least one picture, because only the first picture's
     * URL is loaded and get(0) is read without a check.
     */
    public View createPage(int position) {
        ArticleItem item;

        final ZoomImageView imageView = new ZoomImageView(context);
        imageView.setCusScaleType(CSTImageView.Align.INSIDE.getFlag());
        item = articles.get(position);
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
            }
        };
        Glide.with(context).asBitmap()
                .load(item.getPicList().get(0).getUrl()).into(target);

        return imageView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

}
