/*
 * Fills playback rows from ListBean items with the room name, a cover that is cropped and rounded,
 * the creator's circular avatar and the creator's nick name. Cover, avatar and nick name are
 * registered as child-click views, so the library's child-click listener gets taps on any of the
 * three. LoadMoreModule lets paging be attached.
 */
package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.LivePlayBackBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.LoadMoreModule;

import org.jetbrains.annotations.NotNull;

/**
 * 直播回放
 */
public class LivePlayBackAdapter extends BaseQuickAdapter<LivePlayBackBean.ListBean, BaseViewHolder> implements LoadMoreModule {

    public LivePlayBackAdapter(int layoutResId) {
        super(layoutResId);
        // Taps on these three ids go to the child-click listener with the tapped view, so the
        // handler can tell a cover tap from a creator tap.
        addChildClickViewIds(new int[]{
                R.id.iv_pic,R.id.iv_avatar,R.id.tv_nickname
        });
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, LivePlayBackBean.ListBean data) {

        baseViewHolder.setText(R.id.tv_roomName, data.getRoom_name());
        ImageView ivPic = baseViewHolder.getView(R.id.iv_pic);
        ImageView ivAvatar = baseViewHolder.getView(R.id.iv_avatar);
        // Crops first, then rounds with a 20-pixel radius, the same treatment the banner cover
        // gets.
        Glide.with(getContext())
                .load(data.getCover())
                .transform(new Transformation[]{new CenterCrop(),new RoundedCorners(20)})
                .into(ivPic);
        // No placeholder or error image is set for this avatar.
        Glide.with(getContext())
                .load(data.getCreate_user().getAvatar())
                .apply(new RequestOptions().circleCrop())
                .into(ivAvatar);
        baseViewHolder.setText(R.id.tv_nickname, data.getCreate_user().getNick_name());
    }
}
