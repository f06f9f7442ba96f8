/*
 * Keeps the last card list fetched for each article, as Gson JSON in one SQLite table keyed by
 * article id. saveCard replaces the article's row and getCard parses it back; both are
 * synchronized on the one instance that getInstance creates. release closes that instance and
 * clears it, so the next getInstance opens a new one.
 */
package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cn.com.ralrinix.model.Card;

/**
 * 文章卡片列表缓存：每篇文章最近一次取到的卡片列表
 */
public class CardListDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "card_list.db";
    private static final int VERSION = 1;
    private static final String TABLE = "card_list";
    private static CardListDb instance;

    private CardListDb(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized CardListDb getInstance(Context context) {
        if (instance == null) {
            instance = new CardListDb(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 关闭并释放数据库（退出时）
     */
    public static synchronized void release() {
        // After release, a later getInstance builds a new helper instead of returning the closed
        // one; a second release finds null and does nothing.
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (article_id TEXT PRIMARY KEY, data TEXT, update_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void saveCard(String articleId, Card card) {
        // A null article id or list writes nothing; otherwise replace on the primary key keeps one
        // row per article, always the newest.
        if (articleId == null || card == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("article_id", articleId);
        values.put("data", new Gson().toJson(card));
        values.put("update_time", System.currentTimeMillis());
        getWritableDatabase().replace(TABLE, null, values);
    }

    /**
     * 读取文章的卡片列表，没有缓存时返回null
     */
    public synchronized Card getCard(String articleId) {
        if (articleId == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"data"},
                "article_id = ?", new String[] {articleId}, null, null, null);
        try {
            // JSON that cannot be parsed is logged and also returns null.
            if (cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(0), Card.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }
}
