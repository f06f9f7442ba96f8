/*
 * Builds a column list screen: the constructor inflates a layout, then sets up a header from the
 * column setting, a footer of fixed rows, and a ColumnAdapter on the list, in that order. setData
 * refills the adapter from a TagInfoList entry, scrolls to the top, notifies the shared column
 * callback and shows or hides the add-column frame from two subscription flags. setViewFooter and
 * setViewWidth change the built views later, so they need initViews2 to have run.
 */
package cn.com.obrafen.views.column;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.views.AboutActivity;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.views.ViewsMainActivity;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.config.ViewConfig;
import cn.com.obrafen.views.config.ViewConfigFactory;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.obrafen.views.builder.AtlasPageBuilder;
import cn.com.obrafen.widget.BaseView;
import cn.com.obrafen.widget.BookDialog;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class NewColumnView extends BaseView implements
		DataCallback {
	private LinearLayout footerLayout;
	private AtlasPageBuilder headerView;
	private ViewConfig columnConfig;
	private View addColumnFrame;
	private Context context;
	private ListView columnList;
	private ColumnAdapter columnAdapter;
	private TextView tipView;
	private RelativeLayout columnHead;

	public interface ColumnChangeListener {
		void onColumnChanged(boolean haveOrder);
	}

	public NewColumnView(Context context) {
		this(context, null);
	}

	public NewColumnView(Context context, AttributeSet set) {
		super(context, set);
		this.context = context;
		initViews2();
	}

	@Override
	protected void retryLoad() {

	}
	
	/**
	 * Renders a single footer row by giving a fresh ColumnAdapter a one-item list whose only field
	 * set is the adapter id, then taking the view for position 0 with no convert view and no
	 * parent. The type passed in is the only data the row gets.
	 */
	private View createItemView(int adapterType) {
		ColumnAdapter adapter = new ColumnAdapter(context, columnConfig);
		TagInfo info = new TagInfo();
		info.setAdapter_id(adapterType);
		List<TagInfo> list = new ArrayList<TagInfo>();
		list.add(info);
		adapter.setItems(list);
		return adapter.getView(0, null, null);
	}

	@SuppressLint("InflateParams")
	private void initViews2() {
		// Loaded first because every later init step reads columnConfig.
		columnConfig = ViewConfigFactory.getInstance(context).getViewConfig();
		addView(LayoutInflater.from(context).inflate(
				R.layout.new_column_view, null));
		columnHead = (RelativeLayout) findViewById(R.id.column_head);
		columnList = (ListView) findViewById(R.id.column_list);
		addColumnFrame = findViewById(R.id.add_column_frame);
		tipView = (TextView) findViewById(R.id.column_tip);
		if (AppConfig.getAppId() == 20
				|| AppConfig.getAppId() == 37) {
			((TextView) findViewById(R.id.add_column_text))
					.setTextColor(-1);
		}
		ViewFactory.applyTheme(findViewById(R.id.column_contain),
				columnConfig.getThemeColor());
		// The header and footer are attached to the list before initList sets the adapter.
		initHeader();
		initFooter();
		initList();
	}

	 

	private void initHeader() {
		headerView=new AtlasPageBuilder(context, null);
		View view = headerView.createView(columnConfig.getColumnSetting().getHeadData(),
				null,"");
		// Head style 1 pins the header above the list inside columnHead, replacing what was there.
		// Any other style makes it a scrolling list header, which needs AbsListView.LayoutParams
		// (match parent width, wrap content height).
		if (columnConfig.getColumnSetting().getHeadStyle() == 1) {
			columnHead.removeAllViews();
			columnHead.addView(view);
		} else {
			view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
			columnList.addHeaderView(view);
		}
		// The click casts the context to CommonMainActivity, so this view must be created with
		// that activity as its context.
		addColumnFrame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((CommonMainActivity)context).onAppReady();
			}
		});
	}

	private void initList() {
		columnAdapter = new ColumnAdapter(context, columnConfig);
		columnList.setAdapter(columnAdapter);
	}

	@SuppressWarnings("deprecation")
	private void initFooter() {
		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		// Top padding is zero for two app ids and the dp10 dimension for every other app.
		int top = (AppConfig.getAppId() == 32 || AppConfig.getAppId() == 33) ? 0
				: context.getResources().getDimensionPixelSize(
						R.dimen.dp10);
		footerLayout.setPadding(0, top, 0, 0);
		// The about row is added only when the about URL is non-empty. A tap opens AboutActivity
		// and casts the context to Activity to set the enter animation.
		if (!TextUtils.isEmpty(columnConfig.getAboutUrl())) {
			 View view = createItemView(1);
			 view.setOnClickListener(new OnClickListener() {
					@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									AboutActivity.class);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(
									R.anim.down_in, R.anim.hold);
					}
				});
			 footerLayout.addView(view);
		}
		// The book row is added only when the book URL is non-empty. A tap opens a BookDialog with
		// that URL.
		if (!TextUtils.isEmpty(columnConfig.getBookUrl())) {
			View view = createItemView(2);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new BookDialog(context, columnConfig.getBookUrl(), false);
				}
			});
			footerLayout.addView(view);
		}
		// The type 4 row is added in every case and gets no click listener here.
		View updateView = createItemView(4);
		footerLayout.addView(updateView);
		columnList.addFooterView(footerLayout);
	}

	public TextView getTip() {
		return tipView;
	}

	@Override
	public void setData(Entry entry) {
		// Clearing first means an entry of another type, or an empty list, leaves the list empty
		// instead of showing old items.
		columnAdapter.clear();
		if (entry instanceof TagInfoList) {
			TagInfoList item = (TagInfoList) entry;
			if (ListUtils.isNotEmpty(item.getList())) {
				columnAdapter.setItems(item.getList());
				columnAdapter.setTotalCount(item.getList().size());
			}
		}
		// Jumps to the first row only when there is at least one item.
		if (columnAdapter.getCount() > 0) {
			columnList.setSelection(0);
		}
		// The shared callback is called only when this view sits in ViewsMainActivity, always with
		// haveOrder false.
		if (context instanceof ViewsMainActivity && ViewsApplication.columnCallback != null) {
			ViewsApplication.columnCallback.onColumnChanged(false);
		}
		// The add-column frame shows only when both the app info subscribe flag and the config
		// subscribe flag equal 1. Otherwise it is GONE.
		if (AppValue.appInfo.getHaveSubscribe() == 1&&SlateApplication.config.getSubscribeFlag()==1)
			addColumnFrame.setVisibility(View.VISIBLE);
		else
			addColumnFrame.setVisibility(View.GONE);

	}

	/**
	 * Removes footerLayout and adds it back so the given view sits above it and the fixed rows
	 * stay last. A null view changes nothing.
	 */
	public void setViewFooter(View view) {
		if (view != null) {
			columnList.removeFooterView(footerLayout);
			columnList.addFooterView(view);
			columnList.addFooterView(footerLayout);
		}
	}

	/**
	 * Scales the header's "column_log" view height by width / screen width. This runs only when
	 * the head width setting is non-zero and the header has that view. The product is taken before
	 * the division, so height 200 with width 540 on a 1080 screen gives 200*540/1080 = 100.
	 */
	public void setViewWidth(int width) {
		if (columnConfig.getColumnSetting().getHeadWidth() != 0
				&& headerView != null
				&& headerView.getViewMap().containsKey(
						"column_log")) {
			View headIcon  = headerView.getViewMap().get(
					"column_log");
			headIcon.getLayoutParams().height = headIcon.getLayoutParams().height
					* width
					/ CommonApplication.screenWidth;

		}
	}

}
