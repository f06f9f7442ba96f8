/*
 * Gives empty bodies to the callbacks of both the RTM client listener and the RTM channel listener
 * in one abstract class. A test can then subclass it anonymously, override only the callbacks it
 * checks, and hand the same object to the client and to a channel.
 */
package cn.com.obrafen.ziwu.host;

import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.List;
import java.util.Map;

/** Both RTM listeners doing nothing: a test's second user overrides what it keeps. */
public abstract class RtmListeners implements RtmClientListener, RtmChannelListener {
    @Override public void onConnectionStateChanged(int state, int reason) { }
    /**
     * Peer messages arrive here with the sender's id as a string. The overload further down takes
     * channel messages with an RtmChannelMember instead, so an override must pick the right one.
     */
    @Override public void onMessageReceived(RtmMessage message, String peerId) { }
    @Override public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) { }
    @Override public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) { }
    @Override public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) { }
    @Override public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) { }
    @Override public void onTokenExpired() { }
    @Override public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) { }
    @Override public void onMemberCountUpdated(int memberCount) { }
    @Override public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) { }
    @Override public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) { }
    @Override public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) { }
    @Override public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) { }
    @Override public void onMemberJoined(RtmChannelMember member) { }
    @Override public void onMemberLeft(RtmChannelMember member) { }
}
