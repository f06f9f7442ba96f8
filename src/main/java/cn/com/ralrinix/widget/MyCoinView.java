/*
 * Shows a coin balance and the list of coin records, with an entry to the usage notice screen. The
 * constructor inflates the layout, binds the inner RecordAdapter to the list and calls setData
 * with a fresh UserCoin.Data, so balance and empty tip are set before real data arrives; the host
 * calls setData again with loaded data. The records list belongs to this view, is refilled from
 * the data on each setData and is read directly by the adapter.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrinix.MyCoinUseNoticeActivity;
import cn.com.ralrinix.R;
import cn.com.ralrinix.model.UserCoin;
import cn.com.ralrinix.util.AvatarImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的金币页：余额、收支记录，及金币使用说明的入口
 */
public class MyCoinView {
    private Activity activity;
    private View view;
    private View backButton;
    private TextView coinText;
    private View noTip;
    /**
     * A separate list from the data's own record list; setData copies elements into it.
     */
    private List<UserCoin.Record> records = new ArrayList<UserCoin.Record>();
    private RecordAdapter adapter = new RecordAdapter();

    public MyCoinView(final Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.my_coin_view, null);
        backButton = view.findViewById(R.id.my_coin_back);
        coinText = (TextView) view.findViewById(R.id.my_coin_num);
        noTip = view.findViewById(R.id.my_coin_no_record);
        ((ListView) view.findViewById(R.id.my_coin_list)).setAdapter(adapter);
        view.findViewById(R.id.my_coin_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MyCoinUseNoticeActivity.class));
            }
        });
        // Fills the view from a fresh UserCoin.Data before any real data is set.
        setData(new UserCoin.Data());
    }

    public View getView() {
        return view;
    }

    public View getBackButton() {
        return backButton;
    }

    public void setData(UserCoin.Data data) {
        coinText.setText(String.valueOf(data.getCoin()));
        // Clearing before addAll makes setData replace the records rather than append them.
        records.clear();
        records.addAll(data.getRecordList());
        // The no-record tip shows exactly when the list is empty.
        noTip.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public UserCoin.Record getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused but their children are looked up again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.my_coin_record_item,
                        parent, false);
            }
            UserCoin.Record record = getItem(position);
            ((TextView) convertView.findViewById(R.id.coin_record_desc)).setText(record.getDesc());
            ((TextView) convertView.findViewById(R.id.coin_record_time)).setText(
                    AvatarImageLoader.formatTime(record.getTime()));
            TextView coin = (TextView) convertView.findViewById(R.id.coin_record_num);
            // Positive amounts get a plus sign: 5 shows "+5", -3 shows "-3" and 0 shows "0".
            coin.setText(record.getCoin() > 0 ? "+" + record.getCoin()
                    : String.valueOf(record.getCoin()));
            // Only positive amounts are green; zero and negative amounts use red.
            coin.setTextColor(activity.getResources().getColor(
                    record.getCoin() > 0 ? R.color.my_coin_green_color : R.color.red));
            return convertView;
        }
    }
}
