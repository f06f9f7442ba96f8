package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import app.util.DateUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.HomeDataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import d.d.a.b_2;
import d.d.a.t.h_2;

import j.c.a.d_2;

import java.util.List;

/**
 * Upcoming rooms. Each item shows the creator's avatar, the room name and the start time.
 */
public class HomeDataHeaderAdapter extends BaseQuickAdapter<HomeDataBean.GonnaBean, BaseViewHolder> {

    public HomeDataHeaderAdapter(int layoutResId, List<HomeDataBean.ListBean> datas) {
        super(layoutResId);
        a(new int[]{R.id.iv_item_avatar});
    }

    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, HomeDataBean.GonnaBean data) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_item_avatar);
        // create_user must not be null.
        b_2.e(getContext()).a(data.getCreate_user().getAvatar()).a(new h_2().d()).e(R.mipmap.default_avatar).b(R.mipmap.default_avatar).a(imageView);
        baseViewHolder.setText(R.id.tv_item_name, data.getRoom_name());
        // For example, the formatted start time followed by " 开播".
        String dateStr = DateUtils.formatMonthDayTime(data.getLive_start_time()) + " 开播";
        baseViewHolder.setText(R.id.tv_item_start_time, dateStr);
    }
}
