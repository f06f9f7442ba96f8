/*
 * Keeps the user's chosen subscribed tags as JSON in CacheDb, one entry per user id under a
 * book_columns: key. Saving uses the id set by setUserId, while reading takes the id as an
 * argument.
 */
package cn.com.obrafen.data.cache;

import android.content.Context;

import cn.com.obrafen.data.dao.CacheDb;
import cn.com.obrafen.model.TagInfoList;

import com.google.gson.Gson;

/**
 * 保存用户订阅的栏目
 */
public class CacheManager {
    private static CacheManager instance;
    private final Context context;
    private String userId = "";

    private CacheManager(Context context) {
        this.context = context;
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null)
            instance = new CacheManager(context.getApplicationContext());
        return instance;
    }

    public void setUserId(String userId) {
        // A null id is stored as empty, so data saved with no user goes under "book_columns:".
        this.userId = userId == null ? "" : userId;
    }

    public void saveBookColumns(TagInfoList list) {
        CacheDb.getInstance(context).put(key(userId), new Gson().toJson(list));
    }

    /**
     * 用户保存的订阅栏目，没有时返回null
     */
    public TagInfoList getBookColumns(String userId) {
        String json = CacheDb.getInstance(context).get(key(userId));
        // A null result from CacheDb means nothing was saved for this user.
        return json == null ? null : new Gson().fromJson(json, TagInfoList.class);
    }

    private static String key(String userId) {
        return "book_columns:" + userId;
    }
}
