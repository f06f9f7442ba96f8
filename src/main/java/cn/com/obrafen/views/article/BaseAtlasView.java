/*
 * Shows an article's pages in an AtlasViewPager whose layout comes from the configured atlas
 * factory. setupViews builds that layout and takes the pager, header and page controller from one
 * AtlasPageBuilder; setValuesForWidget then fills the pager from the article's page URL list. Page
 * changes update the controller, move the indicator dots and slide the header out on the first
 * page or back in elsewhere, and page taps toggle the header. headerHidden is shared by both
 * handlers, so each animates in the right direction.
 */
package cn.com.obrafen.views.article;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.listener.PageChangeListener;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.ArticleItem.PhonePageList;
import cn.com.obrafen.util.DensityUtil;
import cn.com.obrafen.util.ViewLocationUtil;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.adapter.AtlasAdapter;
import cn.com.obrafen.views.model.ArticleViewFactory;
import cn.com.obrafen.views.config.ViewConfigFactory;
import cn.com.obrafen.views.builder.AtlasPageBuilder;
import cn.com.obrafen.views.builder.controller.AtlasPageController;
import cn.com.obrafen.widget.AtlasViewPager;
import cn.com.obrafen.widget.CommonAtlasView;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseAtlasView extends CommonAtlasView {
    protected Context context;

    protected AtlasViewPager atlasViewPager;

    private AtlasAdapter atlasAdapter;

    /**
     * Filled by pageController.initDots with one image per page.
     */
    private List<ImageView> dotViews = new ArrayList<ImageView>();

    private ArticleViewFactory pageFactory;

    private List<PhonePageList> pageList;

    private AtlasPageController pageController;

    /**
     * Both handlers flip this before animating, so the next animation starts from the header's
     * current state.
     */
    private boolean headerHidden = false;

    private RelativeLayout headerLayout;

    /**
     * Base translationY of the header. Example: screen height 1920, status bar 60 and 80dp at
     * density 3 (240px) give 1620.
     */
    private int slideDistance;

    // 当前显示的article对象
    private ArticleItem article;

    private PageChangeListener pageChangeListener = new PageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Ignores positions past the end: with 3 pages, position 3 returns early.
            if (pageList == null || pageList.size() < position + 1) {
                return;
            }
            pageController.setPageData(pageList.get(position), article);
            pageController.setCurrentPage(pageList, position);

            /* 设置指示点 */
            for (int i = 0; i < dotViews.size(); i++) {
                // The guard keeps position below the list size, so the modulo leaves it unchanged.
                if (i == position % pageList.size()) {
                    dotViews.get(i).setImageResource(R.drawable.dot_active);
                } else {
                    dotViews.get(i).setImageResource(R.drawable.dot);
                }
            }
            // 渐变隐藏显示头
            int[] viewLocateXY = ViewLocationUtil.getLocation(headerLayout);
            // Element 1 of the header's on-screen location serves as the distance the header
            // slides.
            int viewHeight = viewLocateXY[1];
            // Animates only when the hidden state changes, so swiping between later pages does not
            // repeat the animation.
            if (position == 0 && !headerHidden) {
                headerHidden = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(headerLayout, "translationY", slideDistance,
                        slideDistance - viewHeight);
                animator.setDuration(200);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            } else if (position != 0 && headerHidden) {
                headerHidden = false;
                ObjectAnimator animator = ObjectAnimator.ofFloat(headerLayout, "translationY", slideDistance
                        - viewHeight, slideDistance);
                animator.setDuration(200);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        }

        @Override
        public void onPageScrolled(int position) {
        };
    };

    public BaseAtlasView(Context context, boolean isColumn) {
        super(context);
        this.context = context;
        setupViews(isColumn);
    }

    protected void setupViews(boolean isColumn) {
        // Screen height minus status bar minus 80dp, converted to pixels.
        slideDistance = ViewsApplication.screenHeight - ViewsApplication.statusBarHeight
                - DensityUtil.dip2px(context, 80.0F);
        addView(LayoutInflater.from(context).inflate(R.layout.atlas, null));
        initViews();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.atlas_layout);
        pageFactory = ViewConfigFactory.getInstance(context).getAtlasFactory(isColumn);
        AtlasPageBuilder pageBuilder = new AtlasPageBuilder(context, null);
        // The pager, header and controller all come from this same builder, so they belong to the
        // view just added.
        layout.addView(pageBuilder.createView(pageFactory.getData(), null, ""));
        pageController = pageBuilder.getController();
        atlasViewPager = pageController.getViewPager();
        headerLayout = pageController.getHeaderLayout();
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    @Override
    public AtlasViewPager getAtlasViewPager() {
        return atlasViewPager;
    }

    @Override
    public int getCurrentIndex() {
        // -1 until an article with pages has installed an adapter.
        return atlasAdapter == null ? -1 : atlasAdapter.getCurrentPosition();
    }

    @Override
    protected void setValuesForWidget(ArticleItem data) {
        article = data;
        pageList = data.getPageUrlList();
        // With no pages nothing is rebuilt, so the pager keeps any earlier adapter.
        if (ListUtils.isNotEmpty(pageList)) {
            atlasAdapter = new AtlasAdapter(context, pageFactory);
            atlasAdapter.setPageList(pageList);
            // A tap slides a hidden header back to slideDistance and otherwise slides it up by its
            // on-screen y.
            atlasAdapter.setListener(new MyPagerAdapter.OnPageClickListener() {
                @Override
                public void onPageClick(View v, int position) {
                    int[] viewLocateXY = ViewLocationUtil.getLocation(headerLayout);
                    int viewHeight = viewLocateXY[1];
                    if (headerHidden) {
                        headerHidden = false;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(headerLayout, "translationY", slideDistance
                                - viewHeight, slideDistance);
                        animator.setDuration(200);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                    } else {
                        headerHidden = true;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(headerLayout, "translationY", slideDistance,
                                slideDistance - viewHeight);
                        animator.setDuration(200);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                    }
                }
            });
            atlasViewPager.setAdapter(atlasAdapter);
            // The adapter is installed before the page-change listener is attached.
            atlasViewPager.setValue(pageList.size());
            atlasViewPager.setListener(pageChangeListener);
            // Dots are created for the pages before the controller receives the list.
            pageController.initDots(pageList, dotViews);
            pageController.setPageList(pageList);
        }
    }

}
