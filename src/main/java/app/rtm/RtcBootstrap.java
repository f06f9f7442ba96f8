/*
 * Applies the audio-only setup to the shared RTC engine, which RtcEngineUtil.init must already
 * have created.
 */
package app.rtm;

public class RtcBootstrap {
    public static void setupRtc() {
        RtcEngineUtil instance = RtcEngineUtil.getInstance();

        instance.disableVideo();
        instance.setAudioProfile();
        instance.enableVolumeIndication();
        instance.resetRecordingVolume();
    }
}
