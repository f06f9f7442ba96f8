/*
 * Shows a user's coins in MyCoinActivity. When useCache is set it binds cached data from CoinDb at
 * once, then always asks UserApi and binds the reply's data as well. A failed reply shows the
 * server's error message, or a fixed string when there is none. The reply is not written back to
 * CoinDb here.
 */
package cn.com.ralrinix.util;

import android.text.TextUtils;

import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtils;
import cn.com.ralrinix.MyCoinActivity;
import cn.com.ralrinix.R;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.db.CoinDb;
import cn.com.ralrinix.model.UserCoin;

/**
 * Loads a user's coins for MyCoinActivity.
 */
public class CoinHelper {

    /**
     * 载入用户金币并交给activity显示；useCache为true时先显示CoinDb中的缓存
     */
    public static void loadUserCoin(final MyCoinActivity activity, String uid, boolean useCache) {
        if (useCache) {
            UserCoin.Data cached = CoinDb.getInstance(activity).getCoin(uid);
            if (cached != null) {
                // Cached data is bound at once, but the progress indicator and the network request
                // still follow.
                activity.bindData(cached);
            }
        }
        activity.showProgress(true);
        UserApi.getInstance(activity).getUserCoin(uid, AppUtils.getToken(activity),
                new EntryCallback() {
                    @Override
                    public void onResult(Entry entry) {
                        // The progress is hidden before the reply is checked, so any reply,
                        // including a failure, ends it.
                        activity.showProgress(false);
                        // An error code of 0 means success. A nonzero code with a message shows
                        // that message. A null entry, an entry of another type, or an empty
                        // message falls through to coin_load_failed.
                        if (entry instanceof UserCoin
                                && ((UserCoin) entry).getError().getCode() == 0) {
                            activity.bindData(((UserCoin) entry).getData());
                        } else if (entry instanceof UserCoin && !TextUtils.isEmpty(
                                ((UserCoin) entry).getError().getMessage())) {
                            activity.showToast(((UserCoin) entry).getError().getMessage());
                        } else {
                            activity.showToast(R.string.coin_load_failed);
                        }
                    }
                });
    }
}
