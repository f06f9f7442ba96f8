/*
 * Fills header rows from GonnaBean items with the creator's circular avatar, the room name and a
 * start-time label. The avatar id is registered for child clicks, so the library's child-click
 * listener receives avatar taps.
 */
package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import app.util.DateUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.HomeDataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HomeDataHeaderAdapter extends BaseQuickAdapter<HomeDataBean.GonnaBean, BaseViewHolder> {

    public HomeDataHeaderAdapter(int layoutResId, List<HomeDataBean.ListBean> datas) {
        super(layoutResId);
        // Without this registration, taps on iv_item_avatar reach no child-click listener.
        addChildClickViewIds(new int[]{R.id.iv_item_avatar});
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, HomeDataBean.GonnaBean data) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_item_avatar);
        Glide.with(getContext()).load(data.getCreate_user().getAvatar()).apply(new RequestOptions().circleCrop()).error(R.mipmap.default_avatar).placeholder(R.mipmap.default_avatar).into(imageView);
        baseViewHolder.setText(R.id.tv_item_name, data.getRoom_name());
        // The label is whatever DateUtils.formatMonthDayTime returns for live_start_time, with "
        // 开播" appended.
        String dateStr = DateUtils.formatMonthDayTime(data.getLive_start_time()) + " 开播";
        baseViewHolder.setText(R.id.tv_item_start_time, dateStr);
    }
}
