/*
 * On a notification tap, starts the app's launcher intent in a new task with
 * FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, so an existing task is brought forward as it was.
 */
package cn.com.obrafen.ziwu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 点击音频播放通知：把应用的任务栈带回前台（播放页面仍在栈顶），不新建页面
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then the tap does nothing.
        if (launch != null) {
            // NEW_TASK is required because a receiver's context is not an activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
    }
}
