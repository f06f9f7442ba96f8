package cn.com.obrafen.ziwu.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;

/**
 * 视频栏目文章列表: one row per article with a full-width cover (16:9, at most maxImageHeight high)
 * above its title, description, source column and date. A tap opens the article (and reports the
 * click of an advert).
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ItemHolder> {

    private ArrayList<ArticleItem> articles;
    private int itemHeight;
    private int itemWidth;
    private int maxImageHeight;
    private ArrayList<SubscribeOrderList.SubscribeColumn> originColumns;
    private Activity activity;

    public ArticleListAdapter(ArrayList<ArticleItem> articles, int itemHeight, int itemWidth, int maxImageHeight,
                              ArrayList<SubscribeOrderList.SubscribeColumn> originColumns, Activity activity) {
        this.articles = articles;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.maxImageHeight = maxImageHeight;
        this.originColumns = originColumns;
        this.activity = activity;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.article_list_item, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        if (params instanceof ViewGroup.MarginLayoutParams && parent.getWidth() > itemWidth) {
            // Rows narrower than the list sit in its middle
            ((ViewGroup.MarginLayoutParams) params).leftMargin = (parent.getWidth() - itemWidth) / 2;
        }
        view.setLayoutParams(params);
        ItemHolder holder = new ItemHolder(view);
        ViewGroup.LayoutParams imageParams = holder.image.getLayoutParams();
        imageParams.width = itemWidth;
        imageParams.height = Math.min(itemWidth * 9 / 16, maxImageHeight);
        holder.image.setLayoutParams(imageParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final ArticleItem item = articles.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        String url = ShiYeListAdapter.imageUrl(item);
        if (TextUtils.isEmpty(url)) {
            holder.image.setImageDrawable(null);
        } else {
            Glide.with(activity).load(url).into(holder.image);
        }
        SubscribeOrderList.SubscribeColumn column = ShiYeListAdapter.findColumn(originColumns, item.getTagName());
        String date = ShiYeListAdapter.formatDate(item.getInputtime());
        if (column != null) {
            holder.source.setText(TextUtils.isEmpty(date) ? column.getCnName() : column.getCnName() + "  " + date);
            holder.source.setTextColor(ShiYeListAdapter.parseColor(column.getSourceTxtColor(), Color.GRAY));
        } else {
            holder.source.setText(date);
            holder.source.setTextColor(Color.GRAY);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openArticle(activity, new Entry[]{item}, null, MainActivity2.class);
                if (item.getAdvSource() != null) {
                    ArticleUtils.trackAdvClick(item, activity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        TextView source;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.article_list_item_img);
            title = (TextView) itemView.findViewById(R.id.article_list_item_title);
            desc = (TextView) itemView.findViewById(R.id.article_list_item_desc);
            source = (TextView) itemView.findViewById(R.id.article_list_item_source);
        }
    }
}
