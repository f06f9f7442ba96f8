package app;

/**
 * Current user's data as read back from the prefs by PrefsUtils.getUserInfo.
 */
public class UserInfo {
    public String uid;
    public String username;
    public String phone;
    public String profession;
}
