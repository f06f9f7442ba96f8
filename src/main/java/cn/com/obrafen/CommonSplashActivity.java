/*
 * Decides where a cold start goes: a ready notification opens its push link and closes, otherwise
 * permissions are checked or requested, and after that initApp sets up the app, analytics and
 * first-launch data before the ad flow picks the next screen. The ad flow shows the first RU_BAN
 * item whose pictures are all in the file cache and passes them to the ad screen. With no such
 * item, after the splash delay it opens the viewed link if one came in, else the main activity.
 * targetUri is shared between onCreate, the delayed runnable and onResume.
 */
package cn.com.obrafen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import cn.com.obrafen.api.ApiController;
import cn.com.obrafen.data.manager.DataManager;
import cn.com.obrafen.db.DatabaseManager;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AdvList.AdvItem;
import cn.com.obrafen.model.AdvList.AdvSource;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.Down;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.ConstData;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.PreferenceUtil;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 开机页面
 *
 */
public abstract class CommonSplashActivity extends BaseActivity {

    /**
     * Set in onCreate and used by later callbacks and intents; it is this activity, not the
     * application context.
     */
    private Context appContext;
    /**
     * Used for the request when any of the four permissions checked in handleStart is missing;
     * only entries not yet granted are actually requested.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        appContext = this;
        try {
            // The callback decides the start path; any exception here or while reading the intent
            // is only printed and startup is not retried.
            DataManager.getInstance(this).handleIntent(
                    getIntent(), new DataManager.IntentCallback() {
                        @Override
                        public void onResult(boolean isNotification, String url, int msgId, boolean isReady) {
                            handleStart(isNotification, url, msgId, isReady);
                        }
                    });
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                // Only a view intent sets targetUri; the delayed runnable in showAdvPics and
                // onResume read it later.
                targetUri = intent.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleStart(boolean isNotification,
                             String url, int msgId, boolean isReady) {
        // 通知跳转
        if (isNotification && isReady) {
            // A ready notification with an empty url just closes; with a url, the transparent
            // layout is shown while the push is opened, then this activity finishes.
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                setContentView(R.layout.layout_splash_transparent);
                DataManager.getInstance(this).openPush(this, url, msgId);
                finish();
            }
        } else {// 普通跳转
            // Below API 23 permissions are granted at install, so startup continues directly.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    initApp();
                    DataManager.getInstance(this).loadData();
                } else {
                    // Request code 101 ties the answer to onRequestPermissionsResult, which
                    // continues startup.
                    requestPermissionsIfNeeded(requiredPermissions, 101);
                }
            } else {
                initApp();
                DataManager.getInstance(this).loadData();
            }
        }
    }

    private boolean isAdvReady(AdvItem item) {
        if (isAdvValid(item)) {// 需要根据自身情况调用父类或实现类的判断方法
            // Only show type 0 is handled; every source URL must already be in the file cache, so
            // one missing file rejects the whole item without showing any of it.
            if (item.getShowType() == 0) {
                ArrayList<String> showList = new ArrayList<String>();
                for (AdvSource source : item.getSourceList()) {
                    if (CommonApplication.fileCache.getFile(source.getUrl()) == null) {
                        return false;
                    }
                    showList.add(source.getUrl());
                }
                // Showing happens here as a side effect, so a true result means the ad screen has
                // already been started or scheduled.
                showAdvPics(showList, item);
                return true;
            }

        }
        return false;
    }

    abstract protected void initLayout();

    abstract protected void initData();

    /**
     * Copied from the application when this activity is constructed; if the application later
     * replaces its list, this field does not see it.
     */
    protected AdvList advList = CommonApplication.advList;

    private void initApp() {
        // Runs in this order: subclass data, application init, analytics, then the ad flow, which
        // schedules navigation, and only after that first-launch database setup and the asset
        // copies.
        initData();
        ((CommonApplication) getApplication()).init();
        initAnalytics();
        startAdvFlow();
        // The initialized flag is written right after the database init, so this block runs once
        // per installation.
        if (!PreferenceUtil.hasInitialized(appContext)) {// 第一次启动应用程序
            DatabaseManager.getInstance(this).init();
            PreferenceUtil.setInitialized(appContext);
            SlateApplication.stateManager.setState(3);
        }
        copyAsset("agreement.html");
        copyAsset("privacy.html");
    }

    private void showRuBanAdv() {
        // The first ready RU_BAN item wins and returns; if the key is missing, its list is empty
        // or no item is ready, showAdvPics gets nulls and falls back to the link or the main
        // screen.
        if (advList != null && ListUtils.containsKey(advList.getAdvMap(), AdvList.RU_BAN)) {
            List<AdvItem> ruBanList = advList.getAdvMap().get(AdvList.RU_BAN);
            if (ListUtils.isNotEmpty(ruBanList)) {
                for (AdvItem item : ruBanList) {
                    if (isAdvReady(item)) {
                        return;
                    }
                }
            }
            showAdvPics(null, null);
        } else {
            showAdvPics(null, null);
        }
    }

