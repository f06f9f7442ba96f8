package cn.com.obrafen.util;

import android.content.Context;

import cn.com.drararel.SlateApplication;
import cn.com.obrafen.data.dao.LocalDataManager;
import cn.com.obrafen.data.dao.SubscribeOrderDb;

/**
 * 订阅工具
 */
public class SubscribeUtils {

    /**
     * 订阅变化后刷新栏目: the booked and unbooked column lists are rebuilt from the stored data
     * and put in the user's saved order; the main screen refreshes when next shown.
     */
    public static void refresh(Context context) {
        LocalDataManager.getInstance(context).refresh();
        SubscribeOrderDb.getInstance(context).refresh();
        SlateApplication.subscribeChanged = false;
        SlateApplication.needRefresh = true;
    }
}
