/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * A message. Made by RtmClient.createMessage; each receiver gets its own copy.
 */
package io.agora.rtm;

public class RtmMessage {
    private final byte[] rawMessage;
    private final String text;

    RtmMessage(byte[] rawMessage, String text) {
        this.rawMessage = rawMessage;
        this.text = text;
    }

    public byte[] getRawMessage() {
        return rawMessage;
    }

    // A raw message's text is its description, empty unless given.
    public String getText() {
        return text;
    }

    RtmMessage copy() {
        return new RtmMessage(rawMessage.clone(), text);
    }
}
