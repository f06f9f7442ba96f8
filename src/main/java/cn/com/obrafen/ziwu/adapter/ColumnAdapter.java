/*
 * Binds subscription columns to rows showing their two names and a subscribed or unsubscribed
 * icon. The adapter changes nothing itself: a tap on a non-default row only posts the column's
 * current index to the handler, and whoever handles the message makes any change to the
 * subscription and the list. It keeps a reference to the caller's list, so reordering done there
 * is seen both when binding and in the click lookup.
 */
package cn.com.obrafen.ziwu.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.ziwu.R;

/**
 * 订阅栏目列表：默认栏目、已订阅栏目、未订阅栏目依次排列。
 * 点击非默认栏目时向handler发送what为1000、obj为该栏目在列表中位置的消息。
 */
public class ColumnAdapter extends RecyclerView.Adapter<ColumnAdapter.ColumnHolder> {

    /**
     * The handler receiving these messages has to test for this same what value.
     */
    private static final int MSG_CHANGE_SUBSCRIPTION = 1000;

    private ArrayList<SubscribeColumn> columns;
    private Handler handler;

    public ColumnAdapter(ArrayList<SubscribeColumn> columns, Handler handler) {
        this.columns = columns;
        this.handler = handler;
    }

    @Override
    public ColumnHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subscription_list_item, parent, false);
        return new ColumnHolder(view);
    }

    @Override
    public void onBindViewHolder(ColumnHolder holder, int position) {
        final SubscribeColumn column = columns.get(position);
        holder.cnName.setText(column.getCnName());
        holder.enName.setText(column.getEnName());
        final boolean isDefault = "1".equals(column.getDeaultsubscribe());
        // A default column shows as subscribed whatever its issubscribe value is.
        if (isDefault || "1".equals(column.getIssubscribe())) {
            holder.subscribeIcon.setImageResource(R.drawable.item_has_subscribe);
        } else {
            holder.subscribeIcon.setImageResource(R.drawable.item_has_not_subscribe);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认栏目始终订阅，不可取消
                if (isDefault) {
                    return;
                }
                // Rows may have been dragged since binding, so the current place of the column
                // is looked up at click time.
                int index = columns.indexOf(column);
                // indexOf compares with equals and returns -1 once the column has left the list,
                // in which case the tap is dropped.
                if (index < 0) {
                    return;
                }
                // The index is boxed into obj, so the receiver reads it back as an Integer.
                Message msg = handler.obtainMessage(MSG_CHANGE_SUBSCRIPTION, Integer.valueOf(index));
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return columns == null ? 0 : columns.size();
    }

    static class ColumnHolder extends RecyclerView.ViewHolder {
        TextView cnName;
        TextView enName;
        ImageView subscribeIcon;

        ColumnHolder(View itemView) {
            super(itemView);
            cnName = (TextView) itemView.findViewById(R.id.column_cname);
            enName = (TextView) itemView.findViewById(R.id.column_ename);
            subscribeIcon = (ImageView) itemView.findViewById(R.id.column_subscribe);
        }
    }
}
