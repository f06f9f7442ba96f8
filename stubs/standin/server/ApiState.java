/*
 * Stand-in for the app's API servers, which can't be had here: the state and the answers behind
 * ApiServer. Everything lives in memory: users by phone, SMS codes (written to stdout, the
 * "outbox", in place of an SMS), tokens, profiles, avatars, interests (groups from interests.json),
 * follows, rooms, replays and invites. Answers use the app's envelope (BaseModel):
 * {"error":{"code","no","desc","msg"},"data":...}, code and no 0 on success.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The constructor loads the interest groups and the optional area table, then registers one lambda
 * per path in routes; call looks the path up, runs that Endpoint on a Call and turns a thrown
 * ApiError into the envelope's error code. Endpoints find the caller through Call.me, which maps
 * the body's token to a User, so a session starts with sendRegSms and then mobileLogin, where
 * useCode consumes the code and a fresh token replaces the previous one. A room counts as upcoming
 * or live by its start time and becomes a replay once close sets closedAt, after which file serves
 * its silent WAV. call and file are synchronized, so the maps are shared under one lock.
 */
public class ApiState {
    /** Error codes the app reads: 10024 sends it back to login, 30008 is a closed room. */
    public static final int BAD_PARAMS = 10001, WRONG_CODE = 10002, NOT_VERIFIED = 10005, BAD_TOKEN = 10024,
            NO_USER = 20001, SELF_FOLLOW = 20002, NO_ROOM = 30007, ROOM_CLOSED = 30008, NOT_ALLOWED = 30009;
    static final long CODE_MILLIS = 10 * 60 * 1000;
    static final int PAGE_SIZE = 20;
    static final String AREAS = "src/main/assets/city.json";
    /** A new user's avatar until one is uploaded: the app's own default picture. */
    static final String DEFAULT_AVATAR = "src/main/res/mipmap/default_avatar.png";

    public static class Part {
        final String name, type;
        final byte[] bytes;

