/*
 * Stand-in for Walle's channel reader (not served here). The channel is written into a signed
 * release APK; the resource APK this app runs from carries none, so there is no channel to read.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
