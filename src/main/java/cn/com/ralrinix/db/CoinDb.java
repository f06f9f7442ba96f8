/*
 * Caches each user's coin data by handing the uid and the model to the inherited UidDataDb save
 * and get, with one instance shared app-wide.
 */
package cn.com.ralrinix.db;

import android.content.Context;

import cn.com.ralrinix.model.UserCoin;

/**
 * 用户金币缓存：余额与收支记录
 */
public class CoinDb extends UidDataDb {
    private static CoinDb instance;

    private CoinDb(Context context) {
        super(context, "coin.db", "coin");
    }

    public static synchronized CoinDb getInstance(Context context) {
        if (instance == null) {
            instance = new CoinDb(context.getApplicationContext());
        }
        return instance;
    }

    public void saveCoin(String uid, UserCoin.Data data) {
        save(uid, data);
    }

    /**
     * 读取用户的金币，没有缓存时返回null
     */
    public UserCoin.Data getCoin(String uid) {
        return get(uid, UserCoin.Data.class);
    }
}