        Part(String name, String type, byte[] bytes) {
            this.name = name;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    static class User {
        final String uid, zone, phone;
        String token, nickname, ennickName = "", avatar = "", birthday = "", sex = "", education = "",
                occupation = "", province = "", city = "", provinceStr = "";
        final Set<String> interests = new LinkedHashSet<>();

        User(String uid, String zone, String phone) {
            this.uid = uid;
            this.zone = zone;
            this.phone = phone;
            nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            ennickName = "user" + phone.substring(Math.max(0, phone.length() - 4));
        }
    }

    static class Follow {
        final String from, to; // from follows to
        final long time;

        Follow(String from, String to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    static class Room {
        String id, creator, name, desc, liveType, scope, channelType, cover = "";
        long startAt, closedAt;
        final Set<String> members = new LinkedHashSet<>(), invited = new LinkedHashSet<>();

        boolean open() {
            return closedAt == 0;
        }
    }

    /** One SMS that a real server would have sent. */
    public static class Sms {
        public final String phone, text;

        Sms(String phone, String text) {
            this.phone = phone;
            this.text = text;
        }
    }

    interface Endpoint {
        Object answer(Call c) throws ApiError;
    }

    /** One request: the merged body fields, the uploaded files, the headers (lower case). */
    class Call {
        final JsonObject body;
        final Map<String, Part> files;
        final Map<String, String> headers;
        final String base;

        Call(JsonObject body, Map<String, Part> files, Map<String, String> headers, String base) {
            this.body = body;
            this.files = files;
            this.headers = headers;
            this.base = base;
        }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        String need(String key) throws ApiError {
            String value = str(key);
            if (value.isEmpty()) {
                throw new ApiError(BAD_PARAMS, "缺少参数 " + key);
            }
            return value;
        }

        int num(String key, int otherwise) {
            try {
                return Integer.parseInt(str(key));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        /** The user whose token the body carries (JsonParamInterceptor adds token and uid). */
        User me() throws ApiError {
            User u = tokens.get(str("token"));
            if (u == null || !str("uid").isEmpty() && !str("uid").equals(u.uid)) {
                throw new ApiError(BAD_TOKEN, "登录已失效,请重新登录");
            }
            return u;
        }

        String phoneKey() throws ApiError {
            String zone = str("phoneZone").isEmpty() ? str("phonezone") : str("phoneZone");
            return (zone.isEmpty() ? "0086" : zone) + "-" + need("phone");
        }

        /** Cursor paging as the app sends it: cursor "0" is the first page, then the last item's cursor. */
        <T> List<Map<String, Object>> page(List<T> all, Function<T, Map<String, Object>> item) {
            int size = num("pagesize", num("pageSize", PAGE_SIZE));
            int from = Math.max(0, num("cursor", 0));
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                Map<String, Object> row = item.apply(all.get(i));
                row.put("cursor", String.valueOf(i + 1));
                page.add(row);
            }
            return page;
        }
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final Map<String, Endpoint> routes = new HashMap<>();
    final List<Map<String, Object>> interestGroups;
    /** Area id -> name, from the app's own area table (its city picker sends these ids). */
    final Map<String, String> areas = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>(), byPhone = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // phone key -> {code, time sent}
    final Map<String, Long> verified = new HashMap<>(); // phone key -> time its code was verified
    final List<Follow> follows = new ArrayList<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Part> files = new HashMap<>();
    /** Every SMS sent, in order; each is also printed. */
    public final List<Sms> outbox = new CopyOnWriteArrayList<>();
    int nextUid = 100001, nextRoom = 10001, nextFile = 1;

    public ApiState(Path interests) throws IOException {
        interestGroups = gson.fromJson(new String(Files.readAllBytes(interests), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        Path cities = java.nio.file.Paths.get(AREAS);
        if (Files.exists(cities)) {
            JsonObject table = gson.fromJson(new String(Files.readAllBytes(cities), StandardCharsets.UTF_8), JsonObject.class);
            for (JsonElement province : table.getAsJsonObject("data").getAsJsonArray("cityList")) {
                areas.put(province.getAsJsonObject().get("id").getAsString(), province.getAsJsonObject().get("area_name").getAsString());
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("children")) {
                    areas.put(city.getAsJsonObject().get("id").getAsString(), city.getAsJsonObject().get("area_name").getAsString());
                }
            }
        }
        userRoutes();
        followRoutes();
        roomRoutes();
    }

    /** Answers one POST; body is null when it could not be read. */
    public synchronized String call(String path, JsonObject body, Map<String, Part> files, Map<String, String> headers, String base) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> error = new LinkedHashMap<>();
        try {
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                throw new ApiError(404, "没有这个接口: " + path);
            }
            if (body == null) {
                throw new ApiError(BAD_PARAMS, "请求内容无法读取");
            }
            answer.put("data", endpoint.answer(new Call(body, files, headers, base)));
            error.put("code", 0);
            error.put("no", 0);
            error.put("desc", "成功");
        } catch (ApiError e) {
            error.put("code", e.code);
            error.put("no", e.code);
            error.put("desc", e.getMessage());
        }
        error.put("msg", error.get("desc"));
        answer.put("error", error);
        System.out.println("[api] " + path + " -> " + error.get("code") + " " + error.get("desc"));
        if (path.equals("api/userclose/closeaccount")) {
            // UserApi.closeAccount reads this answer as a bare ErrorBean, JsonParamInterceptor reads "error"
            answer.putAll(error);
        }
        return gson.toJson(answer);
    }

    /** A file the answers point at: an avatar, a replay's audio, or one of the pages. */
    public synchronized Part file(String path) {
        if (path.startsWith("playback/audio/") && path.endsWith(".wav")) {
            Room room = rooms.get(path.substring(15, path.length() - 4));
            return room == null || room.open() ? null
                    : new Part(path, "audio/wav", silence((int) Math.min(600, Math.max(1, (room.closedAt - room.startAt) / 1000))));
        }
        if (path.startsWith("faq/app/")) {
            String title = path.endsWith("agreement.html") && path.contains("cancellation") ? "注销协议"
                    : path.endsWith("agreement.html") ? "用户协议" : path.endsWith("privacy.html") ? "隐私政策" : null;
            if (title == null) {
                return null;
            }
            String button = title.equals("注销协议") ? "<button onclick=\"android.logoutAccount()\">注销账户</button>" : "";
            String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>ZhiWu " + title + "(本机替身服务器)。</p>" + button + "</body></html>";
            return new Part(path, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("avatar/default.png")) {
            try {
                return new Part(path, "image/png", Files.readAllBytes(Paths.get(DEFAULT_AVATAR)));
            } catch (IOException e) {
                return null;
            }
        }
        return files.get(path);
    }

    void sms(String phone, String text) {
        outbox.add(new Sms(phone, text));
        System.out.println("[sms] " + phone + ": " + text);
    }

    void sendCode(Call c) throws ApiError {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(c.phoneKey(), new String[]{code, String.valueOf(System.currentTimeMillis())});
        sms(c.need("phone"), "【ZhiWu】验证码 " + code + ",10分钟内有效");
    }

    /** A code is good once, for ten minutes. */
    void useCode(Call c) throws ApiError {
        String[] sent = codes.get(c.phoneKey());
        if (sent == null || !sent[0].equals(c.str("code")) || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_MILLIS) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
        codes.remove(c.phoneKey());
    }

    String newToken(String prefix) {
        return prefix + new java.math.BigInteger(64, random).toString(16);
    }

    User user(String uid) throws ApiError {
        User u = users.get(uid);
        if (u == null) {
            throw new ApiError(NO_USER, "用户不存在");
        }
        return u;
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    Map<String, Object> userInfo(User u) {
        return map("token", u.token, "uid", u.uid, "avatar", u.avatar, "ennickName", u.ennickName, "nickname", u.nickname,
                "phone", u.phone, "birthday", u.birthday, "sex", u.sex, "education", u.education,
                "occupation", u.occupation, "province_str", u.provinceStr);
    }

    private void userRoutes() {
        routes.put("api/user/sendRegSms", c -> {
            sendCode(c);
            return null;
        });
        routes.put("api/user/mobileLogin", c -> {
            useCode(c);
            User u = byPhone.get(c.phoneKey());
            if (u == null) {
                String key = c.phoneKey();
                u = new User(String.valueOf(nextUid++), key.substring(0, key.indexOf('-')), c.need("phone"));
                u.avatar = c.base + "avatar/default.png";
                users.put(u.uid, u);
                byPhone.put(key, u);
            }
            // one session a user: the token of an earlier login stops working
            tokens.remove(u.token);
            u.token = newToken("");
            tokens.put(u.token, u);
            return map("userInfo", userInfo(u));
        });
        routes.put("api/user/getUserInfo", c -> map("userInfo", userInfo(c.me())));
        routes.put("api/user/modifyUserInfo", c -> {
            User u = c.me();
            JsonObject b = c.body;
            if (b.has("nickname")) u.nickname = c.str("nickname");
            if (b.has("ennickName")) u.ennickName = c.str("ennickName");
            if (b.has("birthday")) u.birthday = c.str("birthday");
            if (b.has("sex")) u.sex = c.str("sex");
            if (b.has("education")) u.education = c.str("education");
            if (b.has("occupation")) u.occupation = c.str("occupation");
            if (!c.str("province").isEmpty()) u.province = c.str("province");
            if (!c.str("city").isEmpty()) u.city = c.str("city");
            // the app sends area ids, answered as their names; a name is kept when one is sent, and empty ids keep the area
            if (b.has("province_str")) {
                u.provinceStr = c.str("province_str");
            } else if (!c.str("province").isEmpty() || !c.str("city").isEmpty()) {
                u.provinceStr = (areas.getOrDefault(u.province, u.province) + " " + areas.getOrDefault(u.city, u.city)).trim();
            }
            return null;
        });
        routes.put("api/user/uploadAvatar/path/avatar", c -> {
            User u = c.me();
            Part file = c.files.values().stream().findFirst().orElseThrow(() -> new ApiError(BAD_PARAMS, "缺少头像文件"));
            String name = file.name.contains(".") ? file.name.substring(file.name.lastIndexOf('.')) : ".jpg";
            String path = "avatar/" + u.uid + "/" + (nextFile++) + name;
            files.put(path, file);
            u.avatar = c.base + path;
            return map("url", u.avatar, "previewurl", u.avatar + "?preview", "thumburl", u.avatar + "?thumb");
        });
        routes.put("api/user/inviteUser", c -> {
            sms(c.need("phone"), c.me().nickname + " 邀请你加入 ZhiWu,一起来听直播吧");
            return null;
        });
        routes.put("interests/interests/list", c -> {
            User u = c.me();
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> group : interestGroups) {
                List<Map<String, Object>> child = new ArrayList<>();
                for (Map<?, ?> one : (List<Map<?, ?>>) group.get("child")) {
                    child.add(map("id", one.get("id"), "name", one.get("name"), "isInterests", u.interests.contains(one.get("id"))));
                }
                groups.add(map("name", group.get("name"), "child", child));
            }
            return groups;
        });
        routes.put("interests/userinterests/setOrUpdateUserInterests", c -> {
            User u = c.me();
            String id = c.need("interestsId");
            boolean known = interestGroups.stream().flatMap(g -> ((List<Map<?, ?>>) g.get("child")).stream())
                    .anyMatch(one -> id.equals(one.get("id")));
            if (!known) {
                throw new ApiError(BAD_PARAMS, "没有这个兴趣");
            }
            switch (c.str("status")) {
                case "1": u.interests.add(id); break;
                case "2": u.interests.remove(id); break;
                default: throw new ApiError(BAD_PARAMS, "status 只能是 1 或 2");
            }
            return null;
        });
        // account closure: a code sent and verified through the user server, then closeaccount
        routes.put("sms/sendForeignSms", c -> {
            if (c.headers.getOrDefault("x-slate-devicetype", "").isEmpty() || c.headers.getOrDefault("x-slate-deviceid", "").isEmpty()) {
                throw new ApiError(BAD_PARAMS, "缺少设备信息");
            }
            sendCode(c);
            return null;
        });
        routes.put("sms/verifyforeignsms", c -> {
            useCode(c);
            verified.put(c.phoneKey(), System.currentTimeMillis());
            return null;
        });
        routes.put("api/userclose/closeaccount", c -> {
            User u = c.me();
            Long at = verified.remove(u.zone + "-" + u.phone);
            if (at == null || System.currentTimeMillis() - at > CODE_MILLIS) {
                throw new ApiError(NOT_VERIFIED, "请先验证手机号");
            }
            users.remove(u.uid);
            byPhone.remove(u.zone + "-" + u.phone);
            tokens.remove(u.token);
            follows.removeIf(f -> f.from.equals(u.uid) || f.to.equals(u.uid));
            for (Room room : rooms.values()) {
                if (room.creator.equals(u.uid) && room.open()) {
                    close(room, u);
                }
                room.members.remove(u.uid);
            }
            return null;
        });
    }

    boolean follows(String from, String to) {
        return follows.stream().anyMatch(f -> f.from.equals(from) && f.to.equals(to));
    }

    /** Newest first. */
    List<Follow> followsWhere(java.util.function.Predicate<Follow> which) {
        List<Follow> list = follows.stream().filter(which).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    /** One follow as the list beans read it: the follower is "following", the followed user "followed". */
    Map<String, Object> followRow(Follow f) {
        User from = users.get(f.from), to = users.get(f.to);
        return map("following_id", from.uid, "following_nickname", from.nickname, "following_avatar", from.avatar,
                "followed_id", to.uid, "followed_nickname", to.nickname, "followed_avatar", to.avatar,
                "creat_time", String.valueOf(f.time / 1000));
    }

    /** A page of uid's fans, each marked whether the caller follows them. */
    Map<String, Object> fansPage(Call c, String uid) throws ApiError {
        String me = c.me().uid;
        return map("list", c.page(followsWhere(f -> f.to.equals(uid)), f -> {
            Map<String, Object> row = followRow(f);
            row.put("isFollowed", follows(me, f.from) ? 1 : 0);
            return row;
        }));
    }

    private void followRoutes() {
        routes.put("useraction/follow/createFollow", c -> {
            User me = c.me(), other = user(c.need("followedUid"));
            if (me == other) {
                throw new ApiError(SELF_FOLLOW, "不能关注自己");
            }
            if (!follows(me.uid, other.uid)) {
                follows.add(new Follow(me.uid, other.uid, System.currentTimeMillis()));
            }
            return null;
        });
        routes.put("useraction/follow/cancelFollow", c -> {
            String me = c.me().uid, other = c.need("followedUid");
            follows.removeIf(f -> f.from.equals(me) && f.to.equals(other));
            return null;
        });
        // followingCount is the fans count, followedCount the follows count (UserFansInfoBean)
        routes.put("useraction/user/getUserInfo", c -> {
            String me = c.me().uid;
            return map("info", map("followingCount", followsWhere(f -> f.to.equals(me)).size(),
                    "followedCount", followsWhere(f -> f.from.equals(me)).size()));
        });
        routes.put("useraction/user/getOtherUserInfo", c -> {
            String me = c.me().uid;
            User other = user(c.need("otherUid"));
            return map("info", map("nickname", other.nickname, "avatar", other.avatar,
                    "followingCount", followsWhere(f -> f.to.equals(other.uid)).size(),
                    "followedCount", followsWhere(f -> f.from.equals(other.uid)).size(),
                    "isFollowed", follows(me, other.uid) ? 1 : 0));
        });
        routes.put("useraction/follow/myFollowedList", c -> {
            String me = c.me().uid;
            return map("list", c.page(followsWhere(f -> f.from.equals(me)), f -> {
                Map<String, Object> row = followRow(f);
                row.put("isFollowing", follows(f.to, me) ? 1 : 0);
                return row;
            }));
        });
        routes.put("useraction/follow/myFollowingList", c -> fansPage(c, c.me().uid));
        routes.put("useraction/follow/otherFollowingList", c -> fansPage(c, user(c.need("otherUid")).uid));
        routes.put("useraction/follow/otherFollowedList", c -> {
            String me = c.me().uid, other = user(c.need("otherUid")).uid;
            return map("list", c.page(followsWhere(f -> f.from.equals(other)), f -> {
                Map<String, Object> row = followRow(f);
                row.put("isFollowed", follows(me, f.to) ? 1 : 0);
                return row;
            }));
        });
        // who can be invited into a room: my fans and follows that are not in it
        routes.put("useraction/follow/otherFriendList", c -> {
            String me = c.me().uid;
            Room room = rooms.get(c.str("channelId"));
            Set<String> friends = new LinkedHashSet<>();
            for (Follow f : followsWhere(f -> f.from.equals(me) || f.to.equals(me))) {
                friends.add(f.from.equals(me) ? f.to : f.from);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (String uid : friends) {
                if (room == null || !room.members.contains(uid)) {
                    User u = users.get(uid);
                    list.add(map("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar));
                }
            }
            return map("offlineList", list);
        });
    }

    Room room(Call c, String key, boolean mustBeOpen) throws ApiError {
        Room room = rooms.get(c.need(key));
        if (room == null) {
            throw new ApiError(NO_ROOM, "房间不存在");
        }
        if (mustBeOpen && !room.open()) {
            throw new ApiError(ROOM_CLOSED, "房间已关闭");
        }
        return room;
    }

    /** Public rooms are for everyone, fans rooms for the host's fans, private rooms for those invited. */
    boolean sees(User u, Room r) {
        return r.scope.equals("1") || r.creator.equals(u.uid) || r.invited.contains(u.uid)
                || r.scope.equals("3") && follows(u.uid, r.creator);
    }

    void close(Room room, User creator) {
        room.closedAt = Math.max(System.currentTimeMillis(), room.startAt + 1);
        room.cover = creator.avatar;
        room.members.clear();
    }

    Map<String, Object> brief(String uid, boolean numeric) {
        User u = users.get(uid);
        return map("uid", numeric ? (Object) Long.parseLong(uid) : uid, "nick_name", u == null ? "" : u.nickname,
                "avatar", u == null ? "" : u.avatar);
    }

    Map<String, Object> roomRow(Room r) {
        return map("id", r.id, "channel_id", r.id, "room_name", r.name, "desc", r.desc, "live_type", r.liveType,
                "live_scope", r.scope, "channel_type", r.channelType, "create_user", brief(r.creator, false));
    }

    Map<String, Object> liveRow(Room r) {
        Map<String, Object> row = roomRow(r);
        row.put("people_total", r.members.size());
        row.put("anchor_list", r.members.stream().filter(r.creator::equals).map(uid -> brief(uid, true)).collect(Collectors.toList()));
        row.put("user_list", r.members.stream().filter(uid -> !uid.equals(r.creator)).map(uid -> brief(uid, true)).collect(Collectors.toList()));
        return row;
    }

    Map<String, Object> upcomingRow(Room r) {
        Map<String, Object> row = roomRow(r);
        row.put("live_start_time", String.valueOf(r.startAt / 1000));
        row.put("date", new SimpleDateFormat("M月d日").format(new Date(r.startAt)));
        return row;
    }

    Map<String, Object> replayRow(Room r, String base) {
        Map<String, Object> row = roomRow(r);
        row.put("cover", r.cover);
        row.put("link", base + "playback/audio/" + r.id + ".wav");
        return row;
    }

    List<Room> rooms(User me, java.util.function.Predicate<Room> which, java.util.Comparator<Room> order) {
        return rooms.values().stream().filter(r -> sees(me, r) && which.test(r)).sorted(order).collect(Collectors.toList());
    }

    List<Room> replays(User me) {
        return rooms(me, r -> !r.open(), (a, b) -> Long.compare(b.closedAt, a.closedAt));
    }

    List<Room> upcoming(User me) {
        long now = System.currentTimeMillis();
        return rooms(me, r -> r.open() && r.startAt > now, (a, b) -> Long.compare(a.startAt, b.startAt));
    }

    String rtcToken(Room room, User u) {
        return newToken("rtc-" + room.id + "-" + u.uid + "-");
    }

    private void roomRoutes() {
        routes.put("live/channel/addchannel", c -> {
            User me = c.me();
            Room room = new Room();
            room.id = String.valueOf(nextRoom++);
            room.creator = me.uid;
            room.name = c.str("room_name").isEmpty() ? me.nickname + "的房间" : c.str("room_name");
            room.desc = c.str("desc");
            room.liveType = c.str("live_type").isEmpty() ? "1" : c.str("live_type");
            room.scope = c.str("live_scope").isEmpty() ? "1" : c.str("live_scope");
            room.channelType = c.str("channel_type").isEmpty() ? "1" : c.str("channel_type");
            // a start time (epoch seconds) later than now makes an upcoming live
            long start = c.num("live_start_time", 0) * 1000L;
            room.startAt = Math.max(start, System.currentTimeMillis());
            room.members.add(me.uid);
            rooms.put(room.id, room);
            return map("token", rtcToken(room, me), "channel_id", room.id, "role", "speaker", "room_name", room.name);
        });
        routes.put("live/channel/joinchannel", c -> {
            User me = c.me();
            Room room = room(c, "channel_id", true);
            room.members.add(me.uid);
            return map("token", rtcToken(room, me), "channel_id", room.id, "role", room.creator.equals(me.uid) ? "speaker" : "spectator");
        });
        // the host closes the room (it becomes a replay); anyone else leaves it
        routes.put("live/channel/closechannel", c -> {
            User me = c.me();
            Room room = room(c, "channel_id", false);
            if (room.creator.equals(me.uid) && room.open()) {
                close(room, me);
            }
            room.members.remove(me.uid);
            return null;
        });
        routes.put("live/channel/updateChannelName", c -> {
            User me = c.me();
            Room room = room(c, "channel_id", true);
            if (!room.members.contains(me.uid)) {
                throw new ApiError(NOT_ALLOWED, "不在这个房间");
            }
            room.name = c.need("channel_name");
            return null;
        });
        routes.put("live/channel/updatertctoken", c -> map("token", rtcToken(room(c, "channel_id", true), c.me())));
        routes.put("live/channel/updatertmtoken", c -> map("token", newToken("rtm-" + c.me().uid + "-")));
        routes.put("live/channel/creatrtmtoken", c -> map("token", newToken("rtm-" + c.me().uid + "-")));
        // a new room is announced to the host's fans by SMS; they may then see it in their list
        routes.put("live/channel/createchannelsms", c -> {
            User me = c.me();
            Room room = room(c, "channel_id", true);
            if (!room.creator.equals(me.uid)) {
                throw new ApiError(NOT_ALLOWED, "只有房主可以通知粉丝");
            }
            for (Follow f : followsWhere(f -> f.to.equals(me.uid))) {
                room.invited.add(f.from);
                sms(users.get(f.from).phone, me.nickname + " 开播了:「" + room.name + "」");
            }
            return null;
        });
        routes.put("live/channel/joinchannelsms", c -> {
            User me = c.me();
            Room room = room(c, "channel_id", true);
            User to = user(c.need("to_uid"));
            room.invited.add(to.uid);
            sms(to.phone, me.nickname + " 邀请你进入房间「" + room.name + "」");
            return null;
        });
        routes.put("live/channel/livelistchannel", c -> {
            User me = c.me();
            long now = System.currentTimeMillis();
            List<Room> live = rooms(me, r -> r.open() && r.startAt <= now, (a, b) -> Long.compare(b.startAt, a.startAt));
            // every page also carries the banner (latest replays) and the upcoming lives: HomeFragment
            // hides them when a page comes without
            return map("list", c.page(live, this::liveRow),
                    "carousel", replays(me).stream().limit(5).map(r -> replayRow(r, c.base)).collect(Collectors.toList()),
                    "gonna", upcoming(me).stream().limit(5).map(this::upcomingRow).collect(Collectors.toList()));
        });
        routes.put("live/channel/gonnalistchannel", c -> map("list", c.page(upcoming(c.me()), this::upcomingRow)));
        routes.put("playback/backlist/index", c -> map("list", c.page(replays(c.me()), r -> replayRow(r, c.base))));
    }

    /** The replay's audio: silence as long as the room was open (8 kHz, 8-bit mono WAV). */
    static byte[] silence(int seconds) {
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 0x80);
        }
        return b.array();
    }
}
