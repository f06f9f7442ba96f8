/*
 * Shows one issue cover with title and date range, sized so three covers fit across a given width,
 * and links it to a download view. setImgSize sizes the picture and texts from the available
 * width. setData fills in a placeholder and then the first picture, the title and the date range,
 * and lets the callback bind the download view and icon to the tag name. It also makes a click on
 * the cover start a download with the go-to-article action.
 */
package cn.com.obrafen.views.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.breakpoint.DownloadProcessView;
import cn.com.obrafen.download.zip.ZipHelper;
import cn.com.obrafen.model.TagInfoList.IssueProperty;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.adapter.IssueDownloadCallback;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.drararel.util.DateFormatter;
import cn.com.drararel.util.ListUtils;

/**
 * 期刊封面
 */
public class IssueItemView extends RelativeLayout {
    private ImageView picView;
    private TextView titleView;
    private TextView descView;
    private DownloadProcessView processView;
    private ProgressBar progressBar;
    private ImageView downloadIcon;

    /**
     * Filled by computeItemSize; zero until setImgSize runs.
     */
    private int itemWidth;// 图片宽度
    private int itemHeight;
    private Context context;

    public IssueItemView(Context context) {
        this(context, null);
    }

    public IssueItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The inflated layout is added as a child, so later lookups search inside it.
        addView(LayoutInflater.from(context).inflate(R.layout.issue_list_item_single,
                null));
        picView = (ImageView) findViewById(R.id.issue_pic);
        titleView = (TextView) findViewById(R.id.issue_title);
        descView = (TextView) findViewById(R.id.issue_desc);
        processView = (DownloadProcessView) findViewById(R.id.issue_pro);
        progressBar = (ProgressBar) findViewById(R.id.issue_process);
        downloadIcon= (ImageView) findViewById(R.id.issue_down);
    }

    /**
     * 计算每个图片大小
     *
     * @param width 可用总宽度
     */
    private void computeItemSize(int width) {
        // Subtracts both margins and two gaps, splits the rest in three and keeps a 180:256 ratio
        // with integer division. E.g. 1080 px with 30 px margins and 15 px spacing leaves 990,
        // giving 330 by 469 covers.
        itemWidth = width - context.getResources().getDimensionPixelSize(R.dimen.issue_pic_marginleft);
        itemWidth = itemWidth - context.getResources().getDimensionPixelSize(R.dimen.issue_pic_marginright);
        itemWidth = (int) (itemWidth - 2 * context.getResources().getDimension(R.dimen.issue_pic_spacing));

        itemWidth = itemWidth / 3;// 平分
        itemHeight = itemWidth * 256 / 180;
    }

    /**
     * 格式化开始到结束的时间段
     */
    protected String formatDateRange(String start, String end) {
        // Start and end are parsed as numbers of seconds and passed on as milliseconds.
        String res = DateFormatter.formatRange(ListUtils.parseNumber(start) * 1000L,
                ListUtils.parseNumber(end) * 1000L, "yyyy-MM-dd", "MM-dd", "~");
        return res;
    }

    /**
     * 设置期刊封面和标题等等信息
     */
    public void setData(final TagInfo tagInfo, IssueDownloadCallback callback) {
        // A null tag leaves the item unchanged.
        if (tagInfo != null) {
            final IssueProperty issueProperty = tagInfo.getIssueProperty();
            // 先显示占位图
            picView.setScaleType(ScaleType.CENTER);
            // The placeholder shows while the first picture loads, and stays when the picture list
            // is empty.
            ViewFactory.setImage(picView, "placeholder");
            if (ListUtils.isNotEmpty(issueProperty.getPictureList())) {
                CommonApplication.imageLoader.displayImage(picView, issueProperty.getPictureList().get(0));
            }
            titleView.setText(issueProperty.getTitle());
            descView.setText(formatDateRange(issueProperty.getStartTime(),
                    issueProperty.getEndTime()));
            // The spinner shows only while the download view reports status 2.
            progressBar.setVisibility(processView.getStatus() == 2 ? View.VISIBLE
                    : View.GONE);
            if (callback != null)
                callback.bind(processView, downloadIcon, tagInfo.getTagName());
            // The click handler is attached only if the item is visible when bound.
            if (getVisibility() == View.VISIBLE) {
                picView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        processView.startDownload(tagInfo, ZipHelper.ZipAction.Zip_GO_TO_ARTICLE,
                                progressBar);
                    }
                });
            }
        }
    }

    public void setImgSize(int width) {
        computeItemSize(width);
        picView.getLayoutParams().width = itemWidth;
        picView.getLayoutParams().height = itemHeight;
        processView.setSize(context.getResources().getDimensionPixelSize(R.dimen.issue_process_size));
        // Title and description take the cover width and are centred, so the text lines up under
        // the picture.
        titleView.setWidth(itemWidth);
        descView.setWidth(itemWidth);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        descView.setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
