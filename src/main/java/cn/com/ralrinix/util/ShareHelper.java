/*
 * Caches, in the private preferences file share_config, whose coin rules were last fetched and how
 * many coins those rules grant for adding a card, and uses that cache to decide whether to report
 * an added card. updateShareConfig requests the rules for a uid and, on an answer with error code
 * 0, stores the uid and the card coin value together. loadShareConfig calls it for the logged-in
 * user without forcing. afterCardAdded reads both values back and only calls earnCoin when the
 * stored uid matches the current login, so the rules must be loaded first. clear empties the
 * cache.
 */
package cn.com.ralrinix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtils;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.ShareConfig;
import cn.com.ralrinix.model.UserCoin;

/**
 * Keeps the coin rules of the logged-in user (which actions earn coins) and reports an added card
 * to the coin server.
 */
public class ShareHelper {
    private static final String PREF_NAME = "share_config";
    private static final String KEY_UID = "uid";
    private static final String KEY_CARD_COIN = "card_coin";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ShareHelper instance;
    private Context context;

    private ShareHelper(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot each create an instance; the context passed on any later
     * call is ignored.
     */
    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 载入登录用户的规则（已载入时不再请求）
     */
    public void loadShareConfig() {
        updateShareConfig(null, false);
    }

    /**
     * 载入uid（null为登录用户）的规则；force为true或规则属于另一用户时重新请求
     */
    public void updateShareConfig(String uid, boolean force) {
        if (uid == null) {
            uid = AppUtils.getUid(context);
        }
        // No logged-in user (empty uid) means nothing is requested and the cache is left as it is.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Skips the request when the cache already belongs to this uid; a different stored uid, or
        // force, triggers a new request.
        if (!force && uid.equals(getPrefs().getString(KEY_UID, null))) {
            return;
        }
        // The uid stored with the result is the one requested, not whoever is logged in when the
        // answer arrives.
        final String requested = uid;
        UserApi.getInstance(context).getShareConfig(uid, new EntryCallback() {
            @Override
            public void onResult(Entry entry) {
                // Only a ShareConfig answer with code 0 is stored; any other answer leaves the
                // previous values, possibly of another user, in place.
                if (entry instanceof ShareConfig
                        && ((ShareConfig) entry).getError().getCode() == 0) {
                    // Uid and coin value go into one commit so they always describe the same user,
                    // which the uid check in afterCardAdded relies on.
                    getPrefs().edit().putString(KEY_UID, requested)
                            .putInt(KEY_CARD_COIN, ((ShareConfig) entry).getCardCoin()).commit();
                }
            }
        });
    }

    /**
     * 清除已载入的规则（换了用户时）
     */
    public void clear() {
        // Removes both keys, so afterCardAdded returns early until the rules are loaded again.
        getPrefs().edit().clear().commit();
    }

    /**
     * 发表卡片之后：规则给发表卡片金币时向服务器报告，并提示所得金币
     */
    public void afterCardAdded() {
        String uid = AppUtils.getUid(context);
        // A missing card_coin reads as 0, so with no loaded rules, rules of another user, or a
        // rule of 0 coins, nothing is reported.
        if (TextUtils.isEmpty(uid) || !uid.equals(getPrefs().getString(KEY_UID, null))
                || getPrefs().getInt(KEY_CARD_COIN, 0) <= 0) {
            return;
        }
        UserApi.getInstance(context).earnCoin(uid, AppUtils.getToken(context), "card",
                new EntryCallback() {
                    @Override
                    public void onResult(Entry entry) {
                        // The toast shows the server's own message, and only for a successful
                        // UserCoin answer with a non-empty message.
                        if (entry instanceof UserCoin
                                && ((UserCoin) entry).getError().getCode() == 0
                                && !TextUtils.isEmpty(((UserCoin) entry).getError().getMessage())) {
                            Toast.makeText(context, ((UserCoin) entry).getError().getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
