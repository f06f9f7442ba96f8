/*
 * Binds each OfflineListBean to a row showing its nickname and a circular avatar.
 */
package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.OtherUserJoinChannelBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

/**
 * 加入的频道(线下)
 */
public class OtherUserJoinChannelAdapter extends BaseQuickAdapter<OtherUserJoinChannelBean.OfflineListBean, BaseViewHolder> {
    public OtherUserJoinChannelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, OtherUserJoinChannelBean.OfflineListBean data) {
        baseViewHolder.setText(R.id.tv_item_name, data.getNickname());
        ImageView avatar = baseViewHolder.getView(R.id.iv_item_avatar);
        // default_avatar is set only as placeholder; no error image is given, unlike the fans
        // lists.
        Glide.with(getContext())
                .load(data.getAvatar())
                .apply(new RequestOptions().circleCrop())
                .placeholder(R.mipmap.default_avatar).into(avatar);

    }
}
