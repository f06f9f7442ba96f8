package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cn.com.ralrinix.model.UserCoin;

/**
 * 用户金币缓存：余额与收支记录
 */
public class CoinDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "coin.db";
    private static final int VERSION = 1;
    private static final String TABLE = "coin";
    private static CoinDb instance;

    private CoinDb(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized CoinDb getInstance(Context context) {
        if (instance == null) {
            instance = new CoinDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void saveCoin(String uid, UserCoin.Data data) {
        if (uid == null || data == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("data", new Gson().toJson(data));
        getWritableDatabase().replace(TABLE, null, values);
    }

    /**
     * 读取用户的金币，没有缓存时返回null
     */
    public synchronized UserCoin.Data getCoin(String uid) {
        if (uid == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"data"}, "uid = ?",
                new String[] {uid}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(0), UserCoin.Data.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }
}
