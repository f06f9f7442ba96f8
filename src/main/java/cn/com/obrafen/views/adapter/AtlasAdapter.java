/*
 * Supplies the pages of an atlas to an Android ViewPager, building one view per distinct page URL
 * and reusing that view when several positions share the URL. instantiateItem looks up or creates
 * the view, counts how many positions currently hold it and routes its clicks to the page-click
 * listener. destroyItem lowers that count and detaches the view only when the last holder goes.
 * Because getItemPosition answers POSITION_NONE, each setPageList makes the pager rebuild all
 * pages, and setPrimaryItem records the visible position.
 */
package cn.com.obrafen.views.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem.PhonePageList;
import cn.com.obrafen.views.model.ArticleViewFactory;
import cn.com.obrafen.views.builder.AtlasPageBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtlasAdapter extends PagerAdapter {

    private Context context;

    private ArticleViewFactory pageFactory;

    private List<PhonePageList> pageList;

    private int currentPosition;

    private Map<String, View> viewCache;

    /**
     * Number of pager positions currently holding each cached view.
     */
    private Map<View, Integer> viewUses;

    private MyPagerAdapter.OnPageClickListener listener;
    public AtlasAdapter(Context context, ArticleViewFactory pageFactory) {
        super();
        pageList = new ArrayList<PhonePageList>();
        viewCache = new HashMap<String, View>();
        viewUses = new HashMap<View, Integer>();
        this.context = context;
        this.pageFactory = pageFactory;
    }

    /**
     * Without a factory an empty View is returned; otherwise each call makes a fresh
     * AtlasPageBuilder, builds the view from the factory's item template and then binds the page
     * to it.
     */
    private View createPageView(PhonePageList page) {
        View view;
        if (pageFactory == null) {
            view = new View(context);
        } else {
            AtlasPageBuilder builder = new AtlasPageBuilder(context, null);
            view = builder.createView(pageFactory.getItemTemplate().getData(), null, "");
            builder.setData(page);
        }
        return view;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setListener(MyPagerAdapter.OnPageClickListener listener) {
        this.listener = listener;
    }

    public void setPageList(List<PhonePageList> pageList) {
        this.pageList = pageList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // No existing page keeps its place, so after notifyDataSetChanged every page is destroyed
        // and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages with equal URLs share one cached view, which is removed only once no page uses
        // it.
        View view = (View) object;
        Integer uses = viewUses.get(view);
        // Example: two positions sharing a URL give a count of 2; the first destroy drops it to 1
        // and leaves the view attached, the second reaches the removal branch.
        if (uses != null && uses > 1) {
            viewUses.put(view, uses - 1);
        } else if (viewCache.values().remove(view)) {
            viewUses.remove(view);
            container.removeView(view);
            CommonApplication.releaseMemory();
        }
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhonePageList page = pageList.get(position);
        String url = page.getUrl();
        View view;
        // Only a newly built view is added to the container, since a cached view is already
        // attached.
        if (viewCache.containsKey(url)) {
            view = viewCache.get(url);
        } else {
            view = createPageView(page);
            viewCache.put(url, view);
            container.addView(view);
        }
        Integer uses = viewUses.get(view);
        viewUses.put(view, uses == null ? 1 : uses + 1);
        // On a shared view this replaces the earlier listener, so a click reports the position
        // instantiated last for that URL; the listener field is read at click time, so a later
        // setListener still applies.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPageClick(v, position);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page objects are the views themselves, so identity comparison suffices.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.currentPosition = position;
    }
}
