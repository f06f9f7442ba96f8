/*
 * Stand-in for Agora's RTC SDK 3.4 (io.agora.rtc), which can't run here: its jar needs native
 * code. One engine per process, as in the SDK. It keeps the channel, role, audio-mixing file and
 * volumes it is given, checks the arguments as the SDK does (0 or a negative error code), and
 * answers on the caller's thread, before the call returns, with the callbacks the app listens
 * for. No audio is captured, sent or played.
 */
package io.agora.rtc;

import android.content.Context;
import android.net.Uri;

import io.agora.rtc.models.ClientRoleOptions;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Pattern;

public abstract class RtcEngine {
    // The SDK's error codes, returned negated.
    private static final int ERR_INVALID_ARGUMENT = 2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    private static final int ERR_INVALID_CHANNEL_NAME = 102;

    // At most 64 of the characters the SDK allows in a channel name.
    private static final Pattern CHANNEL_NAME =
            Pattern.compile("[a-zA-Z0-9 !#$%&()+\\-:;<=.>?@\\[\\]^_{}|~,]{1,64}");

    private static RtcEngine instance;
    // Uids given to joins that pass 0, as the SDK assigns one then.
    private static int lastAssignedUid = 1000000000;

    private Context context;
    private IRtcEngineEventHandler handler;
    private int role = Constants.CLIENT_ROLE_AUDIENCE;
    private int audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_ULTRA_LOW_LATENCY;
    private String channel;
    private int uid;
    private long joinedAt;
    private String token;
    private String mixingFile;
    private int mixingPublishVolume = 100;

    private RtcEngine() {
    }

    /**
     * Returns the process's engine, made on the first call. A later call gives the same engine
     * the new context and handler, as the SDK does; destroy() lets the next call make a new one.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("RtcEngine.create: a context and an App ID are needed");
        }
        if (instance == null) {
            instance = new RtcEngine() {
            };
        }
        synchronized (instance) {
            instance.context = context;
            instance.handler = handler != null ? handler : new IRtcEngineEventHandler() {
            };
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public int setChannelProfile(int profile) {
        if (profile < Constants.CHANNEL_PROFILE_COMMUNICATION || profile > Constants.CHANNEL_PROFILE_GAME) {
            return -ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    public int setClientRole(int role) {
        return setClientRole(role, null);
    }

    /**
     * Keeps the role. In a channel a change of role is reported with onClientRoleChanged; before
     * joining there is nothing to report, as in the SDK.
     */
    public int setClientRole(int role, ClientRoleOptions options) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -ERR_INVALID_ARGUMENT;
        }
        int oldRole;
        boolean report;
        IRtcEngineEventHandler h;
        synchronized (this) {
            oldRole = this.role;
            this.role = role;
            if (options != null) audienceLatencyLevel = options.audienceLatencyLevel;
            report = channel != null && oldRole != role;
            h = handler;
        }
        if (report) h.onClientRoleChanged(oldRole, role);
        return 0;
    }

    /**
     * Joins the channel, once: a second join before leaving is rejected (-17). A uid of 0 gets
     * one assigned. Reports connecting, connected and onJoinChannelSuccess.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -ERR_INVALID_ARGUMENT;
        if (!CHANNEL_NAME.matcher(channelName).matches()) return -ERR_INVALID_CHANNEL_NAME;
        long start = System.currentTimeMillis();
        int joinedUid;
        IRtcEngineEventHandler h;
        synchronized (this) {
            if (channel != null) return -ERR_JOIN_CHANNEL_REJECTED;
            channel = channelName;
            this.token = token;
            joinedUid = optionalUid != 0 ? optionalUid : nextUid();
            uid = joinedUid;
            joinedAt = start;
            h = handler;
        }
        h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING);
        h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
        h.onJoinChannelSuccess(channelName, joinedUid, (int) (System.currentTimeMillis() - start));
        return 0;
    }

    private static synchronized int nextUid() {
        return ++lastAssignedUid;
    }

    /**
     * Leaves the channel and reports onLeaveChannel with the time spent in it. Outside a channel
     * it does nothing.
     */
    public int leaveChannel() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        IRtcEngineEventHandler h;
        synchronized (this) {
            if (channel == null) return 0;
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            channel = null;
            uid = 0;
            h = handler;
        }
        h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
        h.onLeaveChannel(stats);
        return 0;
    }

    public synchronized int renewToken(String token) {
        if (token == null || token.isEmpty()) return -ERR_INVALID_ARGUMENT;
        this.token = token;
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        if (profile < Constants.AUDIO_PROFILE_DEFAULT || profile > Constants.AUDIO_PROFILE_IOT
                || scenario < Constants.AUDIO_SCENARIO_DEFAULT || scenario > Constants.AUDIO_SCENARIO_MEETING) {
            return -ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    /**
     * Accepted as the SDK does; no speaker volumes are reported, as nothing is captured here.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        if (smooth < 0 || smooth > 10) return -ERR_INVALID_ARGUMENT;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    // 0 to 400; 100 keeps the captured level.
    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -ERR_INVALID_ARGUMENT;
        return 0;
    }

    /**
     * Starts mixing the file: state 710 (playing) if it can be opened, 714 (failed, reason 701)
     * if not. Local paths, file:// and content:// URIs and /assets/ paths are opened; http(s)
     * URLs are taken as given, since no host is reached from here. It plays until
     * stopAudioMixing, as nothing is decoded to reach its end.
     */
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, int startPos) {
        if (filePath == null || filePath.isEmpty() || cycle == 0 || cycle < -1 || startPos < 0) {
            return -ERR_INVALID_ARGUMENT;
        }
        boolean opened = canOpen(filePath);
        IRtcEngineEventHandler h;
        synchronized (this) {
            mixingFile = opened ? filePath : null;
            h = handler;
        }
        if (opened) {
            h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_STARTED_BY_USER);
        } else {
            h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN);
        }
        return 0;
    }

    private boolean canOpen(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) return true;
        try {
            InputStream in;
            if (path.startsWith("/assets/")) {
                in = context.getAssets().open(path.substring("/assets/".length()));
            } else if (path.startsWith("content://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(path));
            } else {
                File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
                return file.isFile() && file.canRead();
            }
            if (in == null) return false;
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops the file being mixed and reports state 713; with nothing playing there is nothing to
     * report.
     */
    public int stopAudioMixing() {
        IRtcEngineEventHandler h;
        synchronized (this) {
            if (mixingFile == null) return 0;
            mixingFile = null;
            h = handler;
        }
        h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED, Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER);
        return 0;
    }

    // Sets the volume of the mixed file for both local playback and what is published, 0 to 100.
    public synchronized int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) return -ERR_INVALID_ARGUMENT;
        mixingPublishVolume = volume;
        return 0;
    }

    public synchronized int getAudioMixingPublishVolume() {
        return mixingPublishVolume;
    }
}
