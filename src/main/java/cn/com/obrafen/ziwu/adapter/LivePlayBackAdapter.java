package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.LivePlayBackBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import d.d.a.b_2;
import d.d.a.p.n;
import d.d.a.p.r.d.e0;
import d.d.a.p.r.d.l;
import d.d.a.t.h_2;
import d.e.a.c.a.v.e_2;

import j.c.a.d_2;

/**
 * 直播回放
 */
public class LivePlayBackAdapter extends BaseQuickAdapter<LivePlayBackBean.ListBean, BaseViewHolder> implements e_2 {

    public LivePlayBackAdapter(int layoutResId) {
        super(layoutResId);
        a(new int[]{
                R.id.iv_pic,R.id.iv_avatar,R.id.tv_nickname
        });
    }

    /**
     * Binds one replay: room name, cover, and the creator's avatar and nickname. create_user must
     * not be null.
     */
    @Override
    public void convert(@d_2 BaseViewHolder baseViewHolder, LivePlayBackBean.ListBean data) {

        baseViewHolder.setText(R.id.tv_roomName, data.getRoom_name());
        ImageView ivPic = baseViewHolder.getView(R.id.iv_pic);
        ImageView ivAvatar = baseViewHolder.getView(R.id.iv_avatar);
        // The cover gets the same transform pair as the home banner, so both look alike.
        b_2.e(getContext())
                .a(data.getCover())
                .a(new n[]{new l(),new e0(20)})
                .a(ivPic);
        b_2.e(getContext())
                .a(data.getCreate_user().getAvatar())
                .a(new h_2().d())
                .a(ivAvatar);
        baseViewHolder.setText(R.id.tv_nickname, data.getCreate_user().getNick_name());
    }
}
