/*
 * Runs a screen for managing subscriptions, with a header holding a search entry and a wide grid
 * of origin columns above a list made of default, subscribed and unsubscribed columns in that
 * order. onCreate restores the four column lists from the "subscription" SharedPreferences and
 * builds the Handler, and onCreateView then builds the merged list, the grid and the RecyclerView,
 * so handler and drag events depend on both having run. Taps on list items arrive as message 1000
 * and move a column between the subscribed and unsubscribed lists, while drags reorder only
 * subscribed columns; both forward the change to the hosting MainActivity2. saveSubscriptions
 * posts the origin and subscribed tags to the server and writes all four lists back under the same
 * preference keys.
 */
package cn.com.obrafen.ziwu;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.ziwu.adapter.ColumnAdapter;
import cn.com.obrafen.ziwu.helper.DragCallback;
import cn.com.obrafen.ziwu.helper.DragHelper;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.obrafen.CommonApplication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import cn.com.ralrinix.util.AutoLoginHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionListFragment extends Fragment {

    /**
     * Inflated separately and added as the adapter's header, so it sits at adapter position 0 and
     * every list row's adapter position is one more than its index in mergedColumns.
     */
    private View headView;
    private View searchLayout;
    private GridView gridView;
    private RecyclerView recyclerView;

    private ColumnAdapter columnAdapter;
    private HeaderAndFooterWrapper headerAdapter;

    private ItemTouchHelper touchHelper;

    /**
     * Leading block of the list; the drag range starts after it, so these columns never move by
     * drag.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> defaultColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    private ArrayList<SubscribeOrderList.SubscribeColumn> subscribedColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    private ArrayList<SubscribeOrderList.SubscribeColumn> unsubscribedColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    /**
     * Hold the lists Gson parses from preferences in onCreate; their items are copied into the
     * working lists, which are the ones later changed and saved.
     */
    private List<SubscribeOrderList.SubscribeColumn> savedDefaultColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    private List<SubscribeOrderList.SubscribeColumn> savedSubscribedColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    private List<SubscribeOrderList.SubscribeColumn> savedUnsubscribedColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    private List<SubscribeOrderList.SubscribeColumn> savedOriginColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    /**
     * Scratch copy of originColumns used only while saveSubscriptions builds orderedColumns.
     */
    private List<SubscribeOrderList.SubscribeColumn> originSubscribedTemp = new ArrayList<SubscribeOrderList.SubscribeColumn>();

    /**
     * Concatenation of defaultColumns, subscribedColumns and unsubscribedColumns in that order; it
     * is cleared and refilled in place rather than replaced, so the list object handed to
     * ColumnAdapter stays the same one.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> mergedColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    /**
     * Data for the header grid; grid clicks flip each item's issubscribe flag here, and the list
     * is saved under the "origin" key.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> originColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();
    /**
     * Origin columns followed by subscribed columns, rebuilt on each saveSubscriptions call to
     * form the comma-joined origin tag list.
     */
    private ArrayList<SubscribeOrderList.SubscribeColumn> orderedColumns = new ArrayList<SubscribeOrderList.SubscribeColumn>();

    private Handler handler;
    private Map<Integer, SubscribeOrderList.SubscribeColumn> columnById = new HashMap<Integer, SubscribeOrderList.SubscribeColumn>();
    private List<Integer> columnIds = new ArrayList<Integer>();
    /**
     * Stays null when not logged in; saveSubscriptions uses this to choose between sending the
     * user id or the device uuid.
     */
    private UserData user = null;
    private String userId = "";
    private boolean refreshed = false;

    /**
     * Adapter positions, counting the header as 0, of where the current drag gesture started and
     * where it now is.
     */
    private int dragFromPosition = 0;
    private int dragToPosition = 0;

    private Bundle arguments;

    /**
     * Arguments go through setArguments so the fragment is built with the required no-argument
     * constructor and onCreate reads them back.
     */
    public static SubscriptionListFragment newInstance(Bundle args){
        final SubscriptionListFragment fragment = new SubscriptionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SubscriptionListFragment(){
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        arguments = getArguments();

        // Created in onCreate on the main thread, so its messages run on the UI thread and may
        // touch the lists and the adapter; headerAdapter is only set in onCreateView, so message
        // 1000 must not arrive before that.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        // msg.obj is read as an index into mergedColumns, with no header offset.
                        int position = (Integer) msg.obj;
                        // Example with 2 default and 3 subscribed columns: position 4 gives
                        // realPosition 2, the last subscribed column, which moves to unsubscribed;
                        // position 6 gives 6 - 2 - 3 = 1 in unsubscribedColumns, which is appended
                        // to the end of subscribedColumns.
                        if (position < defaultColumns.size() + subscribedColumns.size()) {
                            int realPosition = position - defaultColumns.size();
                            SubscribeOrderList.SubscribeColumn col = subscribedColumns
                                    .remove(realPosition);
                            col.setIssubscribe("0");
                            // The cast fails with a ClassCastException unless the host activity is
                            // MainActivity2; it receives "1" with the index the column had in
                            // subscribedColumns.
                            unsubscribedColumns.add(col);
                            ((MainActivity2) getActivity()).changeSubscription("1",
                                    realPosition);
                        } else {
                            int realPosition = position - defaultColumns.size()
                                    - subscribedColumns.size();
                            SubscribeOrderList.SubscribeColumn col = unsubscribedColumns
                                    .remove(realPosition);
                            col.setIssubscribe("1");
                            subscribedColumns.add(col);
                            ((MainActivity2) getActivity()).changeSubscription("0",
                                    realPosition);
                        }
                        // mergeColumns only appends, so clearing first is what stops every column
                        // appearing twice.
                        mergedColumns.clear();
                        mergeColumns();
                        headerAdapter.notifyDataSetChanged();
                        break;
                }
            }

        };

        // Only a logged-in user is read from preferences; otherwise user stays null and userId
        // stays empty.
        if (AutoLoginHelper.isLogin(getActivity())) {
            user = PreferenceHelper.getUser(getActivity());
            userId = user.getUid();
        }

        // Emptied before loading so a repeated onCreate on the same instance does not stack saved
        // columns onto old ones.
        defaultColumns.clear();
        unsubscribedColumns.clear();
        subscribedColumns.clear();
        originColumns.clear();

        Gson gson = new Gson();
        // Keys: "default", "is" for subscribed, "isnot" for unsubscribed, and "origin";
        // saveSubscriptions writes the same four.
        SharedPreferences sp = getActivity().getSharedPreferences("subscription", Context.MODE_PRIVATE);
        String defColStr = sp.getString("default", null);
        String isSubColStr = sp.getString("is", null);
        String oriColStr = sp.getString("origin", null);
        String isNotSubColStr = sp.getString("isnot", null);

        // A TypeToken keeps the element type that erasure would drop, so Gson builds
        // SubscribeColumn objects instead of generic maps.
        Type type = new TypeToken<List<SubscribeOrderList.SubscribeColumn>>() {}.getType();

        // A missing key yields null and leaves that working list empty.
        if (defColStr != null) {
            savedDefaultColumns = gson.fromJson(defColStr, type);
            for (SubscribeOrderList.SubscribeColumn column : savedDefaultColumns) {
                defaultColumns.add(column);
            }
        }

        if (isSubColStr != null) {
            savedSubscribedColumns = gson.fromJson(isSubColStr, type);
            for (SubscribeOrderList.SubscribeColumn column : savedSubscribedColumns) {
                subscribedColumns.add(column);
            }
        }

        if (isNotSubColStr != null) {
            savedUnsubscribedColumns = gson.fromJson(isNotSubColStr, type);
            for (SubscribeOrderList.SubscribeColumn column : savedUnsubscribedColumns) {
                unsubscribedColumns.add(column);
            }
        }

        if (oriColStr != null) {
            savedOriginColumns = gson.fromJson(oriColStr, type);
            for (SubscribeOrderList.SubscribeColumn column : savedOriginColumns) {
                originColumns.add(column);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){
        // Passing false for attachToRoot lets the fragment framework attach the returned view
        // itself.
        final View findView = inflater.inflate(R.layout.subscription_list, container, false);
        headView = inflater.inflate(R.layout.subscription_list_head_view, container, false);
        searchLayout = headView.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // An ArrayList goes through the Serializable overload of putExtra, so every
                // SubscribeColumn in it has to serialize for the activity to start.
                intent.putExtra("origin", originColumns);
                startActivity(intent);
            }
        });

        gridView = (GridView) headView.findViewById(R.id.gridView);

        recyclerView = (RecyclerView) findView.findViewById(R.id.head_view_subscription);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Must be filled before setupRecyclerView, which builds the adapter over mergedColumns.
        mergedColumns.clear();
        mergeColumns();

        setupGridView();
        setupRecyclerView();

        return findView;
    }

    /**
     * Appends without clearing; every caller clears mergedColumns first.
     */
    private void mergeColumns() {
        for (SubscribeOrderList.SubscribeColumn column : defaultColumns) {
            mergedColumns.add(column);
        }
        for (SubscribeOrderList.SubscribeColumn column : subscribedColumns) {
            mergedColumns.add(column);
        }
        for (SubscribeOrderList.SubscribeColumn column : unsubscribedColumns) {
            mergedColumns.add(column);
        }
    }

    private void setupRecyclerView() {

        // The adapter gets the same handler whose message 1000 moves columns between the
        // subscribed and unsubscribed lists.
        columnAdapter = new ColumnAdapter(mergedColumns, handler);

        headerAdapter = new HeaderAndFooterWrapper(columnAdapter);
        // Adding the header shifts every list row down one adapter position, which the drag
        // arithmetic below accounts for with its "- 1" terms.
        headerAdapter.addHeaderView(headView);

        recyclerView.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();

        // Dragging is enabled and swiping disabled, so items can be reordered by drag but not
        // removed by swipe.
        final DragHelper dragHelper = new DragHelper(touchCallback);
        dragHelper.attachToRecyclerView(recyclerView);
        dragHelper.setDragEnabled(true);
        dragHelper.setSwipeEnabled(false);
    }

    private DragCallback.DragListener touchCallback = new DragCallback.DragListener() {
        @Override
        public void onDragStateChanged(int state) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder itemView, int newState) {
            // Tints the row light gray while it is picked up; onClearView removes the tint.
            if (newState != ItemTouchHelper.ACTION_STATE_IDLE) {
                itemView.itemView.setBackgroundColor(Color.LTGRAY);
            }
        }

        @Override
        public void onClearView(RecyclerView recyclerView, RecyclerView.ViewHolder itemView) {
            // 0 is a fully transparent color, clearing the drag tint.
            itemView.itemView.setBackgroundColor(0);
            // Reports one move per gesture, from the start to the final position, converted to
            // subscribedColumns indices by removing the default columns and the header.
            if (dragFromPosition != dragToPosition) {
                if (dragFromPosition > defaultColumns.size()) {
                    ((MainActivity2) getActivity()).moveSubscription(dragFromPosition - defaultColumns.size() - 1,
                            dragToPosition - defaultColumns.size() - 1);
                }
            }
            // Resetting to 0 marks no drag in progress, so the next gesture records a new start.
            dragFromPosition = 0;
            dragToPosition = 0;
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (mergedColumns != null) {
                // Only moves that both start and end on subscribed rows are taken. Example with 2
                // default and 3 subscribed columns: adapter positions 3, 4 and 5 qualify, so a
                // drag from 3 to 4 is accepted and one from 2 or into 6 is refused.
                if (fromPosition > defaultColumns.size() &&
                        fromPosition < defaultColumns.size()
                                + subscribedColumns.size() + 1 &&
                        toPosition < defaultColumns.size() +
                                subscribedColumns.size() + 1
                        && toPosition > defaultColumns.size()) {
                    // 0 means no drag has started yet, because the accepted range never includes
                    // position 0. The first accepted move of a gesture records where it began, and
                    // later accepted moves only update the target.
                    if (dragFromPosition == 0) {
                        dragFromPosition = fromPosition;
                    }
                    dragToPosition = toPosition;

                    // Adapter position minus the default count minus the header gives the
                    // subscribedColumns index; position 3 above maps to index 0.
                    SubscribeOrderList.SubscribeColumn col = subscribedColumns.remove(
                            fromPosition - defaultColumns.size() - 1);
                    subscribedColumns.add(toPosition - defaultColumns.size() - 1, col);

                    // mergedColumns has no header, hence the "- 1"; for a move between
                    // neighbouring positions, removing and reinserting in subscribedColumns gives
                    // the same order as this swap, keeping the two lists aligned.
                    Collections.swap(mergedColumns, fromPosition - 1, toPosition - 1);
                    headerAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
            }
            // Returning false leaves the item where it is, for moves outside the subscribed block.
            return false;
        }
    };

    private void setupGridView() {
        // Screen width in pixels sets both each grid column's width and the grid's total width
        // below.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        CommonAdapter mAdapter = new CommonAdapter(getActivity(),
                R.layout.subscription_list_head_view_item, originColumns) {
            @Override
            protected void convert(final com.zhy.adapter.abslistview.ViewHolder holder, Object o, final int position) {
                // Reads the column from originColumns by position rather than from the adapter's
                // item argument.
                final SubscribeOrderList.SubscribeColumn column = originColumns.get(position);

                // Only the callback that receives a Bitmap acts, setting the icon for
                // column.getUrl(). The start, failure and cancel callbacks do nothing, so the icon
                // stays as laid out if loading fails.
                ImageLoader.getInstance().loadImage(column.getUrl(),
                        new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                          com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                                holder.setImageBitmap(R.id.origin_icon, loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        }
                );

                // Set on every bind so a recycled cell shows this column's flag and not the one it
                // showed before.
                if ("1".equals(column.getIssubscribe())) {
                    holder.setImageResource(R.id.origin_subscribe, R.drawable.item_has_subscribe);
                } else {
                    holder.setImageResource(R.id.origin_subscribe, R.drawable.item_has_not_subscribe);
                }
                holder.setText(R.id.origin_title, column.getEnName() + "    " + column.getCnName());
                holder.setText(R.id.origin_desc, column.getDesc());
                // The toggle only changes the in-memory flag and the icon; it reaches storage when
                // saveSubscriptions writes "origin", and a flag that is neither "1" nor "0" is
                // left unchanged.
                holder.setOnClickListener(R.id.gridView_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (originColumns.get(position).getIssubscribe().equals("1")) {
                            holder.setImageResource(R.id.origin_subscribe, R.drawable.item_has_not_subscribe);
                            originColumns.get(position).setIssubscribe("0");
                        } else if (originColumns.get(position).getIssubscribe().equals("0")) {
                            holder.setImageResource(R.id.origin_subscribe, R.drawable.item_has_subscribe);
                            originColumns.get(position).setIssubscribe("1");
                        }
                    }
                });
            }
        };

        // gridViewLength is count / 2 rounded up; for 5 columns it is 3, so the grid has 3 columns
        // in two rows with one empty cell, while 3 or fewer columns sit in a single row.
        int count = mAdapter.getCount();
        int gridViewLength;
        if (count % 2 == 0) {
            gridViewLength = count / 2;
        } else {
            gridViewLength = count / 2 + 1;
        }

        gridView.setAdapter(mAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Each column is one screen wide, so the grid spans one screen per grid column. Example: 6
        // columns on a 1080 px wide screen give a 3240 px wide grid with 3 columns, so the items
        // fill two rows.
        params.width = dm.widthPixels * (count <= 3 ? count : gridViewLength);
        // -1 is the value of MATCH_PARENT.
        params.height = -1;
        gridView.setLayoutParams(params);
        // NO_STRETCH keeps each column exactly one screen wide instead of spreading columns across
        // the grid's width.
        gridView.setColumnWidth(dm.widthPixels);
        gridView.setStretchMode(GridView.NO_STRETCH);
        if (count <= 3) {
            gridView.setNumColumns(count);
        } else {
            gridView.setNumColumns(gridViewLength);
        }
    }

    /**
     * Scrolls the list back to its first item and refreshes it.
     */
    public void refreshList() {

        if (recyclerView != null) {
            // The Handler binds to the calling thread's looper, so the scroll runs after the
            // synchronous notifyDataSetChanged below.
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            });
        }
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the subscription state to the server and then persists it; the requests run
     * asynchronously and the preferences are written without waiting for them.
     */
    public void saveSubscriptions() {
        orderedColumns.clear();
        originSubscribedTemp.clear();
        // Origin columns go first and subscribed columns after them in orderedColumns, and
        // originIds joins their originsubscribe values with commas in that order, whatever each
        // origin column's issubscribe flag is.
        for (SubscribeOrderList.SubscribeColumn column : originColumns) {
            originSubscribedTemp.add(column);
        }
        for (SubscribeOrderList.SubscribeColumn originTemp : originSubscribedTemp) {
            orderedColumns.add(originTemp);
        }
        for (SubscribeOrderList.SubscribeColumn col : subscribedColumns) {
            orderedColumns.add(col);
        }
        StringBuffer originIds = new StringBuffer();
        if (orderedColumns.size() > 0) {
            for (int i = 0; i < orderedColumns.size(); i++) {
                if (i == 0) {
                    originIds.append(orderedColumns.get(i).getOriginsubscribe());
                } else {
                    originIds.append(",");
                    originIds.append(orderedColumns.get(i).getOriginsubscribe());
                }
            }
        }
        StringBuffer ids = new StringBuffer();
        StringBuffer indexIds = new StringBuffer();
        // Positions start at 2 and count up with the subscribed order; 3 subscribed columns give
        // "2,3,4". With none subscribed, neither request is sent.
        if (subscribedColumns.size() > 0) {
            for (int i = 0; i < subscribedColumns.size(); i++) {
                if (i == 0) {
                    ids.append(subscribedColumns.get(i).getOriginsubscribe());
                    indexIds.append(String.valueOf(i+2));
                } else {
                    ids.append(",");
                    indexIds.append(",");
                    ids.append(subscribedColumns.get(i).getOriginsubscribe());
                    indexIds.append(String.valueOf(i+2));
                }
            }

            // The two branches send the same requests, keyed by "userid" when logged in and by the
            // device uuid otherwise.
            if (user != null) {
                com.lzy.okgo.request.PostRequest originSub = OkGo.post(ApiUrls.getTagSubscribeUrl())
                        .params("userid", user.getUid())
                        .params("tagname", originIds.toString());
                // Success is ignored and errors only reach the library's default handling, so a
                // failed request changes nothing locally.
                originSub.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
                com.lzy.okgo.request.PostRequest subscribe = OkGo.post(ApiUrls.getTagOrderUrl())
                        .params("userid", user.getUid())
                        .params("tagname", ids.toString())
                        .params("position", indexIds.toString());

                subscribe.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });


            } else {
                com.lzy.okgo.request.PostRequest originSub = OkGo.post(ApiUrls.getTagSubscribeUrl())
                        .params("uuid", CommonApplication.getDeviceUuid())
                        .params("tagname", originIds.toString());

                originSub.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

                com.lzy.okgo.request.PostRequest subscribe = OkGo.post(ApiUrls.getTagOrderUrl())
                        .params("uuid", CommonApplication.getDeviceUuid())
                        .params("tagname", ids.toString())
                        .params("position", indexIds.toString());

                subscribe.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
            }
        }
        // Preferences are written whether or not any request was sent; commit writes synchronously
        // and its result is not checked.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("subscription", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String def = gson.toJson(defaultColumns);
        String is = gson.toJson(subscribedColumns);
        String isNot = gson.toJson(unsubscribedColumns);
        String ori = gson.toJson(originColumns);
        editor.putString("default", def);
        editor.putString("is", is);
        editor.putString("isnot", isNot);
        editor.putString("origin", ori);
        editor.commit();
    }
}
