/*
 * Sets up the shared RTC engine for audio after init has created it: video off, chatroom audio
 * profile, volume reports and the microphone level reset to 100.
 */
package app.rtc;

// RTC默认配置应用
public class RtcDefaults {
    /**
     * 应用RTC默认配置
     */
    public static void applyDefaults() {
        RtcEngineManager util = RtcEngineManager.getInstance();

        // 禁用视频
        util.disableVideo();

        // 设置音频编码配置
        util.setAudioProfile();

        // 启用音量提示
        util.enableVolumeIndication();

        // 重置麦克风录音音量
        util.resetRecordingVolume();
    }
}
