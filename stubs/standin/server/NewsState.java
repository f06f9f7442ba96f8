/*
 * Stand-in for the news version's content server (cn.com.obrafen.api.ApiUrls: columns, tag
 * articles, marquee, search, subscriptions, ads, the privacy version), which can't be had here.
 * Its state lives in memory, loaded from news.json: columns with their articles, the marquee, the
 * ads, the privacy version. It pages articles by offset, searches by word, keeps each user's (or
 * device's) subscriptions and their order, the marquee switch and the privacy agreements, and
 * serves the pictures (drawn here), pages and privacy zip its answers point at. Paths and answers
 * are those cn.com.obrafen.api.ApiController, AdvLoader and ApiUrls ask for.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class NewsState implements ApiServer.Routes {
    public static final String DATA = "stubs/standin/server/news.json";
    public static final int APP_ID = 20;
    /** Articles a page of tag/articles holds. */
    public static final int PAGE_SIZE = 8;
    /** inputtime (epoch seconds) of each column's newest article; each next one is an hour older. */
    static final long NEWEST = 1700000000L;

    public static class Column {
        public final String id, cnname, enname, template, desc;
        public final boolean isDefault, enabled, source;
        /** Booked for a user who hasn't saved choices yet. */
        final boolean subscribed;
        public final int position;
        public boolean marquee;
        /** Newest first. */
        public final List<JsonObject> articles = new ArrayList<>();

        Column(JsonObject c) {
            id = c.get("id").getAsString();
            cnname = c.get("cnname").getAsString();
            enname = c.get("enname").getAsString();
            template = c.get("template").getAsString();
            desc = c.get("desc").getAsString();
            isDefault = c.get("default").getAsInt() == 1;
            enabled = c.get("enable").getAsInt() == 1;
            source = id.startsWith("source");
            subscribed = c.get("subscribe").getAsInt() == 1;
            position = c.get("position").getAsInt();
            marquee = c.get("marquee").getAsInt() == 1;
        }
    }

    /** A user's (or, logged out, a device's) subscriptions. */
    public static class Book {
        /** Booked column ids (cat_* and source_*), defaults not included. */
        public final Set<String> booked = new LinkedHashSet<>();
        /** Positions the user gave booked columns. */
        public final Map<String, Integer> positions = new HashMap<>();

        /** The booked cat_* columns in the user's order. */
        public List<String> order() {
            List<String> ids = new ArrayList<>();
            for (String id : booked) {
                if (id.startsWith("cat")) {
                    ids.add(id);
                }
            }
            // A booked column with no stored position sorts as position 50.
            ids.sort((a, b) -> Integer.compare(positions.getOrDefault(a, 50), positions.getOrDefault(b, 50)));
            return ids;
        }
    }

    /** A privacy agreement as privacy/agree received it. */
    public static class Agreement {
        public final String userId, deviceId;
        public final int version;

        Agreement(String userId, String deviceId, int version) {
            this.userId = userId;
            this.deviceId = deviceId;
            this.version = version;
        }
    }

    /**
     * The videos: an MP4 holding a movie with no tracks (ftyp, then moov with only its mvhd:
     * time scale 1000, duration 0, next track 1). Nothing decodes video here.
     */
    static final byte[] EMPTY_MOVIE = emptyMovie();

    /**
     * The video bytes are a fixed, empty movie. They hold a 24-byte ftyp box and then a 116-byte
     * moov box, which is 8 header bytes around one 108-byte mvhd. That mvhd is 8 header bytes plus
     * 100 bytes of fields, so the buffer is 140 bytes in all. Every .mp4 path gets these same
     * bytes.
     */
    private static byte[] emptyMovie() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 116);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0)
                .putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    private final Gson gson = new Gson();
    public final List<Column> columns = new CopyOnWriteArrayList<>();
    /** Topic tags (专题): reached through an article's subtag, not listed as columns. */
    public final List<Column> topics = new CopyOnWriteArrayList<>();
    public final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
    /** Ads, each with its placement "code" (AdvList.RU_BAN, IN_CAT, FU_DONG ...). */
    public final List<JsonObject> ads = new CopyOnWriteArrayList<>();
    public final Map<String, Book> books = new HashMap<>();
    public final List<Agreement> agreements = new CopyOnWriteArrayList<>();
    /** Ad tracker calls received, as "show/1", "click/1". */
    public final List<String> tracked = new CopyOnWriteArrayList<>();
    /** Every request to the paths above, as "METHOD path {params}". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Install channels report/download received. */
    public final List<String> downloads = new CopyOnWriteArrayList<>();
    /** The marquee switch of marquee/status. */
    public boolean marqueeOn;
    public int privacyVersion;
    public String privacyTitle, privacyContent;
    JsonObject app, marquee, pages;

    NewsState(ApiState state) throws IOException {
        reset();
    }

    /** Back to the data file's state, as a freshly started server has it. */
    public synchronized void reset() throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        columns.clear();
        topics.clear();
        articles.clear();
        ads.clear();
        books.clear();
        agreements.clear();
        tracked.clear();
        downloads.clear();
        requests.clear();
        // Article ids are made up on each reset. They run from 1001 through all columns and then
        // all topics, in file order, so a column's ids depend on how many articles come before it
        // in the data file.
        int nextId = 1001;
        for (String kind : new String[]{"columns", "topics"}) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                Column column = new Column(e.getAsJsonObject());
                // Timestamps are fixed rather than read from the data file. A column's first
                // article gets NEWEST and each later one is 3600 seconds older, so its third
                // article gets 1699992800. The same value goes into offset, which tag/articles
                // uses as its paging cursor.
                long time = NEWEST;
                for (JsonElement a : e.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject article = article(nextId++, column.id, time, a.getAsJsonObject());
                    column.articles.add(article);
                    articles.put(article.get("articleId").getAsInt(), article);
                    time -= 3600;
                }
                (kind.equals("columns") ? columns : topics).add(column);
            }
        }
        for (JsonElement e : data.getAsJsonArray("ads")) {
            ads.add(e.getAsJsonObject());
        }
        app = data.getAsJsonObject("app");
        marquee = data.getAsJsonObject("marquee");
        pages = data.getAsJsonObject("pages");
        marqueeOn = true;
        JsonObject privacy = data.getAsJsonObject("privacy");
        privacyVersion = privacy.get("version").getAsInt();
        privacyTitle = privacy.get("title").getAsString();
        privacyContent = privacy.get("content").getAsString();
    }

    /** An ArticleItem from the data file's short form. */
    private static JsonObject article(int id, String tag, long time, JsonObject a) {
        JsonObject item = new JsonObject();
        item.addProperty("articleId", id);
        item.addProperty("advId", 0);
        item.addProperty("appid", APP_ID);
        item.addProperty("adv", 0);
        item.addProperty("title", a.get("title").getAsString());
        item.addProperty("desc", a.get("desc").getAsString());
        item.addProperty("tagName", tag);
        item.addProperty("subtag", a.has("subtag") ? a.get("subtag").getAsString() : "");
        item.addProperty("offset", String.valueOf(time));
        item.addProperty("inputtime", String.valueOf(time));
        item.addProperty("slateLink", "");
        item.addProperty("weburl", a.has("web") ? "{base}news/page/article_" + id + ".html" : "");
        item.addProperty("sort", "");
        item.addProperty("posId", "");
        item.addProperty("isPanoramic", a.has("panoramic") ? 1 : 0);
        item.add("slateLinkList", a.has("links") ? a.getAsJsonArray("links").deepCopy() : new JsonArray());
        JsonArray pages = new JsonArray();
        for (int n = 1; n <= (a.has("pages") ? a.get("pages").getAsInt() : 1); n++) {
            JsonObject page = new JsonObject();
            page.addProperty("url", "{base}news/page/article_" + id + (n == 1 ? "" : "_" + n) + ".html");
            page.addProperty("title", a.get("title").getAsString());
            page.addProperty("desc", a.get("desc").getAsString());
            page.addProperty("uri", "slate://article/" + id);
            pages.add(page);
        }
        item.add("pageUrlList", pages);
        JsonObject pic = new JsonObject();
        pic.addProperty("url", "{base}news/img/" + a.get("pic").getAsString() + ".png");
        pic.addProperty("videolink", a.has("video") ? "{base}news/video/" + a.get("video").getAsString() + ".mp4" : "");
        JsonArray pics = new JsonArray();
        pics.add(pic);
        item.add("picList", pics);
        item.add("thumbList", pics.deepCopy());
        item.add("audioList", new JsonArray());
        JsonObject property = new JsonObject();
        property.addProperty("type", a.has("video") ? 3 : 1);
        property.addProperty("scrollHidden", 0);
        property.addProperty("level", 0);
        item.add("property", property);
        JsonObject position = new JsonObject();
        position.addProperty("id", a.has("focus") ? 1 : 2);
        position.addProperty("style", 0);
        item.add("position", position);
        return item;
    }

    /** A column or topic by its tag name. */
    public synchronized Column column(String id) {
        for (List<Column> list : Arrays.asList(columns, topics)) {
            for (Column column : list) {
                if (column.id.equals(id)) {
                    return column;
                }
            }
        }
        return null;
    }

    /** A new article at the top of a column (or topic), as the newsroom publishes it; answers it. */
    public synchronized JsonObject publish(String tag, String title, String desc, boolean focus) {
        Column column = column(tag);
        JsonObject a = new JsonObject();
        a.addProperty("title", title);
        a.addProperty("desc", desc);
        a.addProperty("pic", tag.replaceAll("[^a-z0-9]", "") + "_" + (column.articles.size() + 1));
        if (focus) {
            a.addProperty("focus", 1);
        }
        long newest = column.articles.isEmpty() ? NEWEST : Long.parseLong(column.articles.get(0).get("offset").getAsString());
        // A published article takes the highest article id so far plus one, and a time one hour
        // newer than the column's current top article. The topmost article keeps the newest
        // offset, so offset paging stays in order.
        JsonObject article = article(Collections.max(articles.keySet()) + 1, tag, newest + 3600, a);
        column.articles.add(0, article);
        articles.put(article.get("articleId").getAsInt(), article);
        return article;
    }

    /** The booked cat_* columns of a user id (or device id) in the user's order. */
    public synchronized List<String> booked(String who) {
        return book(who).order();
    }

    /** The subscriptions of a user id, or of a device id when logged out. */
    public synchronized Book book(String who) {
        Book book = books.get(who);
        if (book == null) {
            book = new Book();
            for (Column column : columns) {
                if (!column.isDefault && column.enabled && column.subscribed) {
                    book.booked.add(column.id);
                }
            }
            books.put(who, book);
        }
        return book;
    }

    private static String who(Map<String, String> p) {
        String uid = p.getOrDefault("uid", p.getOrDefault("userid", ""));
        return uid.isEmpty() ? p.getOrDefault("uuid", "") : uid;
    }

    @Override
    public synchronized ApiServer.Answer answer(String method, String path, Map<String, String> params, JsonObject json,
            Map<String, ApiState.Part> files, Map<String, String> headers, String base) throws Exception {
        // Paths under news/ (pictures, pages, videos, the zip, trackers) are not recorded in
        // requests or printed.
        if (!path.startsWith("news/")) {
            requests.add(method + " " + path + " " + params);
            System.out.println("[news] " + method + " " + path + " " + params);
        }
        switch (path) {
            case "tag/info":
                return json(tagInfo(params), base);
            case "tag/articles":
                return json(tagArticles(params), base);
            case "article":
                return json(articleById(params.getOrDefault("articleid", "")), base);
            case "marquee/articles":
                return json(marqueeArticles(), base);
            case "search":
                return json(search(params.getOrDefault("key", "")), base);
            case "subscribe/list":
                return json(subscribeList(who(params)), base);
            case "subscribe/save":
                return json(subscribeSave(who(params), params.getOrDefault("columns", "[]")), base);
            case "subscribe/add":
                return json(subscribeAdd(who(params), params.getOrDefault("column", "{}")), base);
            case "adv/list":
                return json(advList(), base);
            case "report/download":
                downloads.add(params.getOrDefault("channel", ""));
                return ApiServer.Answer.json("{\"success\":true}");
            case "privacy/version":
                return json(privacyVersion(params, base), base);
            case "privacy/agree":
                return json(privacyAgree(params, headers), base);
            case "marquee/status":
                return json(marqueeStatus(params.get("tagname")), base);
            case "tag/subscribe":
                return json(tagSubscribe(who(params), params.getOrDefault("tagname", "")), base);
            case "tag/order":
                return json(tagOrder(who(params), params.getOrDefault("tagname", ""), params.getOrDefault("position", "")), base);
            case "page/privacy.html":
                return html(pages.get("privacy").getAsString(), "隐私声明第 " + privacyVersion + " 版。");
            case "page/agreement.html":
                return html(pages.get("agreement").getAsString(), "用户协议第 " + privacyVersion + " 版。");
            default:
                return file(path, base);
        }
    }

    private JsonObject tagInfo(Map<String, String> p) {
        JsonArray list = new JsonArray();
        String type = p.getOrDefault("type", "");
        if (type.equals("app")) {
            JsonObject info = tag("app", "", 0, 0, 0);
            JsonObject property = new JsonObject();
            property.addProperty("splash", app.get("splash").getAsString());
            property.addProperty("haveSubscribe", app.get("haveSubscribe").getAsInt());
            info.add("appProperty", property);
            list.add(info);
        } else {
            String name = p.getOrDefault("tagname", "");
            Book book = book(who(p));
            for (Column column : type.equals("column") ? columns : Arrays.asList(column(name))) {
                if (column != null && column.enabled && !column.source) {
                    boolean booked = column.isDefault || book.booked.contains(column.id);
                    JsonObject info = tag(column.id, column.cnname, book.positions.getOrDefault(column.id, column.position),
                            column.isDefault ? 1 : 0, booked ? 1 : 0);
                    list.add(info);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static JsonObject tag(String name, String cname, int sort, int isDefault, int isSubscribe) {
        JsonObject info = new JsonObject();
        info.addProperty("appId", APP_ID);
        info.addProperty("tagName", name);
        info.addProperty("tagParent", "");
        info.addProperty("haveChildren", 0);
        info.addProperty("uri", "");
        info.addProperty("publishTime", "");
        info.addProperty("mergeParent", "");
        info.addProperty("isFix", isDefault);
        info.addProperty("isPay", 0);
        info.addProperty("adapter_id", 0);
        info.addProperty("sort", sort);
        info.addProperty("isDefault", isDefault);
        info.addProperty("isSubscribe", isSubscribe);
        info.addProperty("icon", "");
        info.add("appProperty", new JsonObject());
        info.add("issueProperty", new JsonObject());
        JsonObject property = new JsonObject();
        property.addProperty("cname", cname);
        info.add("columnProperty", property);
        info.addProperty("showType", 0);
        info.addProperty("isNew", 0);
        return info;
    }

    /** A page of the column's articles older than offset ("" = the newest page). */
    private JsonObject tagArticles(Map<String, String> p) {
        Column column = column(p.getOrDefault("tagname", ""));
        String offset = p.getOrDefault("offset", "");
        List<JsonObject> older = new ArrayList<>();
        if (column != null && column.enabled) {
            for (JsonObject article : column.articles) {
                // Paging trace: a column of 10 articles with an empty offset gives the first 8,
                // and endOffset is the 8th's offset, NEWEST − 7×3600 = 1699974800. Sending that
                // back gives the last 2 with endOffset "", because nothing older is left. An
                // offset that isn't a number parses to Long.MIN_VALUE, which matches nothing, so
                // the page is empty.
                if (offset.isEmpty() || Long.parseLong(article.get("offset").getAsString()) < parse(offset)) {
                    older.add(article);
                }
            }
        }
        List<JsonObject> page = older.subList(0, Math.min(PAGE_SIZE, older.size()));
        String end = older.size() > page.size() ? page.get(page.size() - 1).get("offset").getAsString() : "";
        return articleList(page, "", end);
    }

    private static long parse(String offset) {
        try {
            return Long.parseLong(offset.trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    private JsonObject articleById(String id) {
        JsonObject article = articles.get((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, parse(id))));
        return articleList(article == null ? Collections.emptyList() : Collections.singletonList(article), "", "");
    }

    private JsonObject marqueeArticles() {
        List<JsonObject> items = new ArrayList<>();
        if (marqueeOn) {
            long time = NEWEST;
            int id = 901;
            for (JsonElement title : marquee.getAsJsonArray("titles")) {
                JsonObject a = new JsonObject();
                a.addProperty("title", title.getAsString());
                a.addProperty("desc", "");
                a.addProperty("pic", "marquee");
                items.add(article(id++, "marquee", time, a));
                time -= 600;
            }
        }
        return articleList(items, marquee.get("link").getAsString(), "");
    }

    /** Articles of the shown columns whose title or summary holds the word. */
    private JsonObject search(String key) {
        List<JsonObject> found = new ArrayList<>();
        String word = key.trim().toLowerCase();
        if (!word.isEmpty()) {
            for (Column column : columns) {
                if (!column.enabled) {
                    continue;
                }
                for (JsonObject article : column.articles) {
                    if (article.get("title").getAsString().toLowerCase().contains(word)
                            || article.get("desc").getAsString().toLowerCase().contains(word)) {
                        // results are list rows, not banner slides
                        JsonObject row = article.deepCopy();
                        row.getAsJsonObject("position").addProperty("id", 2);
                        found.add(row);
                    }
                }
            }
        }
        return articleList(found, "", "");
    }

    private static JsonObject articleList(List<JsonObject> items, String link, String endOffset) {
        JsonObject answer = new JsonObject();
        answer.addProperty("link", link);
        answer.addProperty("endOffset", endOffset);
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item);
        }
        answer.add("articleList", list);
        return answer;
    }

    /** Every column with the user's flags: default, booked, origin (source) and position. */
    private JsonObject subscribeList(String who) {
        Book book = book(who);
        JsonArray list = new JsonArray();
        for (Column column : columns) {
            JsonObject c = new JsonObject();
            boolean booked = column.isDefault || book.booked.contains(column.id);
            c.addProperty("catId", column.id.substring(column.id.indexOf('_') + 1));
            c.addProperty("name", column.id);
            c.addProperty("enname", column.enname);
            c.addProperty("cnname", column.cnname);
            c.addProperty("url", "{base}news/img/cover_" + column.id + ".png");
            c.addProperty("enablesubscribe", column.enabled ? "1" : "0");
            c.addProperty("defaultsubscribe", column.isDefault ? "1" : "0");
            c.addProperty("issubscribe", booked ? "1" : "0");
            c.addProperty("originsubscribe", column.id);
            c.addProperty("positionNum", String.valueOf(book.positions.getOrDefault(column.id, column.position)));
            c.addProperty("desc", column.desc);
            c.addProperty("sourceTxtColor", column.source ? "#c0392b" : "");
            c.addProperty("androidTemplate", column.template);
            c.addProperty("parent", "");
            c.addProperty("isDelete", 0);
            list.add(c);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("appId", APP_ID);
        answer.addProperty("uid", who);
        answer.add("columnList", list);
        return answer;
    }

    /** All booked columns in their order; isDelete 1 drops one. */
    private JsonObject subscribeSave(String who, String columnsJson) {
        Book book = book(who);
        JsonArray sent = JsonParser.parseString(columnsJson).getAsJsonArray();
        book.booked.clear();
        book.positions.clear();
        // Saved positions start at 2 and count up in the order the columns were sent, so the first
        // kept column gets 2 and the next gets 3. Default columns and those marked isDelete 1 are
        // skipped and take no number.
        int position = 2;
        for (JsonElement e : sent) {
            String name = e.getAsJsonObject().get("name").getAsString();
            Column column = column(name);
            if (column == null || column.isDefault || e.getAsJsonObject().get("isDelete").getAsInt() == 1) {
                continue;
            }
            book.booked.add(name);
            book.positions.put(name, position++);
        }
        return subscribeList(who);
    }

    private JsonObject subscribeAdd(String who, String columnJson) {
        Book book = book(who);
        String name = JsonParser.parseString(columnJson).getAsJsonObject().get("name").getAsString();
        Column column = column(name);
        if (column != null && !column.isDefault && book.booked.add(name)) {
            // A newly added column goes after the cat_* columns already booked. With two booked it
            // gets 2 + 3 = 5, since order() already includes it by then.
            book.positions.put(name, 2 + book.order().size());
        }
        return subscribeList(who);
    }

    /** tag/subscribe: the ids sent are all the booked origin and subscribed columns. */
    private JsonObject tagSubscribe(String who, String ids) {
        Book book = book(who);
        book.booked.clear();
        for (String id : ids.split(",")) {
            Column column = column(id.trim());
            if (column != null && !column.isDefault) {
                book.booked.add(column.id);
            }
        }
        return status(0, "");
    }

    /** tag/order: the subscribed columns and their positions. */
    private JsonObject tagOrder(String who, String ids, String positions) {
        Book book = book(who);
        List<String> names = ids.isEmpty() ? Collections.emptyList() : Arrays.asList(ids.split(","));
        String[] at = positions.split(",");
        if (names.size() != at.length) {
            return status(1, "tagname and position differ in length");
        }
        book.booked.removeIf(id -> id.startsWith("cat"));
        book.positions.clear();
        for (int i = 0; i < names.size(); i++) {
            Column column = column(names.get(i).trim());
            if (column != null && !column.isDefault) {
                book.booked.add(column.id);
                book.positions.put(column.id, (int) parse(at[i]));
            }
        }
        return status(0, "");
    }

    private JsonObject advList() {
        JsonObject map = new JsonObject();
        for (JsonObject ad : ads) {
            String code = ad.get("code").getAsString();
            if (!map.has(code)) {
                map.add(code, new JsonArray());
            }
            JsonObject item = ad.deepCopy();
            item.remove("code");
            map.getAsJsonArray(code).add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("advMap", map);
        return answer;
    }

    private JsonObject privacyVersion(Map<String, String> p, String base) {
        JsonObject answer = status(0, "");
        if (parse(p.getOrDefault("appid", "")) != APP_ID) {
            return status(1, "unknown appid");
        }
        JsonObject message = new JsonObject();
        message.addProperty("title", privacyTitle);
        message.addProperty("content", privacyContent);
        JsonObject privacy = new JsonObject();
        privacy.addProperty("version", privacyVersion);
        privacy.addProperty("zip", "{base}news/privacy/privacy_" + privacyVersion + ".zip");
        privacy.add("message", message);
        JsonObject data = new JsonObject();
        data.add("privacy", privacy);
        answer.add("data", data);
        return answer;
    }

    private JsonObject privacyAgree(Map<String, String> p, Map<String, String> headers) {
        JsonObject data;
        try {
            data = JsonParser.parseString(p.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return status(1, "no data");
        }
        if (!data.has("appid") || data.get("appid").getAsInt() != APP_ID || !data.has("v")) {
            return status(1, "bad data");
        }
        agreements.add(new Agreement(headers.getOrDefault("x-slate-userid", ""), headers.getOrDefault("x-slate-deviceid", ""),
                data.get("v").getAsInt()));
        return status(0, "");
    }

    /** status: the switch; data: whether the asked column shows the marquee (no column: the switch). */
    private JsonObject marqueeStatus(String tagName) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", marqueeOn ? "1" : "0");
        Column column = tagName == null ? null : column(tagName);
        boolean shown = marqueeOn && (tagName == null || column != null && column.marquee);
        answer.addProperty("data", shown ? "1" : "0");
        return answer;
    }

    private static JsonObject status(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private ApiServer.Answer json(JsonObject answer, String base) {
        return ApiServer.Answer.json(gson.toJson(answer).replace("{base}", base));
    }

    private static ApiServer.Answer html(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
        return new ApiServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** news/img/NAME.png|gif, news/page/NAME.html, news/privacy/privacy_N.zip, news/track/...; else null. */
    private ApiServer.Answer file(String path, String base) throws IOException {
        if (!path.startsWith("news/")) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("news/img/") && name.matches("[a-z0-9_]+\\.(png|gif)")) {
            String format = name.substring(name.length() - 3);
            return new ApiServer.Answer(200, "image/" + format, picture(name.substring(0, name.length() - 4), format));
        }
        if (path.startsWith("news/page/") && name.endsWith(".html")) {
            String page = name.substring(0, name.length() - 5);
            if (pages.has(page)) {
                return html(pages.get(page).getAsString(), pages.get(page).getAsString());
            }
            String[] article = page.split("_");
            if (article[0].equals("article") && article.length <= 3 && articles.containsKey((int) parse(article[1]))) {
                JsonObject item = articles.get((int) parse(article[1]));
                return html(item.get("title").getAsString(), item.get("desc").getAsString()
                        + (article.length == 3 ? "（第 " + article[2] + " 页）" : ""));
            }
        }
        if (path.startsWith("news/video/") && name.matches("[a-z0-9_]+\\.mp4")) {
            return new ApiServer.Answer(200, "video/mp4", EMPTY_MOVIE);
        }
        // The privacy zip is built fresh on each request and answers only to the current version
        // number. For version 3, only news/privacy/privacy_3.zip matches, and an older number
        // falls through to the 404.
        if (path.equals("news/privacy/privacy_" + privacyVersion + ".zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("agreement.html"));
                zip.write(html(pages.get("agreement").getAsString(), "用户协议第 " + privacyVersion + " 版。").bytes);
                zip.putNextEntry(new ZipEntry("privacy.html"));
                zip.write(html(pages.get("privacy").getAsString(), "隐私声明第 " + privacyVersion + " 版。").bytes);
            }
            return new ApiServer.Answer(200, "application/zip", bytes.toByteArray());
        }
        if (path.startsWith("news/track/")) {
            // Tracker hits are only recorded, with the text after "news/track/", and get an empty
            // 200 answer.
            tracked.add(path.substring(11));
            return new ApiServer.Answer(200, "text/plain; charset=utf-8", new byte[0]);
        }
        // Any other news/ path gets a 404 here instead of null, so ApiServer tries no further
        // routes for it.
        return new ApiServer.Answer(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** A small picture in a colour of its own name: 64x36 (banners, covers), 36x64 (launch), 128x64 (panorama). */
    private static byte[] picture(String name, String format) throws IOException {
        boolean tall = name.startsWith("launch") || name.equals("splash");
        boolean wide = name.startsWith("panorama");
        BufferedImage image = new BufferedImage(tall ? 36 : wide ? 128 : 64, tall || wide ? 64 : 36, BufferedImage.TYPE_INT_RGB);
        // Pictures are generated here, not stored: each one is a flat fill, and its hue comes from
        // the low 8 bits of the name's hash, so a given name always gets the same colour. The size
        // comes from the name's prefix. For example, "launch_1" or "splash" gives 36x64,
        // "panorama..." gives 128x64, and any other name gives 64x36.
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
