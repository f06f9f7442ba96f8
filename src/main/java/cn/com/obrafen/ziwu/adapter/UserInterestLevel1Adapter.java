/*
 * Renders a two-level interest picker in which each UserInterestBean row shows its name and a flow
 * layout holding one tag TextView per child. Tags are rebuilt on each bind and styled by their
 * isIsInterests flag. Taps on a tag go to the OnChildClickListener set through
 * setChildClickListener. That listener is read at tap time, so it should be set before rows are
 * shown.
 */
package cn.com.obrafen.ziwu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.UserInterestActivity;
import cn.com.obrafen.ziwu.bean.UserInterestBean;
import cn.com.obrafen.ziwu.common.weight.TikuFlowLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class UserInterestLevel1Adapter extends BaseQuickAdapter<UserInterestBean, BaseViewHolder> {

    public List<UserInterestBean> childBeans;
    public OnChildClickListener childClickListener;
    public Context context;


    /**
     * Unlike the other list adapters here, the list is handed to the library as the initial data;
     * the activity is kept as the context.
     */
    public UserInterestLevel1Adapter(UserInterestActivity context, int layoutResId, List<UserInterestBean> data ) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UserInterestBean data) {
        baseViewHolder.setText(R.id.tv_user_interest_level1_name,data.getName());
        TikuFlowLayout rv_user_interest_level2 = baseViewHolder.getView(R.id.rv_user_interest_level2);
        // The flow layout may still hold tags from the row that last used this holder, so it is
        // emptied first.
        rv_user_interest_level2.removeAllViews();
        for (int i2= 0; i2 < data.getChild().size();i2++){
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.user_interest_level2_layout,rv_user_interest_level2,false);
            textView.setText(data.getChild().get(i2).getName());
            rv_user_interest_level2.addView(textView);
            // Selected tags get the highlighted background with white text; all other tags get the
            // unselected background with black text.
            if (data.getChild().get(i2).isIsInterests()){
                textView.setBackground(getContext().getDrawable(R.drawable.user_interest_text_bg));
                textView.setTextColor(getContext().getColor(R.color.white_FFF));
            }else{
                textView.setBackground(getContext().getDrawable(R.drawable.user_interest_text_unselect_bg));
                textView.setTextColor(getContext().getColor(R.color.black_000));
            }
            // Copied into an effectively final local so the lambda can capture this tag's index.
            int finalI = i2;
            // The listener gets the tag index and the whole child list, so tapping the third tag
            // passes 2 together with data.getChild().
            textView.setOnClickListener(v -> {
                childClickListener.onChildClick(finalI, data.getChild());
            });
        }



    }



    public void setChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface OnChildClickListener{
        /**
         * position indexes into beans, which is the tapped row's full child list.
         */
        void onChildClick(int position,List<UserInterestBean.ChildBean> beans);
    }
}
