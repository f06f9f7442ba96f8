/*
 * Binds a UserAttributeBean row with only a nick and a circular avatar, on a layout that shares
 * its ids with LiveAnchorAdapter.
 */
package cn.com.obrafen.ziwu.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

public class LiveUserAdapter extends BaseQuickAdapter<UserAttributeBean, BaseViewHolder> {

    public LiveUserAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UserAttributeBean data) {
        baseViewHolder.setText(R.id.tv_live_item_name, data.getNick());
        ImageView imageView = baseViewHolder.getView(R.id.iv_live_item_avatar);
        Glide.with(getContext()).load(data.getAvatar()).placeholder(R.mipmap.default_avatar).apply(new RequestOptions().circleCrop()).into(imageView);
        ImageView ban_speak = baseViewHolder.getView(R.id.iv_live_item_speak);
        // The layout has a speaker icon that this list never shows; it is hidden on every bind, so
        // a reused holder cannot show it either.
        ban_speak.setVisibility(View.GONE);

    }
}
