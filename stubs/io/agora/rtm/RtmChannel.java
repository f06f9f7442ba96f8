/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * A client's channel, made by RtmClient.createChannel. Its members and attributes live in
 * RtmClient's in-process store; joining, leaving and channel messages reach the listeners of the
 * other members' channel objects. Answers run on the caller's thread as RtmClient describes.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    final RtmClient client;
    final String id;
    final RtmChannelListener listener;
    // The user id this object joined as, null when not joined. Guarded by RtmClient.CLOUD.
    private String memberId;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    /**
     * Joins the channel: the other members get onMemberJoined, and every member, this one too,
     * onMemberCountUpdated. Fails with 102 when the client is not logged in and 6 when it is in
     * the channel already.
     */
    public void join(ResultCallback<Void> callback) {
        int code = 0;
        List<Runnable> events = new ArrayList<>();
        synchronized (RtmClient.CLOUD) {
            List<RtmChannel> members = RtmClient.CHANNEL_MEMBERS.get(id);
            if (client.userId == null) {
                code = 102;
            } else if (memberId != null || joinedByClient(members)) {
                code = 6;
            } else {
                if (members == null) {
                    members = new ArrayList<>();
                    RtmClient.CHANNEL_MEMBERS.put(id, members);
                }
                RtmChannelMember joined = new RtmChannelMember(client.userId);
                for (RtmChannel other : members) events.add(() -> other.listener.onMemberJoined(joined));
                members.add(this);
                memberId = client.userId;
                countUpdatedLocked(members, events);
            }
        }
        RtmClient.answer(callback, code, code == 102 ? "not logged in" : "joined already", null, events);
    }

    private boolean joinedByClient(List<RtmChannel> members) {
        if (members == null) return false;
        for (RtmChannel member : members) {
            if (member.client == client) return true;
        }
        return false;
    }

    private static void countUpdatedLocked(List<RtmChannel> members, List<Runnable> events) {
        int count = members.size();
        for (RtmChannel member : new ArrayList<>(members)) {
            events.add(() -> member.listener.onMemberCountUpdated(count));
        }
    }

    /**
     * Leaves the channel: the other members get onMemberLeft and onMemberCountUpdated. The
     * channel's attributes go when its last member leaves. Fails with 102 when the client is not
     * logged in and 3 when it is not in the channel.
     */
    public void leave(ResultCallback<Void> callback) {
        int code = 0;
        List<Runnable> events = new ArrayList<>();
        synchronized (RtmClient.CLOUD) {
            if (client.userId == null) code = 102;
            else if (memberId == null) code = 3;
            else leaveLocked(events);
        }
        RtmClient.answer(callback, code, code == 102 ? "not logged in" : "not in the channel", null, events);
    }

    // Called with RtmClient.CLOUD held, also by RtmClient.logout.
    void leaveLocked(List<Runnable> events) {
        List<RtmChannel> members = RtmClient.CHANNEL_MEMBERS.get(id);
        if (members == null || !members.remove(this)) return;
        RtmChannelMember left = new RtmChannelMember(memberId);
        memberId = null;
        if (members.isEmpty()) {
            RtmClient.CHANNEL_MEMBERS.remove(id);
            RtmClient.CHANNEL_ATTRIBUTES.remove(id);
            return;
        }
        for (RtmChannel other : members) events.add(() -> other.listener.onMemberLeft(left));
        countUpdatedLocked(members, events);
    }

    /**
     * The channel's members, this one included, in the order they joined. Fails with 102 when
     * the client is not logged in and 5 when it is not in the channel.
     */
    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        int code = 0;
        List<RtmChannelMember> result = new ArrayList<>();
        synchronized (RtmClient.CLOUD) {
            if (client.userId == null) {
                code = 102;
            } else if (memberId == null) {
                code = 5;
            } else {
                for (RtmChannel member : RtmClient.CHANNEL_MEMBERS.get(id)) {
                    result.add(new RtmChannelMember(member.memberId));
                }
            }
        }
        RtmClient.answer(callback, code, code == 102 ? "not logged in" : "not in the channel", result, null);
    }

    /**
     * Sends the message to every other member's onMessageReceived, each with its own copy. Fails
     * with 102 when the client is not logged in, 1 when it is not in the channel and 4 without a
     * message.
     */
    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        int code = 0;
        String why = null;
        List<Runnable> events = new ArrayList<>();
        synchronized (RtmClient.CLOUD) {
            if (client.userId == null) {
                code = 102;
                why = "not logged in";
            } else if (memberId == null) {
                code = 1;
                why = "not in the channel";
            } else if (message == null) {
                code = 4;
                why = "no message";
            } else {
                RtmChannelMember from = new RtmChannelMember(memberId);
                for (RtmChannel member : RtmClient.CHANNEL_MEMBERS.get(id)) {
                    if (member == this) continue;
                    RtmMessage copy = message.copy();
                    events.add(() -> member.listener.onMessageReceived(copy, from));
                }
            }
        }
        RtmClient.answer(callback, code, why, null, events);
    }

    /** Frees the SDK's native resources of this channel object; the stand-in holds none. */
    public void release() {
    }
}
