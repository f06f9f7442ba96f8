/*
 * Abstract base for the main screen that ties activity lifecycle, login and subscription state to
 * the shared state in ViewsApplication. On resume, a pending refresh flag triggers either a
 * subscription-list fetch for a logged-in user or an immediate refresh. Both paths end in
 * refreshAfterLogin, which reloads the local data managers and calls the registered list callback.
 * notifyListeners syncs the unread-article bookkeeping with the read ids in AppDatabase and runs
 * the registered plugins when anything changed. Observers of checkUpdate() receive RESUME and
 * PAUSE events, and cleanup tears down the static state through ViewsApplication.exitApp.
 */
package cn.com.obrafen.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.CommonArticleActivity;
import cn.com.obrafen.CommonMainActivity;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.data.dao.LocalDataManager;
import cn.com.obrafen.data.dao.SubscribeOrderDb;
import cn.com.obrafen.db.AppDatabase;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.util.SubscribeUtils;
import cn.com.obrafen.views.column.book.BookActivity;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 数据展示主界面
 */
public abstract class ViewsMainActivity extends CommonMainActivity {
    public LinearLayout musicMenuContainer;
    private int currentIndex = 0;
    private ActivityStateObservable stateObservable = new ActivityStateObservable();

    public class ActivityStateObservable extends Observable {
        /**
         * setChanged is required because Observable only notifies when its changed flag is set.
         * notifyObservers clears the flag afterwards, so each call delivers one event.
         */
        public void notifyState(ActivityState state) {
            setChanged();
            notifyObservers(state);
        }
    }

    /**
     * activity的状态
     */
    public enum ActivityState {
        RESUME, PAUSE, STOP
    }

    /**
     * tab切换后的方法
     * 
     * @param index
     *            切换的位置
     */
    public abstract void onTabChanged(int index);

