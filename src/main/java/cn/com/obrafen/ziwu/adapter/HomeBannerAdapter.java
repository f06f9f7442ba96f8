/*
 * Binds carousel entries to banner pages: the banner library calls onCreateHolder to inflate
 * banner_item_layout and wrap it in a BannerViewHolder, then onBindView to fill that holder from
 * one CarouselBean. Each page shows a cropped, rounded cover, a circular creator avatar, the
 * creator's nick name and the room name. Only taps on the avatar are reported, and they go to the
 * OnBannerClickListener set through setClickListener. That listener is read at tap time, so it
 * should be set before pages are shown.
 */
package cn.com.obrafen.ziwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.HomeDataBean;

import com.youth.banner.adapter.BannerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<HomeDataBean.CarouselBean, HomeBannerAdapter.BannerViewHolder> {
    /**
     * Glide requests in onBindView are tied to this context rather than to the parent view.
     */
    public Context context;
    public OnBannerClickListener clickListener;

    public HomeBannerAdapter(Context context, List<HomeDataBean.CarouselBean> datas) {
        super(datas);
        this.context = context;
    }


    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        //这里可以根据自己的需求更改返回的ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item_layout, parent, false);

        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, HomeDataBean.CarouselBean data, final int position, int size) {
        // CenterCrop runs before RoundedCorners(20), so the 20-pixel corners are cut from the
        // already cropped bitmap and stay visible at the view's edges.
        Glide.with(context).load(data.getCover()).transform(new Transformation[]{new CenterCrop(), new RoundedCorners(20)}).into(holder.bannerImage);
        Glide.with(context).load(data.getCreate_user().getAvatar()).apply(new RequestOptions().circleCrop()).into(holder.avatarImage);
        holder.nameView.setText(data.getCreate_user().getNick_name());
        holder.roomNameView.setText(data.getRoom_name());
        // The lambda captures this page's data and position and reads clickListener only when the
        // avatar is tapped.
        holder.avatarImage.setOnClickListener(v -> {
            clickListener.onItemClick(data,position);
        });

    }

    public void setClickListener(OnBannerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    //自定义的ViewHolder，减少findViewById调用次数
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage,avatarImage;
        public TextView nameView,roomNameView;

        public BannerViewHolder(@NonNull @NotNull View view) {
            super(view);
            // Each id must exist in banner_item_layout, since onBindView uses all four fields
            // without checks.
            bannerImage = (ImageView) view.findViewById(R.id.iv_banner);
            avatarImage = (ImageView) view.findViewById(R.id.iv_banner_avatar);
            roomNameView = (TextView) view.findViewById(R.id.tv_banner_roomName);
            nameView = (TextView) view.findViewById(R.id.tv_banner_name);
        }
    }

    /**
     * Receives the tapped entry and the position that onBindView was given for it.
     */
    public interface OnBannerClickListener{
        void onItemClick(HomeDataBean.CarouselBean carouselBean,int position);
    }
}