    private void startAdvFlow() {
        showRuBanAdv();
    }

    private void initAnalytics() {
        if (!TextUtils.isEmpty(SlateApplication.config.getUmengKey())) {
            AnalyticsConfig.setAppkey(SlateApplication.config.getUmengKey());
        }
        // Reports the download until a successful Down reply sets the flag; a failure or another
        // entry type leaves the flag unset, so the next start tries again.
        if (!PreferenceUtil.isDownloadReported(this)) {
            ApiController.getInstance(this).reportDownload(new DataCallback() {
                @Override
                public void setData(Entry entry) {
                    if (entry instanceof Down) {
                        if (((Down) entry).isSuccess()) {
                            PreferenceUtil.setDownloadReported(appContext);
                        }
                    }
                }
            });
        }
    }

    protected void copyAsset(final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    // Files go to the privacy folder under storage; an existing file is never
                    // overwritten, so a changed asset is not copied again.
                    String path = FileUtil.getStoragePath("iweekly_privacy_1")
                            + "/iweekly_privacy_1/";

                    File checkFile = new File(path + fileName);
                    if (checkFile.exists()) return;
                    in = getAssets().open(fileName);
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File updateFile = new File(file, fileName);
                    if (!updateFile.exists()) {
                        updateFile.createNewFile();
                    }
                    fos = new FileOutputStream(updateFile);
                    byte buffer[] = new byte[1024];
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();

    }

    public Uri targetUri;

    protected void showAdvPics(final ArrayList<String> showList,
                               final AdvItem item) {
        // For app id 20 there is no delay and no fallback: with an empty list this method starts
        // nothing.
        if (ConstData.getAppId() == 20) {
            if (ListUtils.isNotEmpty(showList)) {
                startAdvActivity(showList, item);
            }
        } else {
            // Waits ConstData.splashDelay ms before choosing: ad pictures first, then the viewed
            // link opened as an article, else the main activity.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ListUtils.isNotEmpty(showList)) {
                        startAdvActivity(showList, item);
                    } else {
                        if (targetUri != null) {
                            ActivityRouter.openLink(CommonSplashActivity.this,
                                    targetUri.toString(), new Entry[]{new ArticleItem()}
                                    , null);
                        } else {
                            startMainActivity();
                        }
                    }
                }
            }, ConstData.splashDelay);
        }

    }

    /**
     * 申请某权限。
     *
     * @param requestCode：为了判断是当次要申请哪个权限的请求结果，申请结果是在onRequestPermissionsResult中处理的
     */
    public void requestPermissionsIfNeeded(String[] requests, int requestCode) {
        List<String> requestList = new ArrayList<>();
        for (int i = 0; i < requests.length; i++) {
            // Requests only permissions not yet granted; if all are granted, no dialog appears and
            // no result callback arrives.
            if (ContextCompat.checkSelfPermission(this, requests[i]) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(requests[i]);
            }
        }
        if (requestList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    requestList.toArray(new String[requestList.size()]), requestCode);
        }
    }

    protected boolean isAdvValid(AdvItem advItem) {
        // An item is invalid when it has expired by its start and end times or when it has no
        // sources.
        if (ArticleUtils.isExpired(advItem.getStartTime(),
                advItem.getEndTime())
                || !ListUtils.isNotEmpty(advItem.getSourceList())) {
            return false;
        }
        return true;
    }

    /**
     * 启动广告界面
     *
     * @param showList
     * @param item
     */
    protected void startAdvActivity(ArrayList<String> showList, AdvItem item) {
        Intent intent = new Intent(appContext, CommonAdvActivity.class);
        // The ad screen receives the cached picture URLs and the item; this activity finishes so
        // that back does not return to the splash.
        intent.putExtra("from_activity", "splash");
        intent.putExtra("pic_list", showList);
        intent.putExtra("adv_item", item);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.hold);
    }

    protected void startMainActivity() {
        Class<?> mainActivityClass = CommonApplication.mainActivityClass;
        // Without a configured main activity class the splash just closes.
        if (mainActivityClass == null) {
            finish();
            return;
        }
        Intent intent = new Intent(appContext, mainActivityClass);
        intent.putExtra("from_activity", "splash");
        startActivity(intent);
        finish();
        //修改切换之间的动画
        overridePendingTransition(R.anim.alpha_out, R.anim.hold);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking runs only when a key is configured, matching onPause.
        if (!TextUtils.isEmpty(SlateApplication.config.getUmengKey())) {
            MobclickAgent.onResume(this);
        }
        // A launch from a view intent goes to the main activity on every resume, regardless of the
        // splash delay.
        if (targetUri != null) {
            startMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(SlateApplication.config.getUmengKey())) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //匹配对应的权限申请后的callback
        switch (requestCode) {
            case 101:
                // Startup continues whatever the grant results, so denied permissions do not block
                // the app.
                initApp();
                DataManager.getInstance(this).loadData();
                break;
        }
    }
}
