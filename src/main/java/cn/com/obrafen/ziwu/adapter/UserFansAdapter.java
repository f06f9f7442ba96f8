/*
 * Lists the current user's fans, drawing each row's name, avatar and follow button from
 * UserFansBean.ListBean. The library calls the two-argument convert for a full bind and the
 * payload overload when a row is refreshed with payloads. This lets the follow button change
 * without reloading the avatar. Both paths choose the button the same way, so a change to one must
 * be repeated in the other.
 */
package cn.com.obrafen.ziwu.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserFansBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.LoadMoreModule;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class UserFansAdapter extends BaseQuickAdapter<UserFansBean.ListBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Payload that redraws only the follow button, leaving the name and avatar as they are.
     * UserFocusAdapter checks it too.
     */
    public static final int PAYLOAD_ATTENTION = 901;
    public UserFansAdapter(int layoutResId, List<UserFansBean.ListBean> datas) {
        super(layoutResId);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UserFansBean.ListBean data) {
        // Name and avatar come from the following_* fields, whereas UserFocusAdapter reads the
        // followed_* fields.
        baseViewHolder.setText(R.id.tv_item_name, data.getFollowing_nickname());
        ImageView imageView = baseViewHolder.getView(R.id.iv_item_avatar);
        Glide.with(getContext())
                .load(data.getFollowing_avatar())
                .apply(new RequestOptions().circleCrop())
                .error(R.mipmap.default_avatar)
                .placeholder(R.mipmap.default_avatar)
                .into(imageView);

        TextView tv_item_attention = baseViewHolder.getView(R.id.tv_item_attention);
        // Only isFollowed 0 gives the highlighted "回粉" button; any other value, such as 1, gives
        // the gray "互粉".
        if (data.getIsFollowed() == 0) {
            tv_item_attention.setText("回粉");
            tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_interest_text_bg));
        }
        else {
            tv_item_attention.setText("互粉");
            tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_attention_gray_bg));
        }
    }

    /**
     * Runs for refreshes that carry payloads and redraws only the button, so the name and avatar
     * keep what the last full bind set.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convert(@NotNull BaseViewHolder holder, UserFansBean.ListBean data, @NotNull List<?> payloads) {

        for (Object payload : payloads) {
            // Each payload is unboxed as an int, so payloads must be Integer values. Values other
            // than PAYLOAD_ATTENTION are ignored, and a repeated payload just redraws the same
            // state.
            if ((int)payload == PAYLOAD_ATTENTION){
                TextView tv_item_attention = holder.getView(R.id.tv_item_attention);
                if (data.getIsFollowed() == 0) {
                    tv_item_attention.setText("回粉");
                    tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_interest_text_bg));
                }
                else {
                    tv_item_attention.setText("互粉");
                    tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_attention_gray_bg));
                }
            }
        }

    }
}
