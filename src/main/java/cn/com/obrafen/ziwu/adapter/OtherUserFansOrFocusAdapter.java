package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserFansBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import d.d.a.b_2;
import d.d.a.t.h_2;
import d.e.a.c.a.v.e_2;

import j.c.a.d_2;

/**
 * 其他人的粉丝或关注
 */
public class OtherUserFansOrFocusAdapter extends BaseQuickAdapter<UserFansBean.ListBean, BaseViewHolder> implements e_2 {
    /**
     * "fans" selects the following_* fields. Any other value selects the followed_* fields. It
     * must not be null, because equals is called on it.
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
    public void convert(@d_2 BaseViewHolder baseViewHolder, UserFansBean.ListBean data) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_item_avatar);
        // The comparison is exact and case-sensitive, so "Fans" falls into the followed branch.
        if (listType.equals("fans")){
            baseViewHolder.setText(R.id.tv_item_name,data.getFollowing_nickname());
            b_2.e(getContext())
                    .a(data.getFollowing_avatar())
                    .a(new h_2().d())
                    .e(R.mipmap.default_avatar)
                    .b(R.mipmap.default_avatar)
                    .a(imageView);
        }else{
            baseViewHolder.setText(R.id.tv_item_name,data.getFollowed_nickname());
            b_2.e(getContext())
                    .a(data.getFollowed_avatar())
                    .a(new h_2().d())
                    .e(R.mipmap.default_avatar)
                    .b(R.mipmap.default_avatar)
                    .a(imageView);
        }
    }
}
