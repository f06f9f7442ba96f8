/*
 * Fills one home-list row per ListBean with a type icon, the room name, an online count and a row
 * of anchor avatars built on each bind. The library calls convert for every row it shows. Because
 * holders are reused, the avatar row is cleared and rebuilt each time. Marking the adapter with
 * LoadMoreModule lets the library's load-more paging be attached to it.
 */
package cn.com.obrafen.ziwu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.HomeDataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.chad.library.adapter.base.module.LoadMoreModule;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * 首页数据提供
 */
public class HomeDataAdapter extends BaseQuickAdapter<HomeDataBean.ListBean, BaseViewHolder> implements LoadMoreModule {

    public HomeDataAdapter(int layoutResId, List<HomeDataBean.GonnaBean> datas) {
        super(layoutResId);
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, HomeDataBean.ListBean data) {
        LinearLayout ll_live_avatar = baseViewHolder.getView(R.id.ll_live_avatar);
        ImageView iv_item_live_type = baseViewHolder.getView(R.id.iv_item_live_type);
        // Only the exact string "1" picks the audio icon; any other value, such as "2", gets the
        // video icon.
        if (data.getLive_type().equals("1"))
            iv_item_live_type.setImageDrawable(getContext().getDrawable(R.mipmap.live_type_audio));
        else
            iv_item_live_type.setImageDrawable(getContext().getDrawable(R.mipmap.live_type_video));
        baseViewHolder.setText(R.id.tv_item_name, data.getRoom_name());
        // The count is concatenated as is, so 35 gives "35人在线".
        baseViewHolder.setText(R.id.tv_people_online, data.getPeople_total() + "人在线");
        // A null or empty anchor list hides the avatar row entirely.
        if (data.getAnchor_list()!=null&&data.getAnchor_list().size()>0){
            ll_live_avatar.setVisibility(View.VISIBLE);
            // The holder may be recycled from another row, so its old avatars are removed before
            // new ones are added; otherwise avatars would pile up across binds.
            ll_live_avatar.removeAllViews();
            for (int i = 0; i < data.getAnchor_list().size(); i++){
                ImageView imageView ;
                String imgPath = data.getAnchor_list().get(i).getAvatar();
                // The first anchor uses live_anchor_head2 and the rest use live_anchor_head, so
                // three anchors give one head2 view followed by two head views.
                if (i != 0) {
                    // Inflated with the row as parent but not attached, so the row's layout params
                    // apply; addView below attaches it.
                    imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.live_anchor_head,ll_live_avatar,false);
                }
               else{
                   imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.live_anchor_head2,ll_live_avatar,false);
                }
                // default_avatar shows while the image loads and again if the load fails.
                Glide.with(getContext()).load(imgPath).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).transform(new CircleCrop()).into(imageView);
                ll_live_avatar.addView(imageView);
            }
        }else{
            ll_live_avatar.setVisibility(View.GONE);
        }
    }
}
