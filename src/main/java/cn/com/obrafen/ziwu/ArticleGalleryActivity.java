/*
 * Full-screen picture gallery. The intent supplies image URLs, a shared title and description, and
 * a start index. Each URL becomes a single-picture ArticleItem, paged by a ViewPager with a circle
 * indicator bound to it; the caption follows the selected page, and the share button shares the
 * item on screen.
 */
package cn.com.obrafen.ziwu;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity2;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.share.ShareUtils;
import cn.com.obrafen.ziwu.adapter.MyArticleGalleryAdapter;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 图集详情页
 * 
 */
public class ArticleGalleryActivity extends BaseActivity2 implements View.OnClickListener {

	private Context context;
	private ViewPager viewPager;
	private MagicIndicator magicIndicator;
	private TextView titleView;

	/**
	 * Stays an empty list when the intent has no extras, and then no pages or indicator are built.
	 */
	private List<String> urlList = new ArrayList<String>();
	private List<ArticleItem> articleItems = new ArrayList<ArticleItem>();
	private String title;
	private String desc;
	/**
	 * 0 when the extras hold no INDEX.
	 */
	private int index;// 默认显示图集中第几个图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_gallery);
		context = this;

		readIntentExtras();
		initViews();
	}

	/**
	 * 读取Intent传入的参数
	 */
	private void readIntentExtras() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			urlList = data.getStringArrayList("URL_LIST");
			title = data.getString("TITLE");
			desc = data.getString("DESC");
			index = data.getInt("INDEX");
		}
	}

	/**
	 * 初始化布局
	 */
	protected void initViews() {
		viewPager = (ViewPager) findViewById(R.id.article_gallery_viewpager);
		magicIndicator = (MagicIndicator) findViewById(R.id.head_view_magic_indicator);
		titleView = (TextView) findViewById(R.id.article_gallery_title);
		// The caption starts as the description, before any page is selected.
		titleView.setText(desc);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		loadGalleryItems();
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Every item gets the same description in loadGalleryItems, so the caption text
				// stays the same across pages.
				titleView.setText(articleItems.get(position).getDesc());
			}
		});
	}

	/**
	 * 初始化图集指示条
	 */
	private void initIndicator() {
		CircleNavigator circleNavigator = new CircleNavigator(this);
		// One circle per item; the same count is passed to bind so that the indicator matches the
		// adapter's pages.
		circleNavigator.setCircleCount(articleItems.size());
		circleNavigator.setCircleColor(Color.WHITE);
		magicIndicator.setNavigator(circleNavigator);
		ViewPagerHelper.bind(magicIndicator, viewPager, articleItems.size());
	}

	private void loadGalleryItems() {
		if (ListUtils.isNotEmpty(urlList)) {
			for (int i = 0; i < urlList.size(); i++) {
				ArticleItem item = new ArticleItem();
				ArticleItem.Picture pic = new ArticleItem.Picture();
				pic.setUrl(urlList.get(i));
				item.getPicList().add(pic);
				item.setTitle(title);
				item.setDesc(desc);
                articleItems.add(item);
			}
            // The indicator is built only after the list is filled so that its circle count is
            // right. The adapter is set next, and only then can setCurrentItem move to the start
            // index.
            initIndicator();
            viewPager.setAdapter(new MyArticleGalleryAdapter(articleItems, ArticleGalleryActivity.this));
			// For example, three URLs with INDEX 1 open on the second picture.
			viewPager.setCurrentItem(index);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.share:
				int position = viewPager.getCurrentItem();
				// The bounds check makes share do nothing when the gallery is empty.
				if (ListUtils.isNotEmpty(articleItems)
						&& articleItems.size() > position) {
					ShareUtils.share(context,
							articleItems.get(position), 0);
				}
				break;
			default:
				break;
		}
	}
}
