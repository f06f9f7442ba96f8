/*
 * Stand-in for OkGo 3's DBCookieStore (OkGo is not served on Maven Central). Cookies are kept in
 * an SQLite table, one row per host, name, domain and path; expired ones are dropped when saved
 * or read.
 */
package com.lzy.okgo.cookie.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private static final String TABLE = "cookie";

    private final SQLiteOpenHelper helper;

    public DBCookieStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "okgo_cookie.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (host TEXT NOT NULL, name TEXT NOT NULL,"
                        + " domain TEXT NOT NULL, path TEXT NOT NULL, secure INTEGER NOT NULL,"
                        + " expires INTEGER NOT NULL, cookie TEXT NOT NULL,"
                        + " PRIMARY KEY (host, name, domain, path))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        db.beginTransaction();
        try {
            for (Cookie cookie : cookies) {
                String[] key = {url.host(), cookie.name(), cookie.domain(), cookie.path()};
                if (cookie.expiresAt() < now) {
                    db.delete(TABLE, "host = ? AND name = ? AND domain = ? AND path = ?", key);
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("host", url.host());
                values.put("name", cookie.name());
                values.put("domain", cookie.domain());
                values.put("path", cookie.path());
                values.put("secure", cookie.secure() ? 1 : 0);
                values.put("expires", cookie.expiresAt());
                values.put("cookie", cookie.toString());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long now = System.currentTimeMillis();
        db.delete(TABLE, "expires < ?", new String[]{String.valueOf(now)});
        List<Cookie> result = new ArrayList<Cookie>();
        // Every stored row is read and kept when Cookie.matches(url) holds, so domain, path and
        // secure rules choose what is sent; OkGo's own store hands back the cookies saved under
        // the request's host.
        Cursor cursor = db.query(TABLE, new String[]{"host", "secure", "cookie"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String scheme = cursor.getInt(1) == 1 ? "https" : "http";
                HttpUrl origin = HttpUrl.parse(scheme + "://" + cursor.getString(0) + "/");
                Cookie cookie = origin == null ? null : Cookie.parse(origin, cursor.getString(2));
                if (cookie != null && cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
