/*
 * Binds articles to rows of picture, title, description and a source line; a tap opens the article
 * and then reports the click if it is an advert. onCreateViewHolder fixes each row at itemWidth by
 * itemHeight and centres it in a wider list. It then takes the layout and picture size from the
 * rowLayout and sizeImage hooks, which ArticleListAdapter overrides for its cover rows. The static
 * helpers pick the picture URL, source column, date and colour, and ShiYeBigImgAdapter also uses
 * imageUrl.
 */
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.obrafen.ziwu.MainActivity2;
import cn.com.obrafen.ziwu.R;

/**
 * 栏目文章列表: one row per article with its picture on the left and title, description, source
 * column and date on the right. A tap opens the article (and reports the click of an advert).
 */
public class ShiYeListAdapter extends RecyclerView.Adapter<ShiYeListAdapter.ItemHolder> {

    private ArrayList<ArticleItem> articles;
    private int itemHeight;
    private int imageWidth;
    private int itemWidth;
    private ArrayList<SubscribeOrderList.SubscribeColumn> originColumns;
    private Activity activity;

    public ShiYeListAdapter(ArrayList<ArticleItem> articles, int itemHeight, int imageWidth, int itemWidth,
                            ArrayList<SubscribeOrderList.SubscribeColumn> originColumns, Activity activity) {
        this.articles = articles;
        this.itemHeight = itemHeight;
        this.imageWidth = imageWidth;
        this.itemWidth = itemWidth;
        this.originColumns = originColumns;
        this.activity = activity;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(rowLayout(), parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        // Centring example: a 1080 px list and 1000 px rows give a left margin of 40; before the
        // list is laid out, its width is 0 and no margin is set.
        if (params instanceof ViewGroup.MarginLayoutParams && parent.getWidth() > itemWidth) {
            // Rows narrower than the list sit in its middle
            ((ViewGroup.MarginLayoutParams) params).leftMargin = (parent.getWidth() - itemWidth) / 2;
        }
        view.setLayoutParams(params);
        ItemHolder holder = new ItemHolder(view);
        // Runs after the holder is built so the hook gets the image view's params; any layout from
        // rowLayout must contain all four ids that ItemHolder looks up.
        sizeImage(holder.image.getLayoutParams());
        return holder;
    }

    protected int rowLayout() {
        return R.layout.shiye_list_item;
    }

    /** The picture sits at the row's side, imageWidth wide. */
    protected void sizeImage(ViewGroup.LayoutParams imageParams) {
        imageParams.width = imageWidth;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final ArticleItem item = articles.get(position);
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDesc());
        String url = imageUrl(item);
        if (TextUtils.isEmpty(url)) {
            // Clearing both the pending Glide request and the drawable stops a recycled row from
            // showing the previous article's picture or receiving its late load.
            Glide.with(activity).clear(holder.image);
            holder.image.setImageDrawable(null);
        } else {
            Glide.with(activity).load(url).into(holder.image);
        }
        SubscribeOrderList.SubscribeColumn column = findColumn(originColumns, item.getTagName());
        String date = formatDate(item.getInputtime());
        // The source line is the column name and the date separated by two spaces, or just the
        // name when the date is empty; with no column, it is the date alone, possibly empty.
        if (column != null) {
            holder.source.setText(TextUtils.isEmpty(date) ? column.getCnName() : column.getCnName() + "  " + date);
            // An empty or unreadable colour falls back to gray.
            holder.source.setTextColor(parseColor(column.getSourceTxtColor(), Color.GRAY));
        } else {
            holder.source.setText(date);
            holder.source.setTextColor(Color.GRAY);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openArticle(activity, new Entry[]{item}, null, MainActivity2.class);
                // Only items with an advert source are reported, after the article has been
                // opened.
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

    /**
     * An advert's own URL wins; otherwise the first picture's URL is used even if it is empty;
     * null when there is neither.
     */
    static String imageUrl(ArticleItem item) {
        if (item.getAdvSource() != null && !TextUtils.isEmpty(item.getAdvSource().getUrl())) {
            return item.getAdvSource().getUrl();
        }
        if (item.getPicList() != null && !item.getPicList().isEmpty()) {
            return item.getPicList().get(0).getUrl();
        }
        return null;
    }

    /**
     * The source column is the origin column whose tag the article carries.
     */
    static SubscribeOrderList.SubscribeColumn findColumn(ArrayList<SubscribeOrderList.SubscribeColumn> columns,
                                                        String tagName) {
        if (columns == null || TextUtils.isEmpty(tagName)) {
            return null;
        }
        for (SubscribeOrderList.SubscribeColumn column : columns) {
            // Matches by substring, taking the first column in list order: a tag "a,b" matches a
            // column whose originsubscribe is "b". Empty originsubscribe values are skipped, since
            // contains("") would match every tag.
            if (!TextUtils.isEmpty(column.getOriginsubscribe()) && tagName.contains(column.getOriginsubscribe())) {
                return column;
            }
        }
        return null;
    }

    /**
     * @param inputTime publish time in seconds, as the server sends it
     */
    static String formatDate(String inputTime) {
        if (TextUtils.isEmpty(inputTime)) {
            return "";
        }
        try {
            // Seconds are multiplied by 1000 for Date and formatted as month-day in the device's
            // default time zone; surrounding spaces are trimmed, and non-numeric text gives an
            // empty string.
            long seconds = Long.parseLong(inputTime.trim());
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // A missing '#' is added, so "ff0000" parses as red; a colour name such as "red"
            // becomes "#red" and falls back to the default.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        TextView source;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.list_item_img);
            title = (TextView) itemView.findViewById(R.id.list_item_title);
            desc = (TextView) itemView.findViewById(R.id.list_item_desc);
            source = (TextView) itemView.findViewById(R.id.list_item_source);
        }
    }
}
