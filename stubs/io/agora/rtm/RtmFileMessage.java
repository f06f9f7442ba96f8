/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * A file message: a type the listeners name; no file is ever sent here.
 */
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
    RtmFileMessage() {
        super(new byte[0], "");
    }
}
