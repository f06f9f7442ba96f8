/*
 * Keeps favorite articles per column in SQLite, each stored as the Gson JSON of its ArticleItem,
 * with one row per pair of article id and column id. saveArticle writes or keeps a row,
 * deleteArticle removes one, getFavList rebuilds a column's items newest first, and isFav tests
 * whether a row exists. The data methods are synchronized on the one shared helper.
 */
package cn.com.obrafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.obrafen.model.ArticleItem;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的文章，按栏目保存
 */
public class ArticleCache extends SQLiteOpenHelper {
    private static final String DB_NAME = "slate_article_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "favorite";
    private static ArticleCache instance;
    private final Gson gson = new Gson();

    private ArticleCache(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized ArticleCache getInstance(Context context) {
        if (instance == null)
            instance = new ArticleCache(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key lets the same article be a favorite in several columns at once.
        db.execSQL("CREATE TABLE " + TABLE + " (article_id INTEGER NOT NULL,"
                + " column_id TEXT NOT NULL, data TEXT, time INTEGER,"
                + " PRIMARY KEY (article_id, column_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, which discards all saved favorites.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 收藏文章
     *
     * @param replace 已收藏时是否覆盖原来保存的内容
     */
    public synchronized void saveArticle(ArticleItem item, String columnId, boolean replace) {
        ContentValues values = new ContentValues();
        values.put("article_id", item.getArticleId());
        values.put("column_id", columnId);
        values.put("data", gson.toJson(item));
        values.put("time", System.currentTimeMillis());
        // With replace, an existing row gets the new JSON and time, which moves it to the front of
        // getFavList. Without replace, the insert is skipped and the old row keeps its content and
        // time.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void deleteArticle(int articleId, String columnId) {
        getWritableDatabase().delete(TABLE, "article_id = ? AND column_id = ?",
                new String[]{String.valueOf(articleId), columnId});
    }

    /**
     * 栏目的收藏，最近收藏的在前
     */
    public synchronized List<ArticleItem> getFavList(String columnId) {
        List<ArticleItem> list = new ArrayList<ArticleItem>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"},
                "column_id = ?", new String[]{columnId}, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                // Gson returns null for a null data column, and such rows are left out of the
                // list.
                ArticleItem item = gson.fromJson(cursor.getString(0), ArticleItem.class);
                if (item != null)
                    list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized boolean isFav(int articleId, String columnId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"article_id"},
                "article_id = ? AND column_id = ?",
                new String[]{String.valueOf(articleId), columnId}, null, null, null);
        try {
            // True when at least one row matches the pair.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
