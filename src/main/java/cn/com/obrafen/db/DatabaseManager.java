/*
 * Opens each of the app's databases once, so that tables are ready before first use. init asks
 * every helper for a writable database; for AppDatabase and ArticleCache this runs onCreate or
 * onUpgrade when needed. The manager keeps only the application context.
 */
package cn.com.obrafen.db;

import android.content.Context;

import cn.com.obrafen.data.dao.CacheDb;
import cn.com.obrafen.data.dao.SubscribeOrderDb;
import cn.com.obrafen.data.dao.TagInfoResolver;

/**
 * 首次启动时建立应用的数据库
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final Context context;

    private DatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseManager(context.getApplicationContext());
        return instance;
    }

    public void init() {
        AppDatabase.getInstance(context).getWritableDatabase();
        ArticleCache.getInstance(context).getWritableDatabase();
        CacheDb.getInstance(context).getWritableDatabase();
        SubscribeOrderDb.getInstance(context).getWritableDatabase();
        TagInfoResolver.getInstance(context).getWritableDatabase();
    }
}
