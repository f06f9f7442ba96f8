package cn.com.obrafen.ziwu.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import d.d.a.b_2;
import d.d.a.t.h_2;

import j.c.a.d_2;

/**
 * Uses the same view ids as LiveAnchorAdapter, but for listeners. Listeners never show a speak
 * icon.
 */
public class LiveUserAdapter extends BaseQuickAdapter<UserAttributeBean, BaseViewHolder> {

    public LiveUserAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, UserAttributeBean data) {
        baseViewHolder.setText(R.id.tv_live_item_name, data.getNick());
        ImageView imageView = baseViewHolder.getView(R.id.iv_live_item_avatar);
        b_2.e(getContext()).a(data.getAvatar()).b(R.mipmap.default_avatar).a(new h_2().d()).a(imageView);
        ImageView ban_speak = baseViewHolder.getView(R.id.iv_live_item_speak);
        // Hidden on every bind, so no row in this list ever shows the icon.
        ban_speak.setVisibility(View.GONE);

    }
}
