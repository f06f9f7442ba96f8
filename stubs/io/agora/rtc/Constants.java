/*
 * Stand-in for Agora's RTC SDK 3.4 (io.agora.rtc), which can't run here: its jar needs native
 * code. The constants the app names and those this stand-in reports, with the SDK's values.
 */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CHANNEL_PROFILE_GAME = 2;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int AUDIENCE_LATENCY_LEVEL_LOW_LATENCY = 1;
    public static final int AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY = 2;

    public static final int AUDIO_PROFILE_DEFAULT = 0;
    public static final int AUDIO_PROFILE_IOT = 6;

    public static final int AUDIO_SCENARIO_DEFAULT = 0;
    // The scenario the app passes as the literal 5.
    public static final int AUDIO_SCENARIO_CHATROOM_GAMING = 5;
    public static final int AUDIO_SCENARIO_MEETING = 8;

    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;

    public static final int CONNECTION_CHANGED_CONNECTING = 0;
    public static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    public static final int CONNECTION_CHANGED_BANNED_BY_SERVER = 3;
    public static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;

    // The app compares the mixing state with the literal 710.
    public static final int AUDIO_MIXING_STATE_PLAYING = 710;
    public static final int AUDIO_MIXING_STATE_STOPPED = 713;
    public static final int AUDIO_MIXING_STATE_FAILED = 714;

    public static final int AUDIO_MIXING_REASON_CAN_NOT_OPEN = 701;
    public static final int AUDIO_MIXING_REASON_STARTED_BY_USER = 720;
    public static final int AUDIO_MIXING_REASON_STOPPED_BY_USER = 724;
}
