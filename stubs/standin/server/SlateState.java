/*
 * Stand-in for the news version's user and card server (cn.com.ralrinix.api.UserApi, host
 * user.slate.example), which can't be had here: the paths under slate/ with their state in memory.
 * Accounts by phone (SMS codes go to ApiState's outbox, in place of an SMS) and by email with a
 * password (reset mails go to this class's mailbox, in place of a mail), third-party accounts,
 * tokens, profiles and uploaded avatars (served back by URL), follows, coins, messages, cards on
 * articles, their comments and favourites, and the subscription page a profile points at.
 * Every request is a POST of a JSON object (the avatar a multipart form); answers are the JSON of
 * UserApi's models, each carrying its result as {"code","message"} (code 0 on success).
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class SlateState implements ApiServer.Routes {
    static final int BAD_PARAMS = 1001, WRONG_CODE = 1002, NO_USER = 1003, WRONG_PASSWORD = 1004, BAD_TOKEN = 1005,
            EXISTS = 1006, NOT_ALLOWED = 1007, NO_CARD = 1008;
    static final long CODE_MILLIS = 10 * 60 * 1000;
    static final int CARD_PAGE = 10, COMMENT_PAGE = 20, USER_PAGE = 20;
    /** Coins an added card earns (slate/user/share/config, slate/user/coin/earn "card"). */
    static final int CARD_COIN = 5;
    static final Pattern PHONE = Pattern.compile("1\\d{10}"), EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** The paths whose answer is the result object itself (CommentResult, VerifyCode). */
    static final Set<String> PLAIN = Set.of("slate/user/code", "slate/user/follow/add", "slate/user/follow/delete",
            "slate/card/add", "slate/card/delete", "slate/card/fav/add", "slate/card/fav/delete", "slate/card/comment/add");

    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Account {
        final String uid;
        String token = "", phone = "", email = "", password = "", nickname = "", avatarUrl = "", gender = "",
                birthday = "", province = "", city = "", country = "", signature = "", location = "", sinaUid = "",
                qqUid = "";
        boolean hidden;
        int coin, unrewardedCards;
        final List<Map<String, Object>> coinRecords = new ArrayList<>(), messages = new ArrayList<>();

        Account(String uid) {
            this.uid = uid;
        }

        String userName() {
            return !phone.isEmpty() ? phone : email;
        }
    }

    static class Card {
        final String id, userId, fromUserId, contents, time, tagValue;
        final int appId, articleId, readOnly, type;
        final List<Map<String, Object>> comments = new ArrayList<>(); // newest first
        final Set<String> favs = new LinkedHashSet<>();

        Card(String id, JsonObject b) {
            this.id = id;
            userId = str(b, "userId");
            fromUserId = str(b, "fromUserId");
            contents = str(b, "contents");
            time = str(b, "time").isEmpty() ? now() : str(b, "time");
            tagValue = str(b, "tagValue");
            appId = num(b, "appId", 0);
            articleId = num(b, "articleId", 0);
            readOnly = num(b, "readOnly", 0);
            type = num(b, "type", 1);
        }

        String author() {
            return type == 2 ? fromUserId : userId;
        }
    }

    /** One mail a real server would have sent. */
    public static class Mail {
        public final String to, text;

        Mail(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    private final ApiState state;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    final Map<String, Account> accounts = new LinkedHashMap<>(), byPhone = new HashMap<>(), byEmail = new HashMap<>(),
            byPlatform = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // phone|type -> {code, time sent}
    final Map<String, String> resetKeys = new HashMap<>(); // key of a reset mail -> uid
    final Map<String, Set<String>> follows = new HashMap<>(); // uid -> uids it follows, in order
    final List<Card> cards = new ArrayList<>(); // newest first
    final Map<String, ApiState.Part> files = new HashMap<>();
    /** Every mail sent, in order; each is also printed. */
    public final List<Mail> mailbox = new CopyOnWriteArrayList<>();
    int nextUid = 200001, nextCard = 1, nextFile = 1, nextMessage = 1;

    SlateState(ApiState state) {
        this.state = state;
    }

    @Override
    public synchronized ApiServer.Answer answer(String method, String path, Map<String, String> params, JsonObject json,
            Map<String, ApiState.Part> files, Map<String, String> headers, String base) {
        if (!path.startsWith("slate/")) {
            return null;
        }
        if ("GET".equals(method)) {
            return page(path, params, base);
        }
        JsonObject b = json != null ? json : new JsonObject();
        if (json == null) {
            params.forEach(b::addProperty);
        }
        Map<String, Object> answer;
        try {
            answer = call(path, b, files, base);
            if (answer == null) {
                return null;
            }
            if (path.equals("slate/user/avatar")) {
                answer.put("status", "success");
            } else if (PLAIN.contains(path)) {
                answer.put("code", 0);
            } else {
                answer.put("error", ApiState.map("code", 0, "message", answer.getOrDefault("message", "")));
                answer.remove("message");
            }
        } catch (Fail f) {
            answer = path.equals("slate/user/avatar") ? ApiState.map("status", "fail", "message", f.getMessage())
                    : PLAIN.contains(path) ? ApiState.map("code", f.code, "message", f.getMessage())
                    : ApiState.map("error", ApiState.map("code", f.code, "message", f.getMessage()));
        }
        return ApiServer.Answer.json(gson.toJson(answer));
    }

    private Map<String, Object> call(String path, JsonObject b, Map<String, ApiState.Part> files, String base) throws Fail {
        switch (path) {
            case "slate/user/code": {
                String phone = phone(need(b, "phone"));
                String type = need(b, "type");
                if (type.equals("1") && byPhone.containsKey(phone)) {
                    throw new Fail(EXISTS, "该手机号已注册");
                }
                if (type.equals("3") && !byPhone.containsKey(phone)) {
                    throw new Fail(NO_USER, "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
                state.sms(phone, "【Readbox】验证码 " + code + ",10分钟内有效");
                return ApiState.map("message", "验证码已发送");
            }
            case "slate/user/login/phone": {
                String phone = phone(need(b, "phone"));
                useCode(phone, "2", str(b, "code"));
                Account a = byPhone.get(phone);
                if (a == null) {
                    a = create();
                    a.phone = phone;
                    a.nickname = "用户" + phone.substring(7);
                    byPhone.put(phone, a);
                }
                return self(login(a));
            }
            case "slate/user/login": {
                Account a = byAccount(need(b, "account"));
                if (a.password.isEmpty() || !a.password.equals(str(b, "password"))) {
                    throw new Fail(WRONG_PASSWORD, "账号或密码错误");
                }
                return self(login(a));
            }
            case "slate/user/login/third": {
                int platform = num(b, "platform", 0);
                if (platform < 1 || platform > 3) {
                    throw new Fail(BAD_PARAMS, "不支持的登录方式");
                }
                String openId = need(b, "openId");
                Account a = byPlatform.get(platform + "|" + openId);
                if (a == null) {
                    a = create();
                    a.nickname = str(b, "nickname").isEmpty() ? "用户" + a.uid : str(b, "nickname");
                    a.avatarUrl = str(b, "avatarUrl");
                    if (platform == 1) {
                        a.sinaUid = openId;
                    } else if (platform == 2) {
                        a.qqUid = openId;
                    }
                    byPlatform.put(platform + "|" + openId, a);
                }
                return self(login(a));
            }
            case "slate/user/avatar": {
                Account a = me(b);
                ApiState.Part file = files.get("file");
                if (file == null || file.bytes.length == 0) {
                    throw new Fail(BAD_PARAMS, "没有图片");
                }
                String name = file.name.contains(".") ? file.name.substring(file.name.lastIndexOf('.')) : ".jpg";
                String at = "slate/avatar/" + a.uid + "/" + (nextFile++) + name;
                this.files.put(at, file);
                return ApiState.map("url", base + at, "message", "");
            }
            case "slate/user/update": {
                Account a = me(b);
                a.gender = keep(b, "gender", a.gender);
                a.birthday = keep(b, "birthday", a.birthday);
                a.avatarUrl = keep(b, "avatarUrl", a.avatarUrl);
                a.province = keep(b, "province", a.province);
                a.city = keep(b, "city", a.city);
                a.country = keep(b, "country", a.country);
                a.signature = keep(b, "signature", a.signature);
                a.location = keep(b, "location", a.location);
                a.hidden = b.has("hidden") && b.get("hidden").getAsBoolean();
                return self(a);
            }
            case "slate/user/password/find": {
                String account = need(b, "account");
                Account a = byAccount(account);
                if (isPhone(account)) {
                    useCode(account, "3", str(b, "code"));
                    a.password = password(b, "password");
                    return ApiState.map("message", "密码已重置");
                }
                String key = newToken();
                resetKeys.put(key, a.uid);
                mail(a.email, "重置Readbox密码请打开 " + base + "slate/user/password/reset?key=" + key);
                return ApiState.map("message", "重置密码的邮件已发送");
            }
            case "slate/user/password/modify": {
                Account a = me(b);
                if (!a.password.equals(str(b, "oldPassword")) || a.password.isEmpty()) {
                    throw new Fail(WRONG_PASSWORD, "原密码错误");
                }
                a.password = password(b, "newPassword");
                return self(a);
            }
            case "slate/user/register": {
                String account = need(b, "account");
                Account a;
                if (isPhone(account)) {
                    if (byPhone.containsKey(account)) {
                        throw new Fail(EXISTS, "该手机号已注册");
                    }
                    useCode(account, "1", str(b, "code"));
                    String password = password(b, "password");
                    a = create();
                    a.phone = account;
                    a.password = password;
                    byPhone.put(account, a);
                } else if (EMAIL.matcher(account).matches()) {
                    if (byEmail.containsKey(account.toLowerCase())) {
                        throw new Fail(EXISTS, "该邮箱已注册");
                    }
                    String password = password(b, "password");
                    a = create();
                    a.email = account;
                    a.password = password;
                    byEmail.put(account.toLowerCase(), a);
                } else {
                    throw new Fail(BAD_PARAMS, "请输入手机号或邮箱");
                }
                a.nickname = str(b, "nickname").isEmpty() ? "用户" + a.uid : str(b, "nickname");
                return self(login(a));
            }
            case "slate/user/profile": {
                Account a = account(need(b, "uid"));
                Account asker = tokens.get(str(b, "token"));
                Map<String, Object> p = profile(a, asker);
                p.put("bookInfo", base + "slate/user/book?uid=" + a.uid);
                return p;
            }
            case "slate/user/list": {
                Account a = account(need(b, "uid"));
                Account asker = tokens.get(str(b, "token"));
                int type = num(b, "pageType", 0);
                List<Account> all = new ArrayList<>();
                if (type == 1) {
                    for (String uid : follows.getOrDefault(a.uid, Set.of())) {
                        all.add(accounts.get(uid));
                    }
                } else if (type == 2) {
                    for (Account one : accounts.values()) {
                        if (follows.getOrDefault(one.uid, Set.of()).contains(a.uid)) {
                            all.add(one);
                        }
                    }
                } else {
                    // recommended: the others the asker doesn't follow yet, those with most cards first
                    for (Account one : accounts.values()) {
                        if (one != a && !follows.getOrDefault(a.uid, Set.of()).contains(one.uid)) {
                            all.add(one);
                        }
                    }
                    all.sort((x, y) -> cardsOf(y.uid).size() - cardsOf(x.uid).size());
                }
                int page = Math.max(0, num(b, "page", 0));
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = page * USER_PAGE; i < Math.min(all.size(), (page + 1) * USER_PAGE); i++) {
                    list.add(profile(all.get(i), asker));
                }
                return ApiState.map("userList", list, "hasMore", all.size() > (page + 1) * USER_PAGE);
            }
            case "slate/user/follow/add": {
                Account a = me(b);
                Account target = account(need(b, "targetUid"));
                if (target == a) {
                    throw new Fail(NOT_ALLOWED, "不能关注自己");
                }
                if (follows.computeIfAbsent(a.uid, k -> new LinkedHashSet<>()).add(target.uid)) {
                    message(target, "新的关注", a.nickname + " 关注了你");
                }
                return ApiState.map("message", "已关注");
            }
            case "slate/user/follow/delete": {
                Account a = me(b);
                follows.getOrDefault(a.uid, new LinkedHashSet<>()).remove(need(b, "targetUid"));
                return ApiState.map("message", "已取消关注");
            }
            case "slate/user/coin":
                return coin(me(b));
            case "slate/user/coin/earn": {
                Account a = me(b);
                if (!"card".equals(str(b, "action"))) {
                    throw new Fail(BAD_PARAMS, "没有这项奖励");
                }
                if (a.unrewardedCards == 0) {
                    throw new Fail(NOT_ALLOWED, "没有可奖励的卡片");
                }
                a.unrewardedCards--;
                a.coin += CARD_COIN;
                a.coinRecords.add(0, ApiState.map("desc", "发表卡片", "coin", CARD_COIN, "time", now()));
                Map<String, Object> answer = coin(a);
                answer.put("message", "发表卡片，获得" + CARD_COIN + "金币");
                return answer;
            }
            case "slate/user/share/config":
                account(need(b, "uid"));
                return ApiState.map("cardCoin", CARD_COIN);
            case "slate/user/messages":
                return ApiState.map("messageList", new ArrayList<>(me(b).messages));
            case "slate/card/article": {
                int articleId = num(b, "articleId", -1);
                List<Card> list = new ArrayList<>();
                for (Card c : cards) {
                    if (c.articleId == articleId) {
                        list.add(c);
                    }
                }
                return cardList(list, str(b, "uid"), false);
            }
            case "slate/card/square":
                return cardPage(cards, b, str(b, "uid"));
            case "slate/card/user":
                return cardPage(cardsOf(account(need(b, "uid")).uid), b, str(b, "viewerUid"));
            case "slate/card/get":
                return cardList(List.of(card(need(b, "cardId"))), str(b, "uid"), false);
            case "slate/card/add": {
                Account a = me(b, "userId");
                if (str(b, "contents").isEmpty()) {
                    throw new Fail(BAD_PARAMS, "卡片内容不能为空");
                }
                if (num(b, "type", 1) == 2) {
                    account(need(b, "fromUserId"));
                }
                cards.add(0, new Card("c" + (nextCard++), b));
                a.unrewardedCards++;
                return ApiState.map("message", "发表成功");
            }
            case "slate/card/delete": {
                Account a = me(b);
                Card c = card(need(b, "cardId"));
                if (!c.author().equals(a.uid)) {
                    throw new Fail(NOT_ALLOWED, "只能删除自己的卡片");
                }
                cards.remove(c);
                return ApiState.map("message", "已删除");
            }
            case "slate/card/fav/add":
                card(need(b, "cardId")).favs.add(me(b).uid);
                return ApiState.map("message", "已收藏");
            case "slate/card/fav/delete":
                card(need(b, "cardId")).favs.remove(me(b).uid);
                return ApiState.map("message", "已取消收藏");
            case "slate/card/comment/add": {
                Account a = me(b);
                Card c = card(need(b, "cardId"));
                String content = need(b, "content");
                c.comments.add(0, ApiState.map("cardId", c.id, "uid", a.uid, "content", content,
                        "time", str(b, "time").isEmpty() ? now() : str(b, "time")));
                Account author = accounts.get(c.author());
                if (author != null && author != a) {
                    message(author, "新的评论", a.nickname + " 评论了你的卡片：" + content);
                }
                return ApiState.map("message", "评论成功");
            }
            case "slate/card/comments": {
                int page = Math.max(0, num(b, "page", 0));
                List<Map<String, Object>> groups = new ArrayList<>();
                Map<String, Object> users = new LinkedHashMap<>();
                if (b.has("cardIds") && b.get("cardIds").isJsonArray()) {
                    for (JsonElement id : b.getAsJsonArray("cardIds")) {
                        Card c = find(id.getAsString());
                        List<Map<String, Object>> comments = new ArrayList<>();
                        if (c != null) {
                            for (int i = page * COMMENT_PAGE; i < Math.min(c.comments.size(), (page + 1) * COMMENT_PAGE); i++) {
                                Map<String, Object> comment = c.comments.get(i);
                                comments.add(comment);
                                users.put((String) comment.get("uid"), user(accounts.get(comment.get("uid"))));
                            }
                        }
                        groups.add(ApiState.map("comments", comments));
                    }
                }
                return ApiState.map("groups", groups, "userMap", users);
            }
            default:
                return null;
        }
    }

    /** The subscription page a profile points at, a file uploaded here, or a reset mail's link. */
    private ApiServer.Answer page(String path, Map<String, String> params, String base) {
        String html;
        if (path.equals("slate/user/book")) {
            Account a = accounts.get(params.getOrDefault("uid", ""));
            if (a == null) {
                return null;
            }
            html = "<h1>订阅</h1><p>" + escape(a.nickname) + "：未订阅</p>";
        } else if (path.equals("slate/user/password/reset")) {
            Account a = accounts.get(resetKeys.getOrDefault(params.getOrDefault("key", ""), ""));
            if (a == null) {
                html = "<p>链接已失效</p>";
            } else if (params.getOrDefault("password", "").length() < 4 || params.get("password").length() > 16) {
                html = "<form><input type=\"hidden\" name=\"key\" value=\"" + escape(params.get("key"))
                        + "\"><p>新密码（4-16位）</p><input name=\"password\" type=\"password\"><button>确定</button></form>";
            } else {
                a.password = params.get("password");
                resetKeys.remove(params.get("key"));
                html = "<p>密码已重置</p>";
            }
        } else {
            ApiState.Part file = files.get(path);
            return file == null ? null : new ApiServer.Answer(200, file.type, file.bytes);
        }
        html = "<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>";
        return new ApiServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Account create() {
        Account a = new Account(String.valueOf(nextUid++));
        accounts.put(a.uid, a);
        message(a, "欢迎", "欢迎来到Readbox：在文章下写卡片、评论别人的卡片，发表卡片还能获得金币。");
        return a;
    }

    private Account login(Account a) {
        tokens.remove(a.token);
        a.token = newToken();
        tokens.put(a.token, a);
        return a;
    }

    /** The account the request's token belongs to; a uid sent along must be its own. */
    private Account me(JsonObject b) throws Fail {
        return me(b, "uid");
    }

    private Account me(JsonObject b, String uidField) throws Fail {
        Account a = tokens.get(str(b, "token"));
        if (a == null || !str(b, uidField).isEmpty() && !str(b, uidField).equals(a.uid)) {
            throw new Fail(BAD_TOKEN, "请先登录");
        }
        return a;
    }

    private Account account(String uid) throws Fail {
        Account a = accounts.get(uid);
        if (a == null) {
            throw new Fail(NO_USER, "用户不存在");
        }
        return a;
    }

    private Account byAccount(String account) throws Fail {
        Account a = isPhone(account) ? byPhone.get(account) : byEmail.get(account.toLowerCase());
        if (a == null) {
            throw new Fail(NO_USER, "该账号未注册");
        }
        return a;
    }

    private Card find(String id) {
        for (Card c : cards) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Card card(String id) throws Fail {
        Card c = find(id);
        if (c == null) {
            throw new Fail(NO_CARD, "卡片不存在");
        }
        return c;
    }

    private List<Card> cardsOf(String uid) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.author().equals(uid)) {
                list.add(c);
            }
        }
        return list;
    }

    private Map<String, Object> cardPage(List<Card> all, JsonObject b, String viewer) {
        int page = Math.max(0, num(b, "page", 0));
        List<Card> list = all.subList(Math.min(all.size(), page * CARD_PAGE), Math.min(all.size(), (page + 1) * CARD_PAGE));
        return cardList(list, viewer, all.size() > (page + 1) * CARD_PAGE);
    }

    private Map<String, Object> cardList(List<Card> list, String viewer, boolean hasMore) {
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> users = new LinkedHashMap<>();
        for (Card c : list) {
            items.add(ApiState.map("id", c.id, "userId", c.userId, "appId", c.appId, "articleId", c.articleId,
                    "contents", c.contents, "time", c.time, "isFav", c.favs.contains(viewer) ? 1 : 0,
                    "readOnly", c.readOnly, "type", c.type, "fromUserId", c.fromUserId, "tagValue", c.tagValue));
            users.put(c.author(), user(accounts.get(c.author())));
        }
        return ApiState.map("cardItems", items, "userInfoMap", users, "hasMore", hasMore);
    }

    /** A user as others see them. */
    private Map<String, Object> user(Account a) {
        if (a == null) {
            return ApiState.map("uid", "", "nickname", "", "avatarUrl", "");
        }
        Map<String, Object> m = ApiState.map("uid", a.uid, "nickname", a.nickname, "avatarUrl", a.avatarUrl);
        if (!a.hidden) {
            m.putAll(ApiState.map("gender", a.gender, "signature", a.signature, "location", a.location));
        }
        return m;
    }

    /** A user as they see themselves: with their token. */
    private Map<String, Object> self(Account a) {
        return ApiState.map("uid", a.uid, "token", a.token, "userName", a.userName(), "nickname", a.nickname,
                "avatarUrl", a.avatarUrl, "gender", a.gender, "birthday", a.birthday, "province", a.province,
                "city", a.city, "country", a.country, "signature", a.signature, "location", a.location,
                "sinaUid", a.sinaUid, "qqUid", a.qqUid, "phone", a.phone, "email", a.email);
    }

    private Map<String, Object> profile(Account a, Account asker) {
        int fans = 0;
        for (Set<String> f : follows.values()) {
            fans += f.contains(a.uid) ? 1 : 0;
        }
        boolean own = asker == a;
        return ApiState.map("uid", a.uid, "nickname", a.nickname, "avatarUrl", a.avatarUrl,
                "signature", a.hidden && !own ? "" : a.signature, "cardNum", cardsOf(a.uid).size(),
                "followNum", follows.getOrDefault(a.uid, Set.of()).size(), "fanNum", fans,
                "isFollowed", asker != null && follows.getOrDefault(asker.uid, Set.of()).contains(a.uid) ? 1 : 0);
    }

    private Map<String, Object> coin(Account a) {
        return ApiState.map("data", ApiState.map("coin", a.coin, "recordList", new ArrayList<>(a.coinRecords)));
    }

    private void message(Account to, String title, String content) {
        to.messages.add(0, ApiState.map("id", "m" + (nextMessage++), "title", title, "content", content, "time", now()));
    }

    private void mail(String to, String text) {
        mailbox.add(new Mail(to, text));
        System.out.println("[mail] " + to + ": " + text);
    }

    /** A code is good once, for ten minutes, for what it was asked for. */
    private void useCode(String phone, String type, String code) throws Fail {
        String[] sent = codes.get(phone + "|" + type);
        if (sent == null || !sent[0].equals(code) || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_MILLIS) {
            throw new Fail(WRONG_CODE, "验证码错误");
        }
        codes.remove(phone + "|" + type);
    }

    private static String password(JsonObject b, String key) throws Fail {
        String password = str(b, key);
        if (password.length() < 4 || password.length() > 16) {
            throw new Fail(BAD_PARAMS, "密码应为4-16位");
        }
        return password;
    }

    private static String phone(String phone) throws Fail {
        if (!isPhone(phone)) {
            throw new Fail(BAD_PARAMS, "手机号格式不正确");
        }
        return phone;
    }

    private static boolean isPhone(String account) {
        return PHONE.matcher(account).matches();
    }

    private String newToken() {
        return new java.math.BigInteger(64, random).toString(16);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static String need(JsonObject b, String key) throws Fail {
        String value = str(b, key);
        if (value.isEmpty()) {
            throw new Fail(BAD_PARAMS, "缺少参数 " + key);
        }
        return value;
    }

    static int num(JsonObject b, String key, int otherwise) {
        try {
            return Integer.parseInt(str(b, key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A field the request sends replaces the kept value; one it leaves out (null) keeps it. */
    static String keep(JsonObject b, String key, String kept) {
        return b.has(key) && !b.get(key).isJsonNull() ? str(b, key) : kept;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