    @Override
    @SuppressLint("InflateParams")
    protected void initView() {
        setContentView(R.layout.main_activity);
        initProcessViews();
        musicMenuContainer = (LinearLayout) findViewById(R.id.music_menu_container);
        // The share configuration is loaded 3 seconds later, on the handler of the thread running
        // initView, outside the startup path.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ShareHelper.getInstance(ViewsMainActivity.this).loadShareConfig();
            }
        }, 3000);
        // In login mode 0 the user data is fetched; the callback ignores the result.
        if (SlateApplication.config.getLoginMode() == 0) {
            UserApi.getInstance(this).fetchData(new EntryCallback() {

                @Override
                public void onResult(Entry entry) {
                }
            });
        }
    }

    @Override
    public void dispatchMessage(String tag) {
    }

    @Override
    public void refreshData() {
    }

    public void onColumnSwitched(int position) {
    }

    @Override
    public void onLoadFailed() {
        // Clears the header state held in ViewsApplication; refreshAfterLogin also calls this in
        // subscribe mode 1.
        ViewsApplication.headViewManager.reset();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void notifyListeners() {
        // Read ids are reloaded from the database before comparing, so ids saved since the last
        // load are counted.
        ViewsApplication.readArticleIds = AppDatabase.getInstance(ViewsMainActivity.this).getReadArticleIds();
        // Matches are collected first and removed in a second pass, so the unread id collection is
        // not changed while it is iterated. Example: unread ids 3 and 7, with 7 in the read list,
        // give containList [7]. Then 7 is dropped from every list in the unread map and from the
        // unread ids.
        List<Integer> containList = new ArrayList<Integer>();
        if (ViewsApplication.hotContainer != null) {
            for (Integer id : ViewsApplication.hotContainer.getUnReadedId()) {
                if (ViewsApplication.readArticleIds.contains(id)) {
                    containList.add(id);
                }
            }
        }
        if (!containList.isEmpty()) {
            // 重新设置已读的文章，以及全局的未读情况
            for (Integer id : containList) {
                Map<String, ArrayList<Integer>> map = ViewsApplication.hotContainer
                        .getUnReadedArticles();
                for (String key : map.keySet()) {
                    ArrayList<Integer> articleIds = map.get(key);
                    if (ListUtils.isNotEmpty(articleIds) && articleIds.contains(id)) {
                        // id is an Integer, so remove(Object) deletes that value rather than the
                        // element at that index.
                        articleIds.remove(id);
                    }
                }
                if (ViewsApplication.hotContainer != null) {
                    ViewsApplication.hotContainer.getUnReadedId().remove(id);
                }
            }
            // Plugins run once, and only when at least one unread article has become read.
            ViewsApplication.runAllPlugins();
        }
        super.notifyListeners();
    }

    public void onTabSelected(int index) {
    }

    @Override
    protected void cleanup() {
        super.cleanup();
        // Runs after the parent cleanup; it closes the databases and clears the static callbacks,
        // plugins and caches.
        ViewsApplication.exitApp();
    }

    /**
     * @return activity状态的被观察者
     */
    public ActivityStateObservable checkUpdate() {
        // Returns the per-activity observable that onResume and onPause notify.
        return stateObservable;
    }

    protected void onPageChanged(int index) {
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Code 100 updates the share config when login mode
        // is 1. REQUEST_BOOK, returned from BookActivity, reloads data as after a login. super
        // runs in every case.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (CommonApplication.config.getLoginMode() == 1) {
                    ShareHelper.getInstance(ViewsMainActivity.this).updateShareConfig(null, true);
                }
            } else if (requestCode == REQUEST_BOOK) {
                refreshAfterLogin("", -1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static final int REQUEST_CODE_200 = 200;
    public static final int REQUEST_CODE_201 = 201;
    public static final int REQUEST_CODE_202 = 202;
    public static final int REQUEST_CODE_203 = 203;
    /**
     * The code that onAppReady and openBook use to start BookActivity, so its result reaches
     * onActivityResult.
     */
    public static final int REQUEST_BOOK = 204;

    public void onArticleClick(ArticleItem articleItem) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the read article ids from AppDatabase into the shared static list at creation;
        // notifyListeners reloads them later.
        ViewsApplication.readArticleIds = AppDatabase.getInstance(ViewsMainActivity.this).getReadArticleIds();
        stateObservable.deleteObservers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stateObservable.notifyState(ActivityState.PAUSE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh is handled once and then cleared. A non-empty uid other than "0" counts as
        // logged in and fetches the subscription list, refreshing when it arrives; otherwise data
        // is refreshed immediately. RESUME is sent to observers either way.
        if (SlateApplication.needRefresh) {
            String uid = AppUtils.getUid(this);
            if (!TextUtils.isEmpty(uid) && !TextUtils.equals(uid, "0")) {
                loadSubscribeOrders("", -1);
                Log.e("获取用户订阅列表", AppUtils.getUid(ViewsMainActivity.this));
            } else {
                refreshAfterLogin("", -1);
            }
            SlateApplication.needRefresh = false;
        }
        stateObservable.notifyState(ActivityState.RESUME);
    }

    /**
     * 请求订阅列表
     * 
     * @param userId
     * @param status
     */
    public void loadSubscribeOrders(final String userId,
            final int status) {
        // The progress indicator stays up until the callback, and the request tries HTTP first.
        // The userId and status arguments are not sent; they are only passed on to
        // refreshAfterLogin.
        showProgress(true);
        String uid = AppUtils.getUid(ViewsMainActivity.this);
        String token = AppUtils.getToken(this);
        AdvLoader.getInstance(ViewsMainActivity.this).getSubscribeOrderList(uid, token,
                FetchPolicy.USE_HTTP_FIRST, new DataCallback() {

                    @Override
                    public void setData(Entry result) {
                        showProgress(false);
                        // Only a SubscribeOrderList result triggers the refresh; null or any other
                        // entry just hides the progress indicator.
                        if (result instanceof SubscribeOrderList) {
                            refreshAfterLogin(userId, status);
                        }
                    }

                });
    }

    private void refreshAfterLogin(String oldUid, int oldStatus) {
        // The local stores are refreshed before refreshData and the list callback run.
        LocalDataManager.getInstance(ViewsMainActivity.this).refresh();
        SubscribeOrderDb.getInstance(ViewsMainActivity.this).refresh();
        SubscribeUtils.refresh(ViewsMainActivity.this);
        refreshData();
        // 刷新列表
        if (ViewsApplication.viewCallback != null) {
            ViewsApplication.viewCallback.refresh();
        }
        // In subscribe mode 1 the header state is reset. onLoadStateChanged runs only for a
        // non-empty old uid, and every call in this class passes an empty one.
        if (SlateApplication.config.getSubscribeMode() == 1) {
            onLoadFailed();
            if (!TextUtils.isEmpty(oldUid)) {
                onLoadStateChanged(oldUid, false);
            }
        }
    }

    public View showSplash() {
        return null;
    }

    public boolean isMusicMenuShown() {
        return true;
    }

    @Override
    public String[] getFragmentTags() {
        return null;
    }

    @Override
    public void onLoadStateChanged(String uid, boolean setting) {
    }

    @Override
    public void onAppReady() {
        // Started for a result, so returning from BookActivity with RESULT_OK refreshes data in
        // onActivityResult.
        startActivityForResult(new Intent(this, BookActivity.class),
                REQUEST_BOOK);
    }

    /**
     * 打开文章页
     * 
     * @param articleItems
     * @param clickItem
     *            点击的文章
     * @param clickIndex
     */
    public void openArticle(List<ArticleItem> articleItems, ArticleItem clickItem,
            int clickIndex) {
        // Only the clicked item is opened, in Default mode with no extra classes, and only when
        // the app id is not 20; otherwise nothing happens.
        if (AppConfig.getAppId() != 20) {
            ViewFactory.openArticle(this, clickItem,
                    CommonArticleActivity.ArticleOpenMode.Default, new Class<?>[]{});
        }

    }

    /**
     * 打开书仓页面
     * 
     * @param btnContent
     */
    public void openBook(String btnContent) {
        // btnContent is not read; this starts the same request as onAppReady.
        startActivityForResult(new Intent(this, BookActivity.class), REQUEST_BOOK);
    }
}
