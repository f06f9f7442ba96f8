/*
 * Stand-in for Agora's RTC SDK 3.4 (io.agora.rtc.models), which can't run here: its jar needs
 * native code. The role options the app passes to setClientRole.
 */
package io.agora.rtc.models;

import io.agora.rtc.Constants;

public class ClientRoleOptions {
    // The SDK's default level is ultra-low latency.
    public int audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY;
}
