/*
 * A broadcast receiver whose onReceive takes no action for any intent it receives.
 */
package cn.com.obrafen.ziwu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MusicReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}
}
