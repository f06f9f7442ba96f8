package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.OtherUserJoinChannelBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import d.d.a.b_2;
import d.d.a.t.h_2;

import j.c.a.d_2;

/**
 * 加入的频道(线下)
 */
public class OtherUserJoinChannelAdapter extends BaseQuickAdapter<OtherUserJoinChannelBean.OfflineListBean, BaseViewHolder> {
    public OtherUserJoinChannelAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Binds only the nickname and avatar of an offline entry; no listener is set here.
     */
    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, OtherUserJoinChannelBean.OfflineListBean data) {
        baseViewHolder.setText(R.id.tv_item_name, data.getNickname());
        ImageView avatar = baseViewHolder.getView(R.id.iv_item_avatar);
        b_2.e(getContext())
                .a(data.getAvatar())
                .a(new h_2().d())
                .b(R.mipmap.default_avatar).a(avatar);

    }
}
