/*
 * Serves each article as a fixed-size LoadingImage showing its first picture and tagged with the
 * adapter's tag string, and calls AdHelper.prepareAd before every page is instantiated.
 */
package cn.com.obrafen.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.AdHelper;
import cn.com.obrafen.widget.LoadingImage;
import cn.com.drararel.util.ListUtils;

import java.util.List;

public class WeeklyCircularPagerAdapter extends MyPagerAdapter<ArticleItem> {

    private Context context;

    private String tag = "";

    private int width = 0;

    private int height = 0;

    public WeeklyCircularPagerAdapter(Context context, List<ArticleItem> list, String tag, int width, int height) {
        super(context, list);
        this.context = context;
        this.tag = tag;
        this.width = width;
        this.height = height;
    }

    @Override
    public View fetchView(ArticleItem tag) {
        LoadingImage img = new LoadingImage(context, width, height);
        img.setTag(this.tag);
        // A null item or one without pictures still yields an image, just with no URL set.
        if (tag != null && ListUtils.isNotEmpty(tag.getPicList())) {
            img.setUrl(tag.getPicList().get(0).getUrl());
        }
        return img;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Runs on every instantiation, before the base class creates the page.
        AdHelper.prepareAd(context);
        return super.instantiateItem(container, position);
    }
}
