package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import d.d.a.b_2;
import d.d.a.t.h_2;

import j.c.a.d_2;

/**
 * Anchors in a live room. The speak icon shows each anchor's mute state.
 */
public class LiveAnchorAdapter extends BaseQuickAdapter<UserAttributeBean, BaseViewHolder> {

    public LiveAnchorAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, UserAttributeBean data) {
        baseViewHolder.setText(R.id.tv_live_item_name, data.getNick());
        ImageView imageView = baseViewHolder.getView(R.id.iv_live_item_avatar);
        ImageView speak = baseViewHolder.getView(R.id.iv_live_item_speak);
        b_2.e(getContext()).a(data.getAvatar()).b(R.mipmap.default_avatar).a(new h_2().d()).a(imageView);
        // Both branches set an icon, so a reused row never keeps the previous anchor's state.
        if (data.isMuteSpeaker()) speak.setImageDrawable(getContext().getDrawable(R.drawable.ban_speak));
        else speak.setImageDrawable(getContext().getDrawable(R.drawable.speak));

    }
}
