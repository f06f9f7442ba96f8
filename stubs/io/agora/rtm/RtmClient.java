/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * The RTM system itself lives in this process: every RtmClient in the JVM shares one static
 * store of logins, user attributes, channels, their members and attributes, and peer messages
 * kept for offline users, so a second client in a test plays a second user. Calls check what the
 * SDK checks and answer with the SDK's error codes. Callbacks and listener events run on the
 * caller's thread before the call returns: first the caller's ResultCallback, then the events
 * for other clients, each after the store is updated and its lock released.
 */
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class RtmClient {
    // Guards everything below and every client's and channel's login and membership.
    static final Object CLOUD = new Object();
    // Logged-in clients by user id.
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();
    // Joined channel objects by channel id, in the order they joined.
    static final Map<String, List<RtmChannel>> CHANNEL_MEMBERS = new HashMap<>();
    static final Map<String, Map<String, String>> CHANNEL_ATTRIBUTES = new HashMap<>();
    // Peer messages sent with offline messaging to users not logged in, by user id.
    private static final Map<String, List<PeerMessage>> OFFLINE_MESSAGES = new HashMap<>();

    // User and channel ids: at most 64 of the characters the SDK allows.
    static final Pattern ID = Pattern.compile("[a-zA-Z0-9 !#$%&()+\\-:;<=.>?@\\[\\]^_{}|~,]{1,64}");

    private static class PeerMessage {
        final String from;
        final RtmMessage message;

        PeerMessage(String from, RtmMessage message) {
            this.from = from;
            this.message = message;
        }
    }

    private final RtmClientListener listener;
    // The logged-in user id, null when logged out.
    String userId;
    private String token;
    private final Map<String, String> localAttributes = new LinkedHashMap<>();

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("RtmClient.createInstance: an App ID is needed");
        }
        return new RtmClient(listener);
    }

    /**
     * Logs in as userId. Fails with 3 for an invalid user id, 5 without a token, and 8 when this
     * client is logged in already or another client is logged in as userId. Peer messages kept
     * for the user while offline are delivered after the login succeeds.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        int code = 0;
        String why = null;
        boolean attempted = true;
        List<PeerMessage> waiting = null;
        synchronized (CLOUD) {
            if (this.userId != null) {
                code = 8;
                why = "this client is logged in already as " + this.userId;
                attempted = false;
            } else if (userId == null || userId.equals("null") || !ID.matcher(userId).matches()) {
                code = 3;
                why = "invalid user id: " + userId;
                attempted = false;
            } else if (token == null || token.isEmpty()) {
                code = 5;
                why = "no token";
            } else if (ONLINE.containsKey(userId)) {
                code = 8;
                why = "user " + userId + " is logged in by another client";
            } else {
                ONLINE.put(userId, this);
                this.userId = userId;
                this.token = token;
                waiting = OFFLINE_MESSAGES.remove(userId);
            }
        }
        if (attempted && listener != null) {
            // CONNECTING (2) for LOGIN (1), then CONNECTED (3) for LOGIN_SUCCESS (2) or
            // DISCONNECTED (1) for LOGIN_FAILURE (3).
            listener.onConnectionStateChanged(2, 1);
            if (code == 0) listener.onConnectionStateChanged(3, 2);
            else listener.onConnectionStateChanged(1, 3);
        }
        answer(callback, code, why, null, null);
        if (waiting != null && listener != null) {
            for (PeerMessage m : waiting) listener.onMessageReceived(m.message, m.from);
        }
    }

    /**
     * Logs out: leaves every channel this client joined (the other members see it leave) and
     * drops its user attributes.
     */
    public void logout(ResultCallback<Void> callback) {
        List<Runnable> events = new ArrayList<>();
        boolean loggedIn;
        synchronized (CLOUD) {
            loggedIn = userId != null;
            if (loggedIn) {
                for (List<RtmChannel> members : new ArrayList<>(CHANNEL_MEMBERS.values())) {
                    for (RtmChannel channel : new ArrayList<>(members)) {
                        if (channel.client == this) channel.leaveLocked(events);
                    }
                }
                ONLINE.remove(userId);
                userId = null;
                token = null;
                localAttributes.clear();
            }
        }
        // DISCONNECTED (1) for LOGOUT (6).
        if (loggedIn && listener != null) listener.onConnectionStateChanged(1, 6);
        answer(callback, loggedIn ? 0 : 102, "not logged in", null, events);
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        int code = 0;
        synchronized (CLOUD) {
            if (userId == null) code = 102;
            else if (token == null || token.isEmpty()) code = 2;
            else this.token = token;
        }
        answer(callback, code, code == 102 ? "not logged in" : "no token", null, null);
    }

    /**
     * Replaces this user's attributes; other clients read them with getUserAttributes.
     */
    public void setLocalUserAttributes(List<RtmAttribute> attributes, ResultCallback<Void> callback) {
        int code = 0;
        synchronized (CLOUD) {
            if (userId == null) {
                code = 102;
            } else if (!validUserAttributes(attributes)) {
                code = 3;
            } else {
                localAttributes.clear();
                for (RtmAttribute a : attributes) localAttributes.put(a.getKey(), a.getValue());
            }
        }
        answer(callback, code, code == 102 ? "not logged in" : "invalid attributes", null, null);
    }

    private static boolean validUserAttributes(List<RtmAttribute> attributes) {
        if (attributes == null) return false;
        for (RtmAttribute a : attributes) {
            if (a == null || a.getKey() == null || a.getKey().isEmpty() || a.getValue() == null) return false;
        }
        return true;
    }

    /**
     * The attributes of a logged-in user; 6 (user not found) for a user who is not logged in.
     */
    public void getUserAttributes(String userId, ResultCallback<List<RtmAttribute>> callback) {
        int code = 0;
        List<RtmAttribute> result = new ArrayList<>();
        synchronized (CLOUD) {
            RtmClient user = ONLINE.get(userId);
            if (this.userId == null) {
                code = 102;
            } else if (user == null) {
                code = 6;
            } else {
                for (Map.Entry<String, String> e : user.localAttributes.entrySet()) {
                    result.add(new RtmAttribute(e.getKey(), e.getValue()));
                }
            }
        }
        answer(callback, code, code == 102 ? "not logged in" : "user not found: " + userId, result, null);
    }

    /**
     * Replaces all attributes of the channel. The channel need not be joined.
     */
    public void setChannelAttributes(String channelId, List<RtmChannelAttribute> attributes,
                                     ChannelAttributeOptions options, ResultCallback<Void> callback) {
        writeChannelAttributes(channelId, attributes, options, callback, true);
    }

    /**
     * Adds the attributes to the channel's or replaces those with the same keys.
     */
    public void addOrUpdateChannelAttributes(String channelId, List<RtmChannelAttribute> attributes,
                                             ChannelAttributeOptions options, ResultCallback<Void> callback) {
        writeChannelAttributes(channelId, attributes, options, callback, false);
    }

    /**
     * With notification enabled in the options, every member of the channel (the caller too, if
     * it joined) gets onAttributesUpdated with all of the channel's attributes.
     */
    private void writeChannelAttributes(String channelId, List<RtmChannelAttribute> attributes,
                                        ChannelAttributeOptions options, ResultCallback<Void> callback,
                                        boolean replace) {
        int code = 0;
        List<Runnable> events = new ArrayList<>();
        synchronized (CLOUD) {
            if (userId == null) {
                code = 102;
            } else if (channelId == null || !ID.matcher(channelId).matches() || options == null
                    || !validChannelAttributes(attributes)) {
                code = 3;
            } else {
                Map<String, String> stored = CHANNEL_ATTRIBUTES.get(channelId);
                if (stored == null) {
                    stored = new LinkedHashMap<>();
                    CHANNEL_ATTRIBUTES.put(channelId, stored);
                }
                if (replace) stored.clear();
                for (RtmChannelAttribute a : attributes) stored.put(a.getKey(), a.getValue());
                if (options.getEnableNotificationToChannelMembers()) {
                    List<RtmChannel> members = CHANNEL_MEMBERS.get(channelId);
                    if (members != null) {
                        for (RtmChannel member : members) {
                            List<RtmChannelAttribute> all = channelAttributesLocked(channelId);
                            events.add(() -> member.listener.onAttributesUpdated(all));
                        }
                    }
                }
            }
        }
        answer(callback, code, code == 102 ? "not logged in" : "invalid channel id or attributes", null, events);
    }

    private static boolean validChannelAttributes(List<RtmChannelAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) return false;
        for (RtmChannelAttribute a : attributes) {
            if (a == null || a.getKey() == null || a.getKey().isEmpty() || a.getValue() == null) return false;
        }
        return true;
    }

    static List<RtmChannelAttribute> channelAttributesLocked(String channelId) {
        List<RtmChannelAttribute> result = new ArrayList<>();
        Map<String, String> stored = CHANNEL_ATTRIBUTES.get(channelId);
        if (stored != null) {
            for (Map.Entry<String, String> e : stored.entrySet()) {
                result.add(new RtmChannelAttribute(e.getKey(), e.getValue()));
            }
        }
        return result;
    }

    /**
     * All attributes of the channel, empty if it has none. The channel need not be joined.
     */
    public void getChannelAttributes(String channelId, ResultCallback<List<RtmChannelAttribute>> callback) {
        int code = 0;
        List<RtmChannelAttribute> result = null;
        synchronized (CLOUD) {
            if (userId == null) code = 102;
            else if (channelId == null || !ID.matcher(channelId).matches()) code = 3;
            else result = channelAttributesLocked(channelId);
        }
        answer(callback, code, code == 102 ? "not logged in" : "invalid channel id", result, null);
    }

    /**
     * A channel object for this client; null for an invalid channel id or without a listener.
     * The channel is entered with join.
     */
    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (channelId == null || !ID.matcher(channelId).matches() || listener == null) return null;
        return new RtmChannel(this, channelId, listener);
    }

    public RtmMessage createMessage(byte[] rawMessage) {
        return new RtmMessage(rawMessage != null ? rawMessage.clone() : new byte[0], "");
    }

    /**
     * Delivers the message to onMessageReceived of the client logged in as peerId. If that user
     * is offline it fails with 3 (peer unreachable), or, with offline messaging in the options,
     * the message is kept for the user's next login and the call reports 4 (cached by server).
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options,
                                  ResultCallback<Void> callback) {
        int code = 0;
        String why = null;
        List<Runnable> events = new ArrayList<>();
        synchronized (CLOUD) {
            if (userId == null) {
                code = 102;
                why = "not logged in";
            } else if (peerId == null || peerId.equals("null") || !ID.matcher(peerId).matches()) {
                code = 6;
                why = "invalid user id: " + peerId;
            } else if (message == null) {
                code = 7;
                why = "no message";
            } else {
                RtmClient peer = ONLINE.get(peerId);
                String from = userId;
                RtmMessage copy = message.copy();
                if (peer != null) {
                    if (peer.listener != null) events.add(() -> peer.listener.onMessageReceived(copy, from));
                } else if (options != null && options.enableOfflineMessaging) {
                    List<PeerMessage> waiting = OFFLINE_MESSAGES.get(peerId);
                    if (waiting == null) {
                        waiting = new ArrayList<>();
                        OFFLINE_MESSAGES.put(peerId, waiting);
                    }
                    waiting.add(new PeerMessage(from, copy));
                    code = 4;
                    why = "peer " + peerId + " is offline; the message is kept for its next login";
                } else {
                    code = 3;
                    why = "peer " + peerId + " is offline";
                }
            }
        }
        answer(callback, code, why, null, events);
    }

    /**
     * Whether each of the users is logged in.
     */
    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        int code = 0;
        Map<String, Boolean> result = new HashMap<>();
        synchronized (CLOUD) {
            if (userId == null) {
                code = 102;
            } else if (peerIds == null || peerIds.isEmpty()) {
                code = 2;
            } else {
                for (String peerId : peerIds) result.put(peerId, ONLINE.containsKey(peerId));
            }
        }
        answer(callback, code, code == 102 ? "not logged in" : "no user ids", result, null);
    }

    /**
     * Gives the caller its answer, then runs the events for the other clients.
     */
    static <T> void answer(ResultCallback<T> callback, int code, String why, T result, List<Runnable> events) {
        if (callback != null) {
            if (code == 0) callback.onSuccess(result);
            else callback.onFailure(new ErrorInfo(code, why));
        }
        if (events != null) {
            for (Runnable event : events) event.run();
        }
    }
}
