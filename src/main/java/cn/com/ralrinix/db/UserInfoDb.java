package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cn.com.ralrinix.model.UserProfile;

/**
 * 用户资料缓存，按uid保存最近一次取到的资料
 */
public class UserInfoDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "user_info.db";
    private static final int VERSION = 1;
    private static final String TABLE = "user_profile";
    private static UserInfoDb instance;

    private UserInfoDb(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized UserInfoDb getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDb(context.getApplicationContext());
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

    public synchronized void saveProfile(UserProfile profile) {
        if (profile == null || profile.getUid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", profile.getUid());
        values.put("data", new Gson().toJson(profile));
        getWritableDatabase().replace(TABLE, null, values);
    }

    /**
     * 读取用户资料，没有缓存时返回null
     */
    public synchronized UserProfile getProfile(String uid) {
        if (uid == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"data"}, "uid = ?",
                new String[] {uid}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(0), UserProfile.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }
}
