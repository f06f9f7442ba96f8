/*
 * Treats a user as logged in when PreferenceHelper holds a saved user with a uid. It also records
 * how that user logged in and opens the login, comment, new-card and user pages. openLogin and
 * openWriteComment report back to the caller's onActivityResult under the caller's request code,
 * and gotoUserPage uses REQUEST_USER_PAGE. login ends a login screen: it updates the saved user's
 * nickname and avatar, records the login type, and finishes with the given result code.
 */
package cn.com.ralrinix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.LoginActivity;
import cn.com.ralrinix.MyHomePageActivity;
import cn.com.ralrinix.UserCardInfoActivity;
import cn.com.ralrinix.WriteCommentActivity;
import cn.com.ralrinix.WriteNewCardActivity;

/**
 * Login state of the user module and the screens that depend on it.
 */
public class AutoLoginHelper {
    /**
     * The login type lives in its own private preferences file, apart from the user that
     * PreferenceHelper stores.
     */
    private static final String PREF_NAME = "auto_login";
    private static final String KEY_LOGIN_TYPE = "login_type";
    /**
     * Request code of a user page opened for a result.
     */
    public static final int REQUEST_USER_PAGE = 111;

    /**
     * 是否已登录：保存了带uid的用户
     */
    public static boolean isLogin(Context context) {
        UserData user = PreferenceHelper.getUser(context);
        // A saved user whose uid is null or empty counts as logged out.
        return user != null && !TextUtils.isEmpty(user.getUid());
    }

    /**
     * 记录登录方式：1账号登录，2手机登录
     */
    public static void setLoginType(Context context, int loginType) {
        // commit writes synchronously, so the type is stored before the method returns.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_LOGIN_TYPE, loginType).commit();
    }

    /**
     * 打开登录页，登录后以RESULT_OK返回requestCode
     */
    public static void openLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    /**
     * 打开写评论页，评论成功后以RESULT_OK返回requestCode，extra "comment"为该评论
     */
    public static void openWriteComment(Activity activity, int requestCode, String cardId,
            boolean showToast) {
        Intent intent = new Intent(activity, WriteCommentActivity.class);
        intent.putExtra(WriteCommentActivity.EXTRA_CARD_ID, cardId);
        intent.putExtra(WriteCommentActivity.EXTRA_IS_SHOW_TOAST, showToast);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开用户主页：登录用户本人打开我的主页，其他用户打开其卡片页。forResult为true且context为
     * Activity时以REQUEST_USER_PAGE打开。
     */
    public static void gotoUserPage(Context context, UserData user, boolean forResult) {
        if (user == null) {
            return;
        }
        Intent intent;
        // user.getUid() must not be null here. When nobody is logged in, every user, including a
        // matching uid, goes to UserCardInfoActivity.
        if (isLogin(context) && user.getUid().equals(AppUtils.getUid(context))) {
            intent = new Intent(context, MyHomePageActivity.class);
        } else {
            intent = new Intent(context, UserCardInfoActivity.class);
            // Only the other-user page receives the user as the "USER" extra; MyHomePageActivity
            // gets no extra.
            intent.putExtra("USER", user);
        }
        // forResult applies only when context is an Activity; any other context starts the page in
        // a new task.
        if (context instanceof Activity) {
            if (forResult) {
                ((Activity) context).startActivityForResult(intent, REQUEST_USER_PAGE);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Android requires this flag to start an activity from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 用分享来的文字写一张新卡片；finish为true时关闭activity
     */
    public static void processSharedText(Activity activity, String text, boolean finish) {
        Intent intent = new Intent(activity, WriteNewCardActivity.class);
        intent.putExtra(WriteNewCardActivity.INTENT_FROM_KEY, WriteNewCardActivity.SHARE_DATA_KEY);
        intent.putExtra(WriteNewCardActivity.SHARE_DATA_EXTRA_KEY, text);
        activity.startActivity(intent);
        // Finishing after the start drops this activity from the back stack, so Back from the new
        // card page skips it.
        if (finish) {
            activity.finish();
        }
    }

    /**
     * 完成已保存用户的登录（如注册之后）：记录登录方式，保存给出的昵称和头像（为空时保留原值），
     * 以resultCode关闭activity
     */
    public static void login(Activity activity, int loginType, String avatarUrl,
            String nickname, int resultCode) {
        UserData user = PreferenceHelper.getUser(activity);
        // With no saved user, nothing is saved and no login type is recorded, but the activity
        // still finishes with resultCode.
        if (user != null) {
            PreferenceHelper.saveUserInfo(activity,
                    TextUtils.isEmpty(nickname) ? user.getNickname() : nickname,
                    TextUtils.isEmpty(avatarUrl) ? user.getAvatarUrl() : avatarUrl);
            setLoginType(activity, loginType);
        }
        activity.setResult(resultCode);
        activity.finish();
    }
}
