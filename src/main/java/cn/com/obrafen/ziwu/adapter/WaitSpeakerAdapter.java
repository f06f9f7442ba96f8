/*
 * Binds a list of UserAttributeBean entries to rows, each row showing the user's nickname and a
 * circle-cropped avatar loaded by Glide.
 */
package cn.com.obrafen.ziwu.adapter;

import android.widget.ImageView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

/**
 * 上麦申请列表
 */
public class WaitSpeakerAdapter extends BaseQuickAdapter<UserAttributeBean, BaseViewHolder> {
  /**
   * res is the row layout handed to BaseQuickAdapter; it must contain tv_item_name and
   * iv_item_avatar, since convert looks both up by id.
   */
  public WaitSpeakerAdapter(int res) {
    super(res);
  }

  @Override
  public void convert(@NotNull BaseViewHolder helper, UserAttributeBean item) {
    helper.setText(R.id.tv_item_name, item.getNick());
    ImageView img = helper.getView(R.id.iv_item_avatar);
    // The avatar is cropped to a circle, and default_avatar shows in its place until the image
    // loads.
    RequestOptions options = new RequestOptions().circleCrop();
    Glide.with(getContext()).load(item.getAvatar())
        .apply(options)
        .placeholder(R.mipmap.default_avatar).into(img);
  }
}
