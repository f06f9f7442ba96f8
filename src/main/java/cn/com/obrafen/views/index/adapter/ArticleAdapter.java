/*
 * Backs an article list with its own growing list: setData appends, clear empties, and each change
 * notifies the list. getView reuses rows through a ViewHolder kept in the row's tag. It loads the
 * picture with Glide, using the first thumbnail, else the first picture, and hides the image when
 * neither exists.
 */
package cn.com.obrafen.views.index.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.views.R;
import cn.com.drararel.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章列表：每行显示缩略图、标题和摘要
 */
public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private List<ArticleItem> articles = new ArrayList<ArticleItem>();

    public ArticleAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        articles.clear();
        notifyDataSetChanged();
    }

    /**
     * 追加文章
     */
    public void setData(List<ArticleItem> list) {
        // A null page adds nothing but still notifies, leaving the current rows as they are.
        if (list != null) {
            articles.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public ArticleItem getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.index_article_item, parent, false);
            holder = new ViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.index_article_pic);
            holder.title = (TextView) convertView.findViewById(R.id.index_article_title);
            holder.desc = (TextView) convertView.findViewById(R.id.index_article_desc);
            // Keeping the holder in the tag lets recycled rows skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ArticleItem item = articles.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        // Set on every bind because a recycled row may come from an article whose visibility
        // differed.
        holder.desc.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
        String url = getPictureUrl(item);
        if (TextUtils.isEmpty(url)) {
            holder.picture.setVisibility(View.GONE);
        } else {
            holder.picture.setVisibility(View.VISIBLE);
            // Glide ties the load to this image view, so a recycled row's earlier request is
            // replaced by this one.
            Glide.with(context).load(url).into(holder.picture);
        }
        return convertView;
    }

    /**
     * 缩略图地址，没有缩略图时取第一张图片
     */
    private String getPictureUrl(ArticleItem item) {
        // Thumbnails win over pictures; e.g. no thumbnails and two pictures gives the first
        // picture's url, and neither gives null, which hides the image.
        if (ListUtils.isNotEmpty(item.getThumbList())) {
            return item.getThumbList().get(0).getUrl();
        }
        if (ListUtils.isNotEmpty(item.getPicList())) {
            return item.getPicList().get(0).getUrl();
        }
        return null;
    }

    private static class ViewHolder {
        ImageView picture;
        TextView title;
        TextView desc;
    }
}
