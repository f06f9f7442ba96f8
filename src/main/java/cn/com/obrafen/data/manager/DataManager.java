/*
 * Coordinates the start-up data. loadData first fills AppValue from the local cache, then fetches
 * app info, the tag list and adverts one after another, each request starting in the previous
 * one's callback. Only the newest load, tracked by loadId, reaches onLoaded, which stores the
 * results and posts a DataNotifier event. release cancels the current load and retry starts a new
 * one. Separately, handleIntent reads push extras from an Intent and either reports them with the
 * loaded flag or opens the pushed link through ActivityRouter.
 */
package cn.com.obrafen.data.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtils;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.ApiController;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.api.TagInfoOperate;
import cn.com.obrafen.data.dao.LocalDataManager;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AdvList.AdvItem;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.ActivityRouter;

import java.util.List;
import java.util.TreeMap;

/**
 * 加载应用数据（应用信息、栏目、广告）并处理推送打开的Intent
 */
public class DataManager {
    // 推送通知打开应用时Intent带的参数
    public static final String EXTRA_NOTIFICATION = "push_notification";
    public static final String EXTRA_URL = "push_url";
    public static final String EXTRA_MSG_ID = "push_msg_id";

    private static DataManager instance;
    private final Context context;
    /**
     * Set after a successful onLoaded and cleared by release. It is passed to IntentCallback as
     * isReady.
     */
    private boolean loaded;
    // 每次加载加一，旧的加载结果不再使用
    private int loadId;

    public interface IntentCallback {
        /**
         * @param isNotification 是否从推送通知打开
         * @param url            推送的链接
         * @param msgId          推送消息id
         * @param isReady        应用数据是否已加载
         */
        void onResult(boolean isNotification, String url, int msgId, boolean isReady);
    }

    private DataManager(Context context) {
        this.context = context;
    }

    public static synchronized DataManager getInstance(Context context) {
        if (instance == null)
            instance = new DataManager(context.getApplicationContext());
        return instance;
    }

    /**
     * 读取Intent中的推送参数。没有callback时直接打开推送的链接
     */
    public void handleIntent(Intent intent, IntentCallback callback) {
        boolean isNotification = intent.getBooleanExtra(EXTRA_NOTIFICATION, false);
        String url = intent.getStringExtra(EXTRA_URL);
        // A missing message id reads as 0.
        int msgId = intent.getIntExtra(EXTRA_MSG_ID, 0);
        // With a callback the caller decides what to do, even for intents that are not pushes.
        // Without one, only a push intent with a non-empty URL opens anything.
        if (callback != null) {
            callback.onResult(isNotification, url, msgId, loaded);
        } else if (isNotification && !TextUtils.isEmpty(url)) {
            // Opens the link from the application context held here.
            open(context, url, msgId);
        }
    }

    /**
     * 打开推送的链接
     */
    public void openPush(Activity activity, String url, int msgId) {
        open(activity, url, msgId);
    }

    private void open(Context from, String url, int msgId) {
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_MSG_ID, msgId);
        // The message id travels in the extras under the same key it arrived with, and the
        // ArticleItem array is passed to ActivityRouter as given.
        ActivityRouter.openLink(from, url, new Entry[]{new ArticleItem()}, extras);
    }

    /**
     * 先用本地缓存填充数据，再从服务器加载应用信息、栏目和广告，完成后发出 DataNotifier 事件
     */
    public void loadData() {
        // For example, two loadData calls take ids 1 and 2. When the first chain finishes, loadId
        // is 2, so its results are dropped.
        final int id = ++loadId;
        LocalDataManager.getInstance(context).refresh();
        final ApiController controller = ApiController.getInstance(context);
        final TagInfoOperate operate = new TagInfoOperate();
        controller.get(operate.getUrl(),
                operate.getParams("", "", "1", "", TagInfoOperate.TagType.APP_INFO),
                TagInfoList.class, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                    @Override
                    public void setData(final Entry appInfo) {
                        // Starts only once the app info callback runs, so the requests of one load
                        // run in sequence.
                        controller.get(operate.getUrl(), operate.getParams("", "", "",
                                AppUtils.getUid(context), TagInfoOperate.TagType.COLUMN),
                                TagInfoList.class, FetchPolicy.USE_HTTP_FIRST,
                                new DataCallback() {
                                    @Override
                                    public void setData(final Entry columns) {
                                        controller.get(ApiUrls.getAdvListUrl(),
                                                new TreeMap<String, String>(), AdvList.class,
                                                FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                                                    @Override
                                                    public void setData(Entry advList) {
                                                        // Results reach onLoaded only after the advert
                                                        // request completes. An older or released load stops
                                                        // here.
                                                        if (id == loadId)
                                                            onLoaded((TagInfoList) appInfo,
                                                                    (TagInfoList) columns,
                                                                    (AdvList) advList);
                                                    }
                                                });
                                    }
                                });
                    }
                });
    }

    private void onLoaded(TagInfoList appInfo, TagInfoList columns, AdvList advList) {
        // Failure needs both the app info and the tag list to be missing. A missing advert list
        // alone still counts as loaded.
        if (appInfo == null && columns == null) {
            DataNotifier.notify(DataNotifier.LOAD_FAILED);
            return;
        }
        LocalDataManager.getInstance(context).setAppData(appInfo, columns);
        if (advList != null) {
            // 接口中的 sort 从1开始，按 AdvItem.setSort 换算
            for (List<AdvItem> items : advList.getAdvMap().values()) {
                for (AdvItem item : items)
                    item.setSort(item.getSort());
            }
            CommonApplication.advList = advList;
        }
        loaded = true;
        DataNotifier.notify(DataNotifier.DATA_LOADED);
    }

    public void retry() {
        // Starts a load with a new id, so any load still running is superseded.
        loadData();
    }

    /**
     * 退出时调用，正在进行的加载结果不再使用
     */
    public void release() {
        // Raising the id makes the callbacks of any running load fail the id check, so nothing is
        // stored after release.
        loadId++;
        loaded = false;
    }
}
