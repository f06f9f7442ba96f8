/*
 * String constants naming the commands that RTM messages carry, so code that builds a message and
 * code that reads one can share one spelling.
 */
package app.rtm;

/**
 * Rtm 消息中的指令类型
 */
public class RtmCommand {
    /**
     * Each value is its own field name in lower case.
     */
    public static String ABORTED = "aborted";
    public static String INVITE_SPEAK = "invite_speak";
    public static String REJECT_INVITE_SPEAK = "reject_invite_speak";
    public static String AGREE_INVITE_SPEAK = "agree_invite_speak";
    public static String BAN_SPEAK = "ban_speak";
    public static String REQUEST_SPEAK = "request_speak";
    public static String AGREE_REQUEST_SPEAK = "agree_request_speak";
    public static String REJECT_REQUEST_SPEAK = "reject_request_speak";
    public static String MUTE_SPEAK = "mute_speak";
    public static String INVITE_ENTER_CHANNEL = "invite_enter_channel";
}
