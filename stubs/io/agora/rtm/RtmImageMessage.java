/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * An image message: a type the listeners name; no image is ever sent here.
 */
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
    RtmImageMessage() {
        super(new byte[0], "");
    }
}
