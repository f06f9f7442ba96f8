/*
 * Static helpers that build and fire Intents for navigation. Every plain launch method funnels
 * into launchWithExtras, which copies an optional Bundle into an explicit Intent and adds
 * FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity. openWebPage reuses that path, and
 * openAppSettings applies the same flag rule itself. The two Intent factories only build picker
 * Intents and leave starting them to the caller.
 */
package app.rtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;

import cn.com.obrafen.ziwu.activity.PrivacyActivity;

/**
 * 页面跳转工具类
 */
public class ActivityNavigator {

    // 跳转页面; a Context that is not an Activity needs a new task
    public static void startActivity(Context context, Class<?> cls) {
        launchWithExtras(context, cls, null);
    }

    /**
     * The start and launch overloads behave exactly like startActivity and launchWithExtras.
     */
    public static void start(Context context, Class<?> cls) {
        launchWithExtras(context, cls, null);
    }

    public static void start(Context context, Class<?> cls, Bundle bundle) {
        launchWithExtras(context, cls, bundle);
    }

    public static void launch(Context context, Class<?> cls) {
        launchWithExtras(context, cls, null);
    }

    public static void launch(Context context, Class<?> cls, Bundle bundle) {
        launchWithExtras(context, cls, bundle);
    }

    // 携带参数跳转页面
    public static void launchWithExtras(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Outside an Activity there is no task to join, and the platform requires this flag to
        // start an Activity from such a Context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 跳转页面并等待返回结果
    public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
        // No new-task flag here; the result comes back to this Activity's onActivityResult with
        // requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    // 打开网页(协议、隐私政策、注销账户)
    public static void openWebPage(Context context, String url, String title) {
        // The "url" and "title" keys must match the extras PrivacyActivity reads.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        launchWithExtras(context, PrivacyActivity.class, bundle);
    }

    // 打开本应用的系统设置页
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI picks this app's own details page in system settings.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 选择本地文件(音乐)
    public static Intent fileManagerIntent() {
        // Any MIME type is offered; CATEGORY_OPENABLE limits the choices to content that can be
        // opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    // 选择联系人
    public static Intent createContactPickIntent() {
        // Returned unstarted; when started for a result, the picked contact's URI arrives in the
        // result Intent's data.
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }
}
