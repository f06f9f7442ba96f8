/*
 * Shows the home screen's columns as pages of a circular pager fed with tags, and keeps the
 * activity title, top menu and stored tag in step with the page shown. reloadTags rebuilds the tag
 * list from the app's column list, setDataForPager rebinds it, and setTitle syncs the activity;
 * setCatList and selectTag both follow this path. Touches over a child page are not intercepted,
 * and neither are vertical swipes where a page is a VerticalViewPager, so inner scrolling wins
 * over paging.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.listener.PageChangeListener;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.TagInfoLoader;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.adapter.IndexViewPagerAdapter;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.obrafen.views.widget.VerticalViewPager;
import cn.com.obrafen.widget.CircularViewPager;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IndexViewPager extends CircularViewPager<TagInfo> implements
        PageChangeListener {
    /**
     * Set in createAdapter; while it or its view list is null, interception falls back to the
     * default pager behaviour.
     */
    private IndexViewPagerAdapter adapter;
    private List<TagInfo> tagList = new ArrayList<TagInfo>();
    private View anchorView;
    // 记录最新touch点信息
    private float lastTouchX;
    private float lastTouchY;
    private double swipeAngle;// 滑动时touch点移动方向与水平方向的夹角
    private Context context;

    public IndexViewPager(Context context) {
        this(context, null);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.anchorView = anchorView;
        initPager();
    }

    /**
     * Touch事件是否在子View管辖的区域内
     */
    private boolean isTouchInChildView(MotionEvent ev) {
        // Views are checked in adapter order; the first VerticalViewPager met ends the scan with
        // the swipe-direction result.
        for (View view1 : adapter.getViews()) {
            /* 判断是否是普通(单列)浏览页 */
            if (view1 instanceof VerticalViewPager) {
                return isVerticalSwipe(ev);
            }
            Rect rect = new Rect();
            view1.getGlobalVisibleRect(rect);
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否垂直滑动
     */
    private boolean isVerticalSwipe(MotionEvent ev) {
        // Only a move can return true; a down just records the start point.
        boolean flag = false;
        // x holds the raw Y and y the raw X, so lastTouchX stores raw X and deltaY is the vertical
        // change.
        float x = ev.getRawY();
        float y = ev.getRawX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchX = y;
            lastTouchY = x;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float delatX = y - lastTouchX;
            float deltaY = x - lastTouchY;
            // Angle in degrees from atan of the vertical change over the horizontal change, both
            // absolute. 10 px right and 10 down gives 45°, which counts as vertical; 10 right and
            // 3 down gives about 17°, which does not. A purely vertical move divides by zero to
            // infinity, giving 90°. No movement gives NaN, which fails the test.
            swipeAngle = (Math.atan(Math.abs(deltaY) / Math.abs(delatX)))
                    / Math.PI * 180;
            lastTouchX = y;
            lastTouchY = x;
            if (swipeAngle > 30) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    private void initPager() {
        setOffscreenPageLimit(1);
        setListener(this);
        Field field = null;
        try {
            // Sets ViewPager's private touch-slop field to 20 px by reflection; any failure is
            // only printed and the default stays.
            field = ViewPager.class.getDeclaredField("mTouchSlop");
            field.setAccessible(true);
            field.setInt(this, 20);
            field.setAccessible(false);
            field = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置taglist
     */
    private void reloadTags() {
        tagList.clear();
        tagList.addAll(AppValue.bookColumnList.getList());
        // In column mode 1 the first column is dropped; the size check guards an empty list.
        if (CommonApplication.config.getColumnMode() == 1 && tagList.size() > 0) {
            tagList.remove(0);
        }
    }

    /**
     * 将指定栏目名称设置到顶部
     */
    private void setTitle(int position) {
        // Positions past the end, or an empty list, leave title and menu untouched.
        if ((ListUtils.isNotEmpty(tagList)) && tagList.size() > position) {
            // The context is cast to CommonMainActivity, so the pager must live in that activity.
            TagInfo info = tagList.get(position);
            ((CommonMainActivity) context).dispatchMessage(info.getTagName());
            ViewFactory.updateTag(context, info);
            if (((CommonMainActivity) context).getCurrentView() != null
                    && ((CommonMainActivity) context).getCurrentView() instanceof IndexView) {
                ((IndexView) ((CommonMainActivity) context).getCurrentView())
                        .setTopMenuSelect(info);
            }
        }
    }

    @Override
    public MyPagerAdapter<TagInfo> createAdapter(Context context,
                                                 List<TagInfo> list) {
        // Uses the context captured in the constructor, and keeps the adapter for touch handling
        // and hasCurrentContent.
        this.adapter = new IndexViewPagerAdapter(this.context, list);
        return adapter;
    }

    @Override
    public void onPageSelected(int position) {
        if (SlateApplication.config.getPageMode() == 1) {
            ViewsApplication.indexViewState.refresh();
        }
    }

    /**
     * 根据tag选中栏目
     *
     * @param tagName
     */
    public void selectTag(String tagName, boolean isAddCat) {
        // On an empty list nothing happens, even with isAddCat set.
        if (ListUtils.isNotEmpty(tagList)) {
            // The first match wins, and TextUtils.equals also matches two nulls; e.g. tags [A, B,
            // C] and "B" give 1.
            int index = -1;
            for (int i = 0; i < tagList.size(); i++) {
                if (TextUtils.equals(tagList.get(i).getTagName(), tagName)) {
                    index = i;
                    break;
                }
            }

            // An unknown tag with isAddCat is loaded asynchronously. If the result is not null, it
            // is put in front of a freshly reloaded list before rebinding. The page and title are
            // not changed here.
            if (index == -1 && isAddCat) {
                new TagInfoLoader(context, new TagInfoLoader.Callback() {

                    @Override
                    public void onLoaded(TagInfo tagInfo) {
                        if (tagInfo != null) {
                            reloadTags();
                            tagList.add(0, tagInfo);
                            setDataForPager(tagList);
                            ViewFactory.updateTag(context, tagInfo);
                        }
                    }
                }).load(tagName);
                return;
            }

            // Without isAddCat an unknown tag falls back to the first page.
            index = (index == -1) ? 0 : index;
            setCurrentItem(index, false);
            setTitle(index);
        }
    }

    /**
     * 当前栏目页是否已加载完成
     */
    public boolean hasCurrentContent() {
        IndexTagView view = adapter.getCurrentTagView();
        return view == null ? false : view.isLoaded();
    }

    @Override
    public void onPageChanged(int position) {
        setTitle(position);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the whole gesture to the child page.
        if (adapter == null || adapter.getViews() == null
                || !isTouchInChildView(ev)) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setCatList() {
        reloadTags();
        setDataForPager(tagList);
        // Re-syncs the title with the page the pager holds after rebinding.
        setTitle(getCurrentItem());
    }
}
