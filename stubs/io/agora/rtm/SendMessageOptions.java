/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * Options of a peer or channel message. With enableOfflineMessaging a peer message to an
 * offline user is kept and delivered when that user logs in; historical messaging keeps nothing
 * here, as there is no history to query.
 */
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
