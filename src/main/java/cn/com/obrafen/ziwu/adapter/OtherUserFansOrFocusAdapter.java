/*
 * Shows another user's fans or followed accounts from UserFansBean.ListBean rows. A constructor
 * argument decides which side of each follow record is displayed. Each row carries only a name and
 * a circular avatar, with default_avatar as both placeholder and error image.
 */
package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserFansBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.LoadMoreModule;

import org.jetbrains.annotations.NotNull;

/**
 * 其他人的粉丝或关注
 */
public class OtherUserFansOrFocusAdapter extends BaseQuickAdapter<UserFansBean.ListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Fixed at construction, so one adapter instance shows one kind of list.
     */
    public final String listType;

    /**
     *
     * @param listType 列表类型，fans 为粉丝，其他为关注
     */
    public OtherUserFansOrFocusAdapter(int layoutResId,String listType) {
        super(layoutResId);
        this.listType = listType;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UserFansBean.ListBean data) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_item_avatar);
        // The match is exact and case-sensitive: "fans" shows the following_* fields, while any
        // other value, such as "focus" or "Fans", shows the followed_* fields.
        if (listType.equals("fans")){
            baseViewHolder.setText(R.id.tv_item_name,data.getFollowing_nickname());
            Glide.with(getContext())
                    .load(data.getFollowing_avatar())
                    .apply(new RequestOptions().circleCrop())
                    .error(R.mipmap.default_avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .into(imageView);
        }else{
            baseViewHolder.setText(R.id.tv_item_name,data.getFollowed_nickname());
            Glide.with(getContext())
                    .load(data.getFollowed_avatar())
                    .apply(new RequestOptions().circleCrop())
                    .error(R.mipmap.default_avatar)
                    .placeholder(R.mipmap.default_avatar)
                    .into(imageView);
        }
    }
}
