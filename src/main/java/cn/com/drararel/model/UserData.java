/*
 * Serializable bean for one user whose string fields default to "" rather than null, while error
 * defaults to a new CommentResult with code -1 and an empty message. Seven fields have both a
 * getter and a setter; gender through location and error have getters only, while phone, email,
 * password, account and loggedIn have setters only, so this class cannot read them back. getError
 * never returns null.
 */
package cn.com.drararel.model;

/**
 * A user of the user server: the logged-in user as saved by PreferenceHelper, or a user that a
 * user-server request returns. error holds the request's result.
 */
public class UserData extends Entry {
    /**
     * A fixed version id lets copies serialized into intents or caches still be read after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The empty-string defaults let callers test for emptiness without null checks, unless a
     * setter stores null.
     */
    private String uid = "";
    private String token = "";
    private String userName = "";
    private String nickname = "";
    private String avatarUrl = "";
    private String gender = "";
    private String birthday = "";
    private String province = "";
    private String city = "";
    private String country = "";
    private String signature = "";
    private String location = "";
    private String sinaUid = "";
    private String qqUid = "";
    private String phone = "";
    private String email = "";
    private String password = "";
    private String account = "";
    private boolean loggedIn;
    /**
     * Code -1 by default, which is not the success code 0.
     */
    private CommentResult error = new CommentResult();

    public String getUid() {
        return uid;
    }

    /**
     * The setter's name differs from the field and the getter: setUserId writes uid.
     */
    public void setUserId(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getSignature() {
        return signature;
    }

    public String getLocation() {
        return location;
    }

    public String getSinaUid() {
        return sinaUid;
    }

    public void setSinaUid(String sinaUid) {
        this.sinaUid = sinaUid;
    }

    public String getQqUid() {
        return qqUid;
    }

    public void setQqUid(String qqUid) {
        this.qqUid = qqUid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Result of the request that returned this user; code 0 when it succeeded.
     */
    public CommentResult getError() {
        // Falls back to a new result with code -1 when error is null, so callers can call getCode
        // without a null check.
        return error == null ? new CommentResult() : error;
    }
}
