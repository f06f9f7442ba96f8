/*
 * Fills preview rows from PreviewLiveBean.ListBean with the date, description, room name,
 * formatted start time, creator nick name and circular creator avatar. The avatar is registered
 * for child clicks, and LoadMoreModule lets the library attach paging.
 */
package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import app.util.DateUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.PreviewLiveBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.LoadMoreModule;

import org.jetbrains.annotations.NotNull;

public class PreviewLiveAdapter extends BaseQuickAdapter<PreviewLiveBean.ListBean, BaseViewHolder> implements LoadMoreModule {

    public PreviewLiveAdapter(int layoutResId) {
        super(layoutResId);
        // Only the avatar is a child-click target; taps elsewhere on the row go to the ordinary
        // item-click listener, if one is set.
        addChildClickViewIds(new int[]{
                R.id.iv_live_item_avatar
        });
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, PreviewLiveBean.ListBean data) {
        baseViewHolder.setText(R.id.tv_live_item_data, data.getDate());
        baseViewHolder.setText(R.id.tv_live_item_desc, data.getDesc());
        baseViewHolder.setText(R.id.tv_live_item_name, data.getRoom_name());
        // Shows what DateUtils.formatTime returns for live_start_time, while tv_live_item_data
        // shows getDate unchanged.
        baseViewHolder.setText(R.id.tv_live_item_time, DateUtils.formatTime(data.getLive_start_time()));
        baseViewHolder.setText(R.id.tv_live_item_nick, data.getCreate_user().getNick_name());
        ImageView iv_item_avatar = baseViewHolder.getView(R.id.iv_live_item_avatar);
        Glide
                .with(getContext())
                .load(data.getCreate_user().getAvatar())
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
                .apply(new RequestOptions().circleCrop())
                .into(iv_item_avatar);
    }
}
