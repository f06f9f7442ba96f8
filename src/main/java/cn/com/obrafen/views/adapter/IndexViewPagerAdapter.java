/*
 * Builds the pages of an index pager, one per tag, choosing IndexUriTagView or IndexTagView by
 * tag.isUriTag while the base MyPagerAdapter handles instantiation. A page whose view tag
 * implements PageSelectionListener is registered under its position when instantiated. When the
 * primary page changes, each registered listener is told whether it is selected, and the primary
 * page's IndexTagView becomes the current tag view and loads its data. destroyItem releases the
 * tag view and drops its listener before the base class removes the page.
 */
package cn.com.obrafen.views.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.index.IndexTagView;
import cn.com.obrafen.views.index.IndexUriTagView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexViewPagerAdapter extends MyPagerAdapter<TagInfo> {
    /**
     * Callbacks through which a page learns whether it is the primary page.
     */
    public interface PageSelectionListener {

        public void onSelected();

        public void onDeselected();
    }

    private Context context;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, PageSelectionListener> stateListeners;

    /**
     * Stays -1 until the first primary-page change, so that first change always notifies.
     */
    private int selectedPosition = -1;

    private IndexTagView currentTagView;

    public IndexViewPagerAdapter(Context context, List<TagInfo> list) {
        super(context, list);
        this.context = context;
        stateListeners = new HashMap<Integer, IndexViewPagerAdapter.PageSelectionListener>();
        stateListeners.clear();
    }

    /**
     * Calls onSelected only for the listener keyed by selectedPosition and onDeselected for every
     * other one; null entries are skipped.
     */
    private void notifySelection() {
        for (int position : stateListeners.keySet()) {
            PageSelectionListener pageSelectionListener = stateListeners.get(position);
            if (pageSelectionListener != null) {
                if (position != selectedPosition) {
                    pageSelectionListener.onDeselected();
                } else {
                    pageSelectionListener.onSelected();
                }
            }
        }
    }

    @Override
    public View fetchView(TagInfo tag) {
        View view;
        if (tag.isUriTag()) {
            IndexUriTagView tagView = new IndexUriTagView(context, tag, this);
            view = tagView.getContentView();
        } else {
            IndexTagView tagView = new IndexTagView(context, tag, this);
            view = tagView.getContentView();
        }
        return view;
    }

    @Override
    public void onPrimaryItemChanged(ViewGroup container, int relativePosition, int absolutePosition, Object object) {
        // Repeated calls for the same absolute position do nothing, so loadData runs once per
        // change of selection.
        if (selectedPosition != absolutePosition) {
            selectedPosition = absolutePosition;
            notifySelection();
            if (object instanceof View) {
                View view = (View) object;
                Object tag = view.getTag();
                // If the tag is not an IndexTagView, currentTagView keeps the previous page's
                // view.
                if (tag instanceof IndexTagView) {
                    currentTagView = (IndexTagView) view.getTag();
                    currentTagView.loadData("", false, false, null, null);
                }
            }
        }
    }

    /**
     * Returns null until a primary page carrying an IndexTagView tag has been seen.
     */
    public List<View> getViews() {
        if (currentTagView == null) {
            return null;
        }
        return currentTagView.getChildViews();
    }

    public IndexTagView getCurrentTagView() {
        return currentTagView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            Object tag = view.getTag();
            if (tag instanceof IndexTagView) {
                ((IndexTagView) tag).release();
                // Listeners are unregistered only for pages whose tag is an IndexTagView.
                stateListeners.remove(position);
            }
        }
        // The base removal runs whether or not the view had a tag view.
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof View) {
            View view = (View) object;
            Object tag = view.getTag();
            // Only views whose tag implements PageSelectionListener take part in selection
            // notifications.
            if (tag instanceof PageSelectionListener) {
                stateListeners.put(position, (PageSelectionListener) tag);
            }
        }
        return object;
    }
}
