/*
 * Lets the user pick and reorder subscribed columns in two DragGridViews: a booked list and a
 * booking list, both copied from the shared AppValue lists. Outside edit mode, onResume calls
 * syncAndLoad. When SlateApplication.subscribeChanged is set, syncAndLoad refetches from the
 * server first, and then loadColumns refills both lists and refreshes the adapters through
 * refreshHandler. The first toggleEdit marks the non-fixed booked items as checked so they can be
 * dragged or removed, and taps then move items between the lists. The second toggleEdit submits
 * the order. On success the booked list is copied back into the shared list and cached, the
 * changed flag is set, and the activity finishes.
 */
package cn.com.obrafen.views.column.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.data.cache.CacheManager;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.ActivityInitializer;
import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.util.SubscribeUtils;
import cn.com.obrafen.views.R;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;
import cn.com.ralrinix.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BookActivity extends BaseActivity implements OnClickListener {
    /**
     * The adapters created in initViews keep these exact list objects, so loadColumns clears and
     * refills them in place rather than replacing them.
     */
    private List<TagInfo> bookingList = new ArrayList<TagInfo>();
    private List<TagInfo> bookedList = new ArrayList<TagInfo>();
    private DragGridView bookedGridView;
    private DragGridView bookingGridView;
    private TextView orderButton;
    private ImageView backButton;
    private BookGridAdapter bookedAdapter;
    private BookGridAdapter bookingAdapter;
    private ImageView weeklyTitleImage;
    /**
     * Public so DragGridView can read it. A long press on an unchecked item calls toggleEdit when
     * this is false.
     */
    public boolean editing = false;

    private void loadColumns() {
        bookingList.clear();
        bookedList.clear();
        // Copies the items into local lists so edits change only the screen until the order is
        // submitted. The TagInfo objects themselves are the same ones held in the shared lists.
        for (int i = 0; i < AppValue.ensubscriptColumnList.getList().size(); i++) {
            bookingList.add(AppValue.ensubscriptColumnList.getList().get(i));
        }
        for (int i = 0; i < AppValue.bookColumnList.getList().size(); i++) {
            bookedList.add(AppValue.bookColumnList.getList().get(i));
        }
        // Drops from the booking list every item equal to one in the booked list, so a column
        // shows in only one grid.
        bookingList.removeAll(bookedList);
        // The refresh goes through refreshHandler, which is created on the activity's thread, so
        // the adapters are notified there even when loadColumns runs from a data callback.
        refreshHandler.sendEmptyMessage(0);
    };

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bookedAdapter.notifyDataSetChanged();
            bookingAdapter.notifyDataSetChanged();
        }
    };

    private void initViews() {
        orderButton = (TextView) findViewById(R.id.orderordelete);
        orderButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.book_back);
        backButton.setOnClickListener(this);
        weeklyTitleImage = (ImageView) findViewById(R.id.iweekly_book_title_img);
        if (AppConfig.getAppId() == 20) {
            findViewById(R.id.select_column_title_frame).setBackgroundColor(
                    getResources().getColor(R.color.column_head));
            backButton.setImageResource(R.drawable.book_back_weekly);
            findViewById(R.id.book_weekly_nav_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.book_nav_bar).setVisibility(View.VISIBLE);
        }
        bookedGridView = (DragGridView) findViewById(R.id.booked_gridview);
        bookingGridView = (DragGridView) findViewById(R.id.booking_gridview);
        bookedAdapter = new BookGridAdapter(this, bookedList,
                BookGridAdapter.BOOKED_MODE);
        bookedGridView.setAdapter(bookedAdapter);
        bookingAdapter = new BookGridAdapter(this, bookingList,
                BookGridAdapter.BOOKING_MODE);
        bookingGridView.setAdapter(bookingAdapter);
        // In edit mode a tap moves the item to the end of the booked list, checked so it can be
        // dragged or removed. Otherwise it opens the detail page with the item under
        // "book_deatail", the key BookColumnActivity reads.
        bookingGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                if (editing) {
                    TagInfo item = bookingList.get(arg2);
                    item.setCheck(true);
                    bookedList.add(item);
                    bookingList.remove(arg2);
                    bookedAdapter.notifyDataSetChanged();
                    bookingAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(BookActivity.this,
                            BookColumnActivity.class);
                    intent.putExtra("book_deatail",
                            (Serializable) bookingList.get(arg2));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds one SubscribeColumn with flag 0 for each non-fixed booked item and one with flag 1
     * for each booking item, in grid order. Names are joined with a trailing comma: booked A
     * (fixed) and B plus booking C give "B,C,". The text is saved locally before the login check.
     */
    private void submitOrder() {
        String orderText = "";
        List<SubscribeColumn> submitList = new ArrayList<SubscribeColumn>();
        List<TagInfo> bookColumns = bookedAdapter.getItems();
        for (TagInfo columnData : bookColumns) {
            if (columnData.getIsFix() != 1) {
                SubscribeColumn column = new SubscribeColumn(columnData.getTagName(),null,
                        0);
                orderText += columnData.getTagName() + ",";
                submitList.add(column);
            }

        }
        List<TagInfo> unbookColumns = bookingAdapter.getItems();
        for (TagInfo columnData : unbookColumns) {
            SubscribeColumn column = new SubscribeColumn(columnData.getTagName(),null,
                    1);
            orderText += columnData.getTagName() + ",";
            submitList.add(column);
        }
        ActivityInitializer.saveOrder(this, orderText);
        if (PreferenceHelper.getUser(this) != null) {
            showProgress(true);
            AdvLoader.getInstance(this).subscribeColumns(
                    AppUtils.getUid(this),
                    AppUtils.getToken(BookActivity.this), submitList,
                    new DataCallback() {
                        @Override
                        public void setData(Entry entry) {
                            resetChecks();
                            AppValue.bookColumnList.getList().clear();
                            AppValue.bookColumnList.getList().addAll(
                                    bookedList);
                            CacheManager.getInstance(BookActivity.this)
                                    .setUserId(AppUtils.getUid(BookActivity.this));
                            CacheManager.getInstance(BookActivity.this)
                                    .saveBookColumns(AppValue.bookColumnList);
                            SlateApplication.subscribeChanged = true;
                            finish();
                        }
                    });
        } else {
            startActivity(new Intent(BookActivity.this, LoginActivity.class));
        }
    }

    /**
     * The booked items are the same objects held in AppValue.bookColumnList, so their check marks
     * must be cleared before leaving or they stay set in the shared list.
     */
    private void resetChecks() {
        for (int i = 0; i < bookedList.size(); i++) {
            bookedList.get(i).setCheck(false);
        }
    }

    /**
     * Fixed items never leave the booked list, and items move only in edit mode. A moved item goes
     * to the end of the booking list with its check cleared.
     */
    public void unbookColumn(int position) {
        if (bookedList.get(position).getIsFix() != 1) {
            if (editing) {
                TagInfo item = bookedList.get(position);
                item.setCheck(false);
                bookingList.add(item);
                bookedList.remove(position);
                bookedAdapter.notifyDataSetChanged();
                bookingAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public String getPageName() {
        return BookActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * 订阅有变化时先从服务器重新获取，再刷新列表
     */
    public void syncAndLoad() {
        if (SlateApplication.subscribeChanged) {
            showProgress(true);
            AdvLoader.getInstance(this).getSubscribeOrderList(
                    AppUtils.getUid(BookActivity.this),
                    AppUtils.getToken(BookActivity.this),
                    FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                        @Override
                        public void setData(Entry entry) {
                            showProgress(false);
                            SubscribeUtils.refresh(BookActivity.this);
                            loadColumns();
                        }
                    });
        } else {
            loadColumns();
        }
    }

    /**
     * When the user is not logged in, the login screen opens and editing is unchanged. Otherwise
     * the first call shows the complete label and checks every non-fixed booked item, and the
     * second call submits. editing flips in both cases, so it is false again while the submit
     * request is still pending.
     */
    public void toggleEdit() {
        if (PreferenceHelper.getUser(this) == null)
            startActivity(new Intent(BookActivity.this, LoginActivity.class));
        else {
            if (editing)
                submitOrder();
            else {
                orderButton.setText(R.string.complete);
                for (int i = 0; i < bookedList.size(); i++) {
                    if (bookedList.get(i).getIsFix() != 1) {
                        bookedList.get(i).setCheck(true);
                    }
                }
                bookedAdapter.notifyDataSetChanged();
            }
            editing = !editing;
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the check marks on the shared booked objects before the default back handling.
        resetChecks();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.book_back) {
            resetChecks();
            finish();
        } else if (v.getId() == R.id.orderordelete) {
            toggleEdit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        ActivityInitializer.init(this);
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a subscription made on the detail page shows up after
        // returning. In edit mode the unsaved order on screen is kept.
        if (!editing) {
            syncAndLoad();
        }
        super.onResume();
    }
}
