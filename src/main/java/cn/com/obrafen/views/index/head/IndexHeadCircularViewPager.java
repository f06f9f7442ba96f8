/*
 * Carousel pager for article items that stores the template and open mode given by its owner and
 * passes them to each IndexHeadPagerAdapter it creates. Since the adapter receives them at
 * construction, the setters must run before createAdapter; later changes do not reach an existing
 * adapter. Every touch is reported with the current page index before normal handling.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActivityInitializer;
import cn.com.obrafen.views.template.TagStyle;
import cn.com.obrafen.widget.CircularViewPager;

import java.util.List;

public class IndexHeadCircularViewPager extends CircularViewPager<ArticleItem> {
	private TagStyle template;
	private CommonArticleActivity.ArticleOpenMode articleType;
	private Context context;

	public IndexHeadCircularViewPager(Context context) {
		this(context, null);
		this.context = context;
	}

	public IndexHeadCircularViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public MyPagerAdapter<ArticleItem> createAdapter(Context context,
			List<ArticleItem> data) {
		return new IndexHeadPagerAdapter(context, data, template,
				articleType);
	}

	public void setArticleType(CommonArticleActivity.ArticleOpenMode articleType) {
		this.articleType = articleType;
	}

	public void setTemplate(TagStyle template) {
		this.template = template;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reported before super handles the event, so the index is the page shown before this
		// gesture moves the pager.
		ActivityInitializer.onPagerTouch(context, getCurrentItem());
		return super.onTouchEvent(event);
	}

}
