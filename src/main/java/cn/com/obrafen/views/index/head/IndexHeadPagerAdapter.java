/*
 * Builds carousel pages from article items: each page is laid out by an AtlasPageBuilder from the
 * template's focus item, bound to its article, and the builder is tagged onto the view.
 * instantiateItem maps the loop position into the list by modulo. onPrimaryItemChanged recovers
 * the shown page's builder and keeps its view map, which getItemViews exposes for the header's
 * video check.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.adapter.MyPagerAdapter;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.AdHelper;
import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.builder.AtlasPageBuilder;
import cn.com.obrafen.views.template.TagStyle;

import java.util.HashMap;
import java.util.List;

public class IndexHeadPagerAdapter extends MyPagerAdapter<ArticleItem> {
	private TagStyle template;
	private HashMap<String, View> itemViews;
	private CommonArticleActivity.ArticleOpenMode articleType;
	/**
	 * Starts at -1 so the first primary-item call always counts as a change.
	 */
	private int currentPosition = -1;
	private Context context;

	public IndexHeadPagerAdapter(Context context, List<ArticleItem> data,
			TagStyle template, CommonArticleActivity.ArticleOpenMode articleType) {
		super(context, data);
		this.context = context;
		this.template = template;
		this.articleType = articleType;
	}

	public View createItemView(ArticleItem item, int position) {
		View v = null;
		// Without a template an untagged empty view is returned, so onPrimaryItemChanged leaves
		// itemViews as it was.
		if (template == null) {
			v = new View(baseContext);
		} else {
			AtlasPageBuilder pager = new AtlasPageBuilder(baseContext, null);
			v = pager.createView(template.getFocusItem().getData(), null,
					template.getConfig());
			pager.bindArticle(item, position, articleType);
			// The tag lets onPrimaryItemChanged recover this builder from the page view.
			v.setTag(R.id.focus_article, pager);
		}
		return v;
	}

	@Override
	public void onPrimaryItemChanged(ViewGroup container, int first, int position, Object object) {

		// Only a change of position refreshes itemViews; repeated calls for the same page do
		// nothing. If the new page has no builder tag, the position is still recorded but
		// itemViews keeps the previous page's map.
		if (currentPosition != position) {
			currentPosition = position;
			if (object instanceof View
					&& ((View) object).getTag(R.id.focus_article) instanceof AtlasPageBuilder) {
				AtlasPageBuilder pager = (AtlasPageBuilder) ((View) object)
						.getTag(R.id.focus_article);
				itemViews = pager.getViewMap();
			}
		}
	}

	public HashMap<String, View> getItemViews() {
		return itemViews;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (AppConfig.getAppType() == 20) {
			AdHelper.prepareAd(context);
		}
		// The list must be non-empty. For example, a list of size 3 at position 7 maps to article
		// 1.
		int realPosition = position % list.size();
		View view = createItemView(list.get(realPosition), realPosition);
		container.addView(view);
		return view;
	}
}
