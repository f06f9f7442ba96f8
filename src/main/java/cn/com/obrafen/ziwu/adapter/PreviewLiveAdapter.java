package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import app.util.DateUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.PreviewLiveBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import d.d.a.b_2;
import d.d.a.t.h_2;
import d.e.a.c.a.v.e_2;

import j.c.a.d_2;

/**
 * Upcoming live previews: date, description, room name, start time and creator.
 */
public class PreviewLiveAdapter extends BaseQuickAdapter<PreviewLiveBean.ListBean, BaseViewHolder> implements e_2 {

    public PreviewLiveAdapter(int layoutResId) {
        super(layoutResId);
        a(new int[]{
                R.id.iv_live_item_avatar
        });
    }

    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, PreviewLiveBean.ListBean data) {
        baseViewHolder.setText(R.id.tv_live_item_data, data.getDate());
        baseViewHolder.setText(R.id.tv_live_item_desc, data.getDesc());
        baseViewHolder.setText(R.id.tv_live_item_name, data.getRoom_name());
        // getDate() is shown as given, but the start time is passed through DateUtils.formatTime.
        baseViewHolder.setText(R.id.tv_live_item_time, DateUtils.formatTime(data.getLive_start_time()));
        // create_user must not be null, because the nickname and the avatar both come from it.
        baseViewHolder.setText(R.id.tv_live_item_nick, data.getCreate_user().getNick_name());
        ImageView iv_item_avatar = baseViewHolder.getView(R.id.iv_live_item_avatar);
        b_2
                .e(getContext())
                .a(data.getCreate_user().getAvatar())
                .b(R.mipmap.default_avatar)
                .e(R.mipmap.default_avatar)
                .a(new h_2().d())
                .a(iv_item_avatar);
    }
}
