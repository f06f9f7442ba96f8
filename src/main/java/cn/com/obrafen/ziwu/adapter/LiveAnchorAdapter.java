/*
 * Binds one UserAttributeBean per row with a nick, a circular avatar that uses default_avatar as
 * placeholder, and a speaker icon that reflects isMuteSpeaker. It uses the same view ids as
 * LiveUserAdapter but keeps the speaker icon visible.
 */
package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

public class LiveAnchorAdapter extends BaseQuickAdapter<UserAttributeBean, BaseViewHolder> {

    public LiveAnchorAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UserAttributeBean data) {
        baseViewHolder.setText(R.id.tv_live_item_name, data.getNick());
        ImageView imageView = baseViewHolder.getView(R.id.iv_live_item_avatar);
        ImageView speak = baseViewHolder.getView(R.id.iv_live_item_speak);
        Glide.with(getContext()).load(data.getAvatar()).placeholder(R.mipmap.default_avatar).apply(new RequestOptions().circleCrop()).into(imageView);
        // Both branches set a drawable because holders are reused; setting only the muted icon
        // would leave it on a recycled row whose user is not muted.
        if (data.isMuteSpeaker()) speak.setImageDrawable(getContext().getDrawable(R.drawable.ban_speak));
        else speak.setImageDrawable(getContext().getDrawable(R.drawable.speak));

    }
}
