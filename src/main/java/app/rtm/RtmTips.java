/*
 * String constants for the role values and the user-facing tip texts that go with RTM commands.
 * The tips are written as Unicode escapes, which the Java compiler turns into ordinary characters.
 */
package app.rtm;

/**
 * Rtm 指令对应的角色值与提示文字
 */
public class RtmTips {
    /**
     * Roles are the digit strings "1" and "2", so compare them as Strings with equals, not as
     * numbers.
     */
    public static String ROLE_GUEST = "1";
    public static String ROLE_AUDIENCE = "2";
    /**
     * Unlike the other tips, this one matches no RtmCommand constant name.
     */
    public static String KICKED_OUT_TIP = "\u60a8\u88ab\u7ba1\u7406\u5458\u8bf7\u51fa\u623f\u95f4\u4e86";
    public static String INVITE_SPEAK_TIP = "\u6709\u7ba1\u7406\u5458\u9080\u8bf7\u60a8\u6210\u4e3a\u5609\u5bbe";
    public static String REJECT_INVITE_SPEAK_TIP = "\u62d2\u7edd\u9080\u8bf7\u4e0a\u9ea6";
    public static String AGREE_INVITE_SPEAK_TIP = "\u540c\u610f\u9080\u8bf7\u4e0a\u9ea6";
    public static String BAN_SPEAK_TIP = "\u7ba1\u7406\u5458\u5df2\u5c06\u60a8\u8bbe\u7f6e\u4e3a\u89c2\u4f17";
    public static String REQUEST_SPEAK_TIP = "\u7533\u8bf7\u4e0a\u9ea6";
    public static String AGREE_REQUEST_SPEAK_TIP = "\u7ba1\u7406\u5458\u540c\u610f\u4e86\u60a8\u7684\u4e0a\u9ea6\u7533\u8bf7,\u60a8\u5df2\u6210\u4e3a\u5609\u5bbe";
    public static String REJECT_REQUEST_SPEAK_TIP = "\u7ba1\u7406\u5458\u4e86\u62d2\u7edd\u60a8\u7684\u4e0a\u9ea6\u7533\u8bf7";
    public static String MUTE_SPEAK_TIP = "\u7ba1\u7406\u5458\u5df2\u5c06\u60a8\u8bbe\u4e3a\u9759\u97f3\u72b6\u6001";
    public static String INVITE_ENTER_CHANNEL_TIP = "\u9080\u8bf7\u52a0\u5165\u9891\u9053";
}
