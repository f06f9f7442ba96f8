/*
 * Shows one column's details, passed in as a serialized TagInfo under "book_deatail", with a
 * subscribe button, a pay banner and audio playback through a bound MusicService. onCreate reads
 * the extras, records the column, builds the views, and then refreshDetail loads an IndexTagView
 * into the detail list. A successful subscribe appends the column to the shared booked list,
 * caches it and sets SlateApplication.subscribeChanged, so BookActivity refetches when it resumes.
 * The music binding state is static, and it is released in onStop or before a new playback.
 */
package cn.com.obrafen.views.column.book;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.MusicService;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.data.cache.CacheManager;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.util.ActivityInitializer;
import cn.com.obrafen.views.R;
import cn.com.obrafen.views.index.IndexTagView;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.drararel.model.Entry;
import cn.com.ralrinix.LoginActivity;

public class BookColumnActivity extends BaseActivity implements OnClickListener {
    private TagInfo tagInfo;
    private TextView titleView;
    private IndexTagView detailAdapter;
    private TextView bookButton;
    private LinearLayout detailList;
    private AdvLoader subscribeApi;
    /**
     * Read from the "is_tekan" extra, 0 when absent. Any non-zero value hides the subscribe
     * button.
     */
    private int tekanFlag = 0;
    private ImageView payBanner;
    /**
     * The connection and the bound flag are static, so all instances share them. The flag turns
     * true once binding is requested, and disconnect leaves it as is.
     */
    private static ServiceConnection musicConnection;
    private static boolean serviceBound = false;
    static {
        musicConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

        };
    }

    /**
     * Does nothing when no TagInfo came in the intent, leaving the title and list empty.
     */
    private void refreshDetail() {
        if (tagInfo != null) {
            titleView.setText(tagInfo.getColumnProperty().getCname());
            detailAdapter.loadData("", false, false, null, null);
            detailList.removeAllViews();
            detailList.addView(detailAdapter.getContentView());
        }
    }

    private void initViews() {
        bookButton = (TextView) findViewById(R.id.detail_book);
        // tekanFlag must already be read when this runs; onCreate reads it before calling
        // initViews.
        if(tekanFlag==0){
            bookButton.setOnClickListener(this);
        }else{
            bookButton.setVisibility(View.INVISIBLE);
        }
        payBanner = (ImageView) findViewById(R.id.pay_bannar_view);
        payBanner.setOnClickListener(this);
        // The bitmap is decoded only for its size. The banner fills the screen width and keeps the
        // drawable's aspect ratio: a 720x120 image on a 1080-pixel-wide screen gets height
        // 120*1080/720 = 180.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.pay_bannar_view);
        int orginWidth = bitmap.getWidth();
        int orginHeight = bitmap.getHeight();
        int curWidht = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                orginHeight * curWidht / orginWidth);
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        payBanner.setLayoutParams(llp);
        findViewById(R.id.detail_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.detail_title);
        // Built with tagInfo, so onCreate must read the extra before calling initViews.
        detailAdapter = new IndexTagView(this,tagInfo,null);
        detailList = (LinearLayout) findViewById(R.id.detail_list);
    }

    /**
     * The order is saved locally first, even when the user is not logged in. After a successful
     * request, the button shows the subscribed label and is disabled so it can't be sent twice.
     */
    private void subscribe() {
        ActivityInitializer.saveOrder(BookColumnActivity.this,
                tagInfo.getTagName());
        if (PreferenceHelper.getUser(this) != null) {
            SubscribeColumn column = new SubscribeColumn(tagInfo.getTagName(),
                    "", 0);
            AdvLoader.getInstance(this).subscribeColumn(AppUtils.getUid(this),
                    AppUtils.getToken(this), column,
                    new DataCallback() {
                        @Override
                        public void setData(Entry entry) {
                            AppValue.bookColumnList.getList().add(tagInfo);
                            CacheManager.getInstance(BookColumnActivity.this)
                                    .setUserId(AppUtils.getUid(BookColumnActivity.this));
                            CacheManager.getInstance(BookColumnActivity.this)
                                    .saveBookColumns(AppValue.bookColumnList);
                            SlateApplication.subscribeChanged = true;
                            bookButton.setText("已订阅");
                            bookButton.setEnabled(false);
                        }
                    });
        } else {
            startActivity(new Intent(BookColumnActivity.this,
                    LoginActivity.class));
        }
    }
    /**
     * Unbinds only when the shared flag says a binding was requested, then clears the flag.
     */
    private void unbindMusic(){
        if (serviceBound&&musicConnection!=null) {
            unbindService(musicConnection);
            serviceBound = false;
        }
    }
    /**
     * 播放
     */
    public void playAudio(ArticleItem item) {
        // Any earlier binding is released first. A new bind happens only when the first audio
        // entry has a non-empty URL, and the item goes to the service as "play_model". The flag
        // takes bindService's return value.
        unbindMusic();
            if (item.getAudioList() != null &&
                    item.getAudioList().size() != 0 && !TextUtils.isEmpty(item.getAudioList().get(0).getUrl())) {
                Intent music = new Intent(this, MusicService.class);
                music.putExtra("play_model", item);
                music.putExtra("play_from",true);
                serviceBound = bindService(music, musicConnection, Context.BIND_AUTO_CREATE);
            }
    }
    @Override
    public void onRetry() {

    }

    @Override
    public String getPageName() {
        return BookColumnActivity.class.getName();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.detail_book) {
            subscribe();
        } else if (v.getId() == R.id.detail_back) {
            finish();
        } else if (v.getId() == R.id.pay_bannar_view) {
        }
    }

    /**
     * Shown only when payMode is 1, the column is paid, and the tekan flag preference is not "1".
     * Hidden when tagInfo is null. Runs on every resume, so it reflects changes made elsewhere.
     */
    public void updatePayBanner() {
        if (SlateApplication.payMode == 1
                && tagInfo != null
                && tagInfo.getIsPay() == 1
                && !TextUtils.equals("1", PreferenceHelper
                        .getTekanFlag(this))) {
            payBanner.setVisibility(View.VISIBLE);
        } else {
            payBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_detail_for_book);
        subscribeApi = AdvLoader.getInstance(this);
        tagInfo = (TagInfo) getIntent().getSerializableExtra("book_deatail");
        tekanFlag=getIntent().getIntExtra("is_tekan", 0);
        if(tagInfo!=null){
            ActivityInitializer.recordColumn(BookColumnActivity.this,
                    tagInfo.getTagName());
        }
        initViews();
        refreshDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePayBanner();
    }

    @Override
    protected void onStop() {
        // Releases the music binding whenever the page stops, so it isn't held while the page is
        // hidden.
        super.onStop();
        if (serviceBound) {
            unbindService(musicConnection);
            serviceBound = false;
        }

    }
}
