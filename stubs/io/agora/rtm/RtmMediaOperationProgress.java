/*
 * Stand-in for Agora's RTM SDK 1.4 (io.agora.rtm), which can't run here: RTM is not served.
 * The progress of a media upload or download: a type the listener names; no media moves here.
 */
package io.agora.rtm;

public class RtmMediaOperationProgress {
}
