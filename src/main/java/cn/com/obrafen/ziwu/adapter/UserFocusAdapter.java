/*
 * Lists the accounts the current user follows from UserFocusBean.ListBean rows, each with a name,
 * an avatar and a follow button. The two-argument convert runs on full binds. The payload overload
 * runs on refreshes that carry UserFansAdapter.PAYLOAD_ATTENTION and redraws only the button. Both
 * read isAttention and isFollowing and map them to the same four button states, so the two have to
 * be changed together.
 */
package cn.com.obrafen.ziwu.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserFocusBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.module.LoadMoreModule;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Accounts this user follows. On a full bind the button follows isAttention, as after a toggle.
 */
public class UserFocusAdapter extends BaseQuickAdapter<UserFocusBean.ListBean, BaseViewHolder> implements LoadMoreModule {
    public UserFocusAdapter(int layoutResId, List<UserFocusBean.ListBean> datas) {
        super(layoutResId);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UserFocusBean.ListBean data) {
        // Name and avatar come from the followed_* fields, the opposite side of the record to
        // UserFansAdapter.
        baseViewHolder.setText(R.id.tv_item_name, data.getFollowed_nickname());
        ImageView imageView = baseViewHolder.getView(R.id.iv_item_avatar);
        Glide.with(getContext())
                .load(data.getFollowed_avatar())
                .apply(new RequestOptions().circleCrop())
                .error(R.mipmap.default_avatar)
                .placeholder(R.mipmap.default_avatar)
                .into(imageView);

        TextView tv_item_attention = baseViewHolder.getView(R.id.tv_item_attention);
        // isAttention picks unfollow (gray) or follow (highlighted), and isFollowing
        // picks the wording.
        if (!data.isAttention()) {
            // isFollowing 0 gives "关注" and any other value, such as 1, gives "回粉"; both use the
            // highlighted background.
            tv_item_attention.setText(data.getIsFollowing() == 0 ? "关注" : "回粉");
            tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_interest_text_bg));
        }
        else if (data.getIsFollowing() == 0) {
            tv_item_attention.setText("取消关注");
            tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_attention_gray_bg));
        }
        else {
            tv_item_attention.setText("取消互粉");
            tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_attention_gray_bg));
        }

    }

    /**
     * Skips the name and avatar, so a toggle that changes only isAttention is shown without Glide
     * reloading the image.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convert(@NotNull BaseViewHolder holder, UserFocusBean.ListBean data, @NotNull List<?> payloads) {

        for (Object payload : payloads) {
            // Payloads are unboxed as int, so they must be Integer values; only the constant
            // shared from UserFansAdapter triggers the redraw, and other values are ignored.
            if ((int) payload == UserFansAdapter.PAYLOAD_ATTENTION) {
                TextView tv_item_attention = holder.getView(R.id.tv_item_attention);
                // Same four states as the full bind: isAttention true with isFollowing 1 gives the
                // gray "取消互粉", while isAttention false with isFollowing 1 gives the highlighted
                // "回粉".
                if (data.isAttention()) {
                    if (data.getIsFollowing() == 0) {
                        tv_item_attention.setText("取消关注");
                        tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_attention_gray_bg));
                    } else {
                        tv_item_attention.setText("取消互粉");
                        tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_attention_gray_bg));
                    }
                } else {
                    if (data.getIsFollowing() == 0) {
                        tv_item_attention.setText("关注");
                        tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_interest_text_bg));
                    } else {
                        tv_item_attention.setText("回粉");
                        tv_item_attention.setBackground(getContext().getDrawable(R.drawable.user_interest_text_bg));
                    }
                }
            }
        }
    }
}
