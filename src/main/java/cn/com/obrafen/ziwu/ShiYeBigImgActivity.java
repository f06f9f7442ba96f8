/*
 * Shows the ArticleItem list passed in the launching Intent as swipeable pages in a ViewPager,
 * opening on the "position" extra. Each time a page is selected, the listener rebuilds videoList
 * and picLinkList from that item's slate links and first picture, then shows or hides the link,
 * video and panoramic buttons to match. The link and video click handlers read the first entry of
 * those lists, so they rely on the listener having run for the current page. A page index equal to
 * data.size() is treated as a page past the last item, which has no buttons.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.OnlineVideoActivity;
import cn.com.obrafen.share.ShareUtils;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.ziwu.adapter.ShiYeBigImgAdapter;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.ralrinix.util.AutoLoginHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片大图显示
 *
 */
public class ShiYeBigImgActivity extends BaseActivity{

    private ShiYeBigImgAdapter adapter;
    /**
     * Filled once from the Intent; the adapter and every handler below index into it by pager
     * position.
     */
    private ArrayList<ArticleItem> data;
    private int position = 0;
    private ViewPager pager;
    private ImageView close;
    private ImageView link,share,video, panoramic;
    private UserData userModel = null;
    /**
     * Stays "" when nobody is logged in; the adapter receives it either way.
     */
    private String userId = "";
    /**
     * Non-video slate links of the selected page, rebuilt on every selection.
     */
    private List<String> picLinkList = new ArrayList<String>();
    /**
     * Video URLs of the selected page, rebuilt on every selection.
     */
    private List<String> videoList = new ArrayList<String>();
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimg);
        data = (ArrayList<ArticleItem>) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", 0);
        if (AutoLoginHelper.isLogin(this)) {
            userModel = PreferenceHelper.getUser(this);
            userId = userModel.getUid();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, handed to the adapter to size the pages.
        width = dm.widthPixels;
        initViews();
    }
    private void initViews() {
        adapter = new ShiYeBigImgAdapter(data, this, userId, width);
        pager = (ViewPager) findViewById(R.id.dialog_shiye_picture);
        close = (ImageView) findViewById(R.id.dialog_shiye_close);
        share = (ImageView) findViewById(R.id.dialog_shiye_share);
        link = (ImageView) findViewById(R.id.dialog_shiye_link);
        video = (ImageView)findViewById(R.id.dialog_shiye_video);
        panoramic = (ImageView)findViewById(R.id.dialog_shiye_panoramic);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Both lists are emptied first, so the buttons reflect only the newly selected
                // item and never links left over from an earlier page.
                videoList.clear();
                picLinkList.clear();
                int index = pager.getCurrentItem();
                if (arg0 == data.size()) {
                    link.setVisibility(View.GONE);
                    video.setVisibility(View.GONE);
                    panoramic.setVisibility(View.GONE);
                } else {
                    if (data.get(index).getIsPanoramic() == 1)
                        panoramic.setVisibility(View.VISIBLE);
                    else
                        panoramic.setVisibility(View.GONE);
                    // A slate link containing "video" or "mp4" counts as a video and is kept only
                    // from its first "http" onward, so any text before it is dropped; every other
                    // link goes to picLinkList.
                    for (int i = 0; i < data.get(index).getSlateLinkList().size(); i++) {
                        String temString = data.get(index).getSlateLinkList()
                                .get(i);
                        if (temString.contains("video")
                                || temString.contains("mp4")) {
                            video.setVisibility(View.VISIBLE);
                            videoList.add(temString.substring(
                                    temString.indexOf("http"),
                                    temString.length()));
                        } else {
                            picLinkList.add(temString);
                            link.setVisibility(View.VISIBLE);
                        }
                    }
                    // The first picture's video link is used only when the slate links gave no
                    // video, so the item's picture list must have at least one entry here.
                    if (videoList.size() == 0&&!data.get(index).getPicList().get(0).getVideolink().equals("")) {
                        videoList.add(data.get(index).getPicList().get(0)
                                .getVideolink());
                        video.setVisibility(View.VISIBLE);
                    }
                    // The final visibility is decided by the list sizes, overriding whatever the
                    // loop set.
                    if (videoList.size() > 0) {
                        video.setVisibility(View.VISIBLE);
                    } else {
                        video.setVisibility(View.GONE);
                    }
                    if (picLinkList.size() > 0) {
                        link.setVisibility(View.VISIBLE);
                    } else {
                        link.setVisibility(View.GONE);
                    }
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
        // The pager tells only of pages selected later, so the page it opens on is handled here.
        pageListener.onPageSelected(pager.getCurrentItem());
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the first non-video link together with the current item; the button is
                // visible only when picLinkList has an entry.
                ActivityRouter.openLink(ShiYeBigImgActivity.this,
                        picLinkList.get(0), new Entry[] { data.get(pager.getCurrentItem()) },
                        null, ShiYeBigImgActivity.class);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(ShiYeBigImgActivity.this, OnlineVideoActivity.class);
                // Plays the first collected video URL, passed under "vpath".
                it.putExtra("vpath", videoList.get(0));
                startActivity(it);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This shares the current page's item and does nothing on the end page, which has
                // none. The local position shadows the field.
                int position = pager.getCurrentItem();
                if (ListUtils.isNotEmpty(data) && data.size() > position)
                    ShareUtils.share(ShiYeBigImgActivity.this,
                            data.get(position), 0);
            }
        });
    }
    @Override
    public void onRetry() {

    }
    @Override
    public String getPageName() {
        return null;
    }
    @Override
    public Activity getActivity() {
        return null;
    }

}
