/*
 * Binds search results to rows of title, description, an optional source label and an optional
 * thumbnail, and opens the tapped article. The source is the first origin column whose
 * originsubscribe equals the article's tag name exactly. Its name and colour label the row, and
 * the label is hidden when no column matches. Each holder remembers the layout's own source
 * colour, so a recycled row can be reset before a column's colour is applied.
 */
package cn.com.obrafen.ziwu.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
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
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;

/**
 * 搜索结果列表：每行显示缩略图、标题、摘要和来源，点击打开文章。
 * 来源名称和颜色取自订阅栏目中与文章标签相同的来源栏目。
 */
public class SearchArticleAdapter extends RecyclerView.Adapter<SearchArticleAdapter.ArticleHolder> {

    private ArrayList<ArticleItem> articles;
    private int itemHeight;
    private ArrayList<SubscribeColumn> originColumns;
    private Activity activity;

    public SearchArticleAdapter(ArrayList<ArticleItem> articles, int itemHeight,
                                ArrayList<SubscribeColumn> originColumns, Activity activity) {
        this.articles = articles;
        this.itemHeight = itemHeight;
        this.originColumns = originColumns;
        this.activity = activity;
    }

    @Override
    public ArticleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.search_article_item, parent, false);
        // A height of zero or less keeps the height set in the row layout.
        if (itemHeight > 0) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = itemHeight;
            view.setLayoutParams(params);
        }
        return new ArticleHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleHolder holder, int position) {
        final ArticleItem article = articles.get(position);
        holder.title.setText(article.getTitle());
        holder.desc.setText(article.getDesc());

        SubscribeColumn origin = findOrigin(article.getTagName());
        if (origin != null) {
            holder.source.setVisibility(View.VISIBLE);
            holder.source.setText(origin.getCnName());
            // Reset first because the holder may be recycled from a row that had another column's
            // colour; without this, an empty or unreadable colour would leave the old one showing.
            holder.source.setTextColor(holder.sourceDefaultColor);
            if (!TextUtils.isEmpty(origin.getSourceTxtColor())) {
                try {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot read,
                    // such as hex without a leading '#', and the default colour then stays.
                    holder.source.setTextColor(Color.parseColor(origin.getSourceTxtColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.source.setVisibility(View.GONE);
        }

        // The thumbnail is shown only when the thumb list has a first entry with a non-empty URL,
        // and only that first entry is ever loaded.
        if (article.getThumbList() != null && !article.getThumbList().isEmpty()
                && !TextUtils.isEmpty(article.getThumbList().get(0).getUrl())) {
            holder.thumb.setVisibility(View.VISIBLE);
            Glide.with(activity).load(article.getThumbList().get(0).getUrl()).into(holder.thumb);
        } else {
            holder.thumb.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only the tapped article, wrapped as a one-element Entry array, with
                // MainActivity2 as the class argument.
                ActivityRouter.openArticle(activity, new Entry[]{article}, null, MainActivity2.class);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    /**
     * 按文章标签找来源栏目，找不到返回null
     */
    private SubscribeColumn findOrigin(String tagName) {
        // Unlike ShiYeListAdapter.findColumn, this needs an exact match, so a tag "a,b" matches no
        // column whose originsubscribe is "b"; the first equal column in list order wins.
        if (originColumns == null || TextUtils.isEmpty(tagName)) {
            return null;
        }
        for (SubscribeColumn column : originColumns) {
            if (tagName.equals(column.getOriginsubscribe())) {
                return column;
            }
        }
        return null;
    }

    static class ArticleHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;
        TextView desc;
        TextView source;
        ColorStateList sourceDefaultColor;

        ArticleHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.search_article_thumb);
            title = (TextView) itemView.findViewById(R.id.search_article_title);
            desc = (TextView) itemView.findViewById(R.id.search_article_desc);
            source = (TextView) itemView.findViewById(R.id.search_article_source);
            // Captured once from the freshly inflated layout, before any bind has changed it.
            sourceDefaultColor = source.getTextColors();
        }
    }
}
