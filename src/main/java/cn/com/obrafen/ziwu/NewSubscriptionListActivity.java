/*
 * Lets a user choose which columns to subscribe to and returns that choice to the caller. onCreate
 * reads the logged-in user's id. loadColumns fetches the column list and keeps the enabled
 * columns. setupColumns groups and orders them into sortedColumns, and setupGrid shows that list
 * with a toggle on each row. All the lists hold the same SubscribeColumn objects, so a toggle in
 * the grid changes the objects that the commit button returns with RESULT_OK as the "subscription"
 * extra.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.ziwu.util.PositionComparator;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.util.AutoLoginHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;

public class NewSubscriptionListActivity extends Activity {

    private TextView commitButton;

    private GridView gridView;

    private ArrayList<SubscribeColumn> enabledColumns = new ArrayList<SubscribeColumn>(); // 存放接口上获取的栏目的数组
    private ArrayList<SubscribeColumn> subscribedColumns = new ArrayList<SubscribeColumn>(); // 存放已订阅栏目的数组
    private ArrayList<SubscribeColumn> unsubscribedColumns = new ArrayList<SubscribeColumn>(); // 存放未订阅栏目的数组
    private ArrayList<SubscribeColumn> defaultColumns = new ArrayList<SubscribeColumn>(); // 存放默认订阅栏目的数组
    private ArrayList<SubscribeColumn> sortedColumns = new ArrayList<SubscribeColumn>(); // 排序好的栏目数组
    private UserData user = null;
    /**
     * Stays empty when no user is logged in, and is sent to the column request as it is.
     */
    private String userId = "";


    private void initViews() {
        gridView = (GridView) findViewById(R.id.mGridView);
        commitButton = (TextView) findViewById(R.id.commit_button);

    }

    private void loadColumns() {
        // The callback rebuilds enabledColumns but builds the grid only when the result is a
        // SubscribeOrderList. Any other result leaves the grid empty and gives the commit button
        // no listener.
        AdvLoader.getInstance(this).getSubscribeOrderList(userId, AppUtils.getToken(NewSubscriptionListActivity.this), FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
            @Override
            public void setData(Entry data) {
                if (data instanceof SubscribeOrderList) {
                    SubscribeOrderList subList = (SubscribeOrderList) data;
                    enabledColumns.clear();
                    for (SubscribeColumn columnInfo : subList.getColumnList()) {
                        // Only an enablesubscribe of exactly "1" keeps a column. With any other
                        // value the column is left out of both the grid and the returned list.
                        if ("1".equals(columnInfo.getEnablesubscribe())) {
                            enabledColumns.add(columnInfo);
                        }
                    }
                    // setupColumns must run first because setupGrid builds its adapter over
                    // sortedColumns, which setupColumns fills.
                    setupColumns();
                    setupGrid();
                }
            }
        });
    }

    private void setupColumns() {
        /** 将从接口获取到的栏目数据分类整理 */
        for (final SubscribeColumn item : enabledColumns) { // 从接口获取栏目数据，进行分类
            // The branches are tried in order, so a default column goes to defaultColumns whatever
            // its issubscribe is. Only an originsubscribe starting with "cat" puts a column in a
            // group. For example, a column with "tag5" is still returned on commit but never shown
            // in the grid.
            if ("1".equals(item.getDeaultsubscribe()) && item.getOriginsubscribe().startsWith("cat")) {
                this.defaultColumns.add(item); // 默认订阅栏目数组
            } else if (item.getOriginsubscribe().startsWith("cat") && item.getIssubscribe().equals("1")) {
                this.subscribedColumns.add(item); // 已订阅栏目数组
            } else if (item.getOriginsubscribe().startsWith("cat") && item.getIssubscribe().equals("0")) {
                this.unsubscribedColumns.add(item); // 未订阅栏目数组
            }
        }

        /** 对已订阅栏目和未订阅栏目按照后台设置的值来排序 */
        for (SubscribeColumn item : this.subscribedColumns) {
            // Blank positions become "0" before sorting; the default group skips this step.
            if ("".equals(item.getPositionNum())) {
                item.setPositionNum("0");
            }
        }

        for (SubscribeColumn item : this.unsubscribedColumns) {
            if ("".equals(item.getPositionNum())) {
                item.setPositionNum("0");
            }
        }

        Collections.sort(this.defaultColumns, new PositionComparator());
        Collections.sort(this.subscribedColumns, new PositionComparator());
        Collections.sort(this.unsubscribedColumns, new PositionComparator());

        /** 整合栏目数据 */
        for (SubscribeColumn item : this.defaultColumns) {
            sortedColumns.add(item);
        }

        for (SubscribeColumn item : this.subscribedColumns) {
            sortedColumns.add(item);
        }

        for (SubscribeColumn item : this.unsubscribedColumns) {
            sortedColumns.add(item);
        }

        // The listener is set only once data has arrived, so tapping commit earlier does nothing.
        // It returns enabledColumns, so columns left out of the grid go back too, and every column
        // carries any toggle changes.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("subscription", enabledColumns);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void setupGrid() {
        final CommonAdapter adapter = new CommonAdapter(this, R.layout.subscription_gridview_item, sortedColumns) {
            @Override
            protected void convert(final ViewHolder holder, Object t, final int position) {
                // A recycled convert view may still hold a Glide target from an earlier bind. It
                // is cleared first, so a late bitmap cannot land in this row's image.
                Object pending = holder.getConvertView().getTag(R.id.subscribe_img);
                if (pending instanceof SimpleTarget) {
                    Glide.with(NewSubscriptionListActivity.this).clear((SimpleTarget<?>) pending);
                    holder.getConvertView().setTag(R.id.subscribe_img, null);
                }
                if ("".equals(sortedColumns.get(position).getUrl())) { // 默认的封面图片
                    holder.setImageResource(R.id.subscribe_img, R.drawable.subscription_list_default);
                } else { // 从文细接口取到的封面图片
                    // The placeholder is set before the load, so a recycled row does not show the
                    // previous row's cover while the new one downloads.
                    holder.setImageResource(R.id.subscribe_img, R.drawable.subscription_list_default);
                    SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                            holder.setImageBitmap(R.id.subscribe_img, bitmap);
                        }
                    };
                    Glide.with(NewSubscriptionListActivity.this)
                            .asBitmap()
                            .load(sortedColumns.get(position).getUrl())
                            .into(target);
                    // Storing the target under the image id lets the next bind of this view cancel
                    // it.
                    holder.getConvertView().setTag(R.id.subscribe_img, target);
                }

                // A default column is always drawn as selected. Its listener is set to null, so a
                // listener left on a recycled view by another row cannot toggle it.
                if (sortedColumns.get(position).getDeaultsubscribe().equals("1")) { // 本地设置是默认订阅的栏目，始终为点选状态
                    holder.setImageResource(R.id.subscribe_btn, R.drawable.new_subscription_item_click);
                    holder.setOnClickListener(R.id.subscribe_btn, null);
                } else {
                    if (sortedColumns.get(position).getIssubscribe().equals("0")) { // 未订阅的栏目
                        holder.setImageResource(R.id.subscribe_btn, R.drawable.new_subscription_disclicked);
                    } else { // 已订阅的栏目
                        holder.setImageResource(R.id.subscribe_btn, R.drawable.new_subscription_item_click);
                    }

                    /** 设置点击按钮 */
                    holder.setOnClickListener(R.id.subscribe_btn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sortedColumns.get(position).getDeaultsubscribe().equals("1")) { // 本地设置是默认订阅的栏目，始终为点选状态

                                holder.setImageResource(R.id.subscribe_btn, R.drawable.new_subscription_item_click);
                            } else {
                                // A tap flips issubscribe between "0" and "1" on the shared column
                                // object and swaps the icon. For example, a column at "0" becomes
                                // "1" and goes back to the caller as subscribed, while its place
                                // in the grid does not move.
                                if (sortedColumns.get(position).getIssubscribe().equals("0")) { // 修改未订阅的栏目为已订阅，只改变点选状态和issubscribe的值

                                    sortedColumns.get(position).setIssubscribe("1");
                                    holder.setImageResource(R.id.subscribe_btn, R.drawable.new_subscription_item_click);

                                } else { // 修改已订阅的栏目为未订阅，只改变点选状态和issubscribe的值

                                    sortedColumns.get(position).setIssubscribe("0");
                                    holder.setImageResource(R.id.subscribe_btn, R.drawable.new_subscription_disclicked);

                                }
                            }
                        }
                    });
                }

                holder.setText(R.id.subscribe_cname, sortedColumns.get(position).getCnName());
                holder.setText(R.id.subscribe_ename, "#" + sortedColumns.get(position).getEnName());
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView, so the layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (AutoLoginHelper.isLogin(this)) {
            user = PreferenceHelper.getUser(this);
            userId = user.getUid();
        }

        setContentView(R.layout.new_subscription_list);

        initViews();
        // initViews must run first, because the data callback uses commitButton and gridView.
        loadColumns();
    }
}
