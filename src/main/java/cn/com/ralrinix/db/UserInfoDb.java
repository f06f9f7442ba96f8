/*
 * Caches the last fetched UserProfile for each uid in its own database file. It stores the profile
 * as JSON through UidDataDb, and callers share one instance per process.
 */
package cn.com.ralrinix.db;

import android.content.Context;

import cn.com.ralrinix.model.UserProfile;

/**
 * 用户资料缓存，按uid保存最近一次取到的资料
 */
public class UserInfoDb extends UidDataDb {
    private static UserInfoDb instance;

    private UserInfoDb(Context context) {
        super(context, "user_info.db", "user_profile");
    }

    public static synchronized UserInfoDb getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDb(context.getApplicationContext());
        }
        return instance;
    }

    public void saveProfile(UserProfile profile) {
        // A null profile is ignored, and save also skips a profile whose uid is null.
        if (profile != null) {
            save(profile.getUid(), profile);
        }
    }

    /**
     * 读取用户资料，没有缓存时返回null
     */
    public UserProfile getProfile(String uid) {
        return get(uid, UserProfile.class);
    }
}
