/*
 * Holds process-wide static state for the display screens. This includes callbacks set by views, a
 * keyed plugin registry, the read-article id list, the index view state observable and the head
 * view manager. Plugins are registered by key and run together by runAllPlugins. exitApp closes
 * the databases and clears the callbacks, plugins, read ids, observers and view caches. onCreate
 * wires the activity classes and the favourites observer when the process starts.
 */
package cn.com.obrafen.views;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.data.dao.CacheDb;
import cn.com.obrafen.data.dao.LocalDataManager;
import cn.com.obrafen.data.dao.SubscribeOrderDb;
import cn.com.obrafen.data.dao.TagInfoResolver;
import cn.com.obrafen.util.Logger;
import cn.com.obrafen.views.column.NewColumnView;
import cn.com.obrafen.views.fav.FavObserver;
import cn.com.obrafen.views.util.ViewFactory;
import cn.com.obrafen.views.index.IndexView;
import cn.com.obrafen.views.index.head.HeadViewManager;
import cn.com.obrafen.views.listener.AppPlugin;
import cn.com.obrafen.views.listener.ListCallback;
import cn.com.obrafen.views.listener.RefreshListCallback;
import cn.com.obrafen.views.listener.TagListView;
import cn.com.ralrinix.UserApplication;
import cn.com.ralrinix.db.CardDb;
import cn.com.ralrinix.db.CoinDb;
import cn.com.ralrinix.db.FavDb;
import cn.com.ralrinix.db.MessageDb;
import cn.com.ralrinix.db.UserInfoDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据展示界面application
 */
public class ViewsApplication extends CommonApplication {
    public static NewColumnView.ColumnChangeListener columnCallback;
    public static TagListView articleCallback;
    public static ListCallback listCallback;
    public static RefreshListCallback viewCallback;
    /**
     * HashMap keyed by plugin name: registering an existing key replaces the earlier plugin.
     * Iteration order is unspecified, so plugins must not rely on running in a given order.
     */
    private static Map<String, AppPlugin> pluginRegistry = new HashMap<String, AppPlugin>();
    public static Class<?> activityClass;
    /**
     * 记录已读的文章id
     */
    public static List<Integer> readArticleIds = new ArrayList<Integer>();
    public static IndexView.StateObservable indexViewState = new IndexView.StateObservable();
    public static HeadViewManager headViewManager = new HeadViewManager();

    /**
     * 注册app中的插件
     */
    public static void registerPlugin(String key, AppPlugin plugin) {
        pluginRegistry.put(key, plugin);
    }

    /**
     * 清空注册的所有插件
     */
    public static void clearPlugins() {
        pluginRegistry.clear();
    }

    /**
     * 执行注册的所有插件方法
     */
    public static void runAllPlugins() {
        // Returns early on an empty registry; null values, which HashMap allows, are skipped in
        // the loop.
        if (pluginRegistry.isEmpty()) {
            return;
        }
        for (String key : pluginRegistry.keySet()) {
            AppPlugin plugin = pluginRegistry.get(key);
            if (plugin != null) {
                plugin.execute();
            }
        }
    }

    /**
     * 关闭部分数据库，并置空本类中的变量。用于退出界面时的处理。
     */
    public static void exitApp() {
        // Called from ViewsMainActivity.cleanup. Afterwards the callbacks stay null until views
        // set them again, so callers must null-check them, as refreshAfterLogin does.
        Logger.log("ViewsApplication exit");
        CardDb.getInstance(appContext).close();
        FavDb.getInstance(appContext).close();
        UserInfoDb.getInstance(appContext).close();
        MessageDb.getInstance(appContext).close();
        CoinDb.getInstance(appContext).close();
        TagInfoResolver.getInstance(appContext).close();
        SubscribeOrderDb.getInstance(appContext).close();
        LocalDataManager.getInstance(appContext).close();
        CacheDb.getInstance(appContext).close();
        UserApplication.exit();
        columnCallback = null;
        articleCallback = null;
        listCallback = null;
        clearPlugins();
        readArticleIds.clear();
        viewCallback = null;
        indexViewState.deleteObservers();
        // 释放缓存的view
        ViewFactory.viewCache.clear();
        headViewManager.reset();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        articleActivityClass = ArticleActivity.class;
        pushArticleActivityClass = PushArticleActivity.class;
        UserApplication.favActivityClass = FavoritesActivity.class;
        // Observers are removed before adding, so exactly one FavObserver is attached even if
        // favObservable already held observers.
        favObservable.deleteObservers();
        favObservable.addObserver(new FavObserver(appContext));
    }
}
