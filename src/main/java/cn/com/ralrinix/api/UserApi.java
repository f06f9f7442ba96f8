/*
 * Wraps the user and card endpoints of one server behind a single app-wide instance. Each public
 * method builds its parameters, usually starting from params() so that appId and sourceType go
 * along, and hands them to post, which sends them as a JSON body. uploadAvatarFile builds a
 * multipart form and calls send directly. send enqueues the call on OkHttp, parses the body into
 * the requested model with Gson, and runs the optional Saver only when codeOf reports 0. deliver
 * then posts the result, or null, to the callback on the main thread, so the cache classes receive
 * only answers the server accepted.
 */
package cn.com.ralrinix.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.config.AppConfig;
import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.db.CardDb;
import cn.com.ralrinix.db.CardListDb;
import cn.com.ralrinix.db.CoinDb;
import cn.com.ralrinix.db.FavDb;
import cn.com.ralrinix.db.MessageDb;
import cn.com.ralrinix.db.UserInfoDb;
import cn.com.ralrinix.model.Card;
import cn.com.ralrinix.model.Card.CardItem;
import cn.com.ralrinix.model.CardDetail;
import cn.com.ralrinix.model.MessageList;
import cn.com.ralrinix.model.ShareConfig;
import cn.com.ralrinix.model.UploadResult;
import cn.com.ralrinix.model.UserCoin;
import cn.com.ralrinix.model.UserList;
import cn.com.ralrinix.model.UserProfile;
import cn.com.ralrinix.model.VerifyCode;
import cn.com.ralrinix.util.UserIdHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the user and card server. Every request is a POST of a JSON object (or a multipart
 * form for the avatar) carrying appId and sourceType; the answer is read into the model of the
 * request and handed to the callback on the main thread, or null when the request failed.
 */
public class UserApi {
    private static final String HOST = "https://user.slate.example/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static UserApi instance;

    private final Context context;
    /**
     * One client for every request, so all calls share its connection pool and dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper; deliver posts through it so callbacks run on the UI thread even
     * though OkHttp answers on its own threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared Gson, used both to turn request models into JSON and to parse every answer.
     */
    private final Gson gson = new Gson();

    /**
     * Stores a good answer (code 0) before it is handed on; runs off the main thread.
     */
    private interface Saver<T> {
        void save(T entry);
    }

    private UserApi(Context context) {
        // Only the application context is kept, so holding the singleton for the life of the
        // process does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized UserApi getInstance(Context context) {
        if (instance == null) {
            instance = new UserApi(context);
        }
        return instance;
    }

    /**
     * Joins HOST and the endpoint path, then passes the full address through AppConfig.server; for
     * example "slate/user/code" becomes HOST + "slate/user/code" before that mapping.
     */
    private static String url(String path) {
        return AppConfig.server(HOST + path);
    }

    /**
     * A new object is built on each call because callers add their own fields to it; a shared one
     * would carry fields from one request into the next.
     */
    private JsonObject params() {
        JsonObject params = new JsonObject();
        params.addProperty("appId", UserIdHelper.getAppId());
        params.addProperty("sourceType", UserIdHelper.getSourceType());
        return params;
    }

    /**
     * 获取验证码，type：1注册，2登录，3找回密码
     */
    public void getVerifyCode(String phone, String type, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("phone", phone);
        params.addProperty("type", type);
        post("slate/user/code", params, VerifyCode.class, callback, null);
    }

    /**
     * 手机号+验证码登录
     */
    public void loginWithPhone(Activity activity, String phone, String code,
            EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("phone", phone);
        params.addProperty("code", code);
        post("slate/user/login/phone", params, UserData.class, callback, null);
    }

    /**
     * 账号（手机号或邮箱）+密码登录
     */
    public void login(Activity activity, String account, String password,
            EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("account", account);
        params.addProperty("password", password);
        post("slate/user/login", params, UserData.class, callback, null);
    }

    /**
     * 第三方登录，platform：1新浪微博，2QQ，3微信
     */
    public void thirdPartyLogin(UserData user, String token, int platform,
            EntryCallback callback) {
        JsonObject params = params();
        // The third-party user's uid is sent as openId, together with its nickname, avatar URL and
        // the platform token.
        params.addProperty("openId", user.getUid());
        params.addProperty("nickname", user.getNickname());
        params.addProperty("avatarUrl", user.getAvatarUrl());
        params.addProperty("token", token);
        params.addProperty("platform", platform);
        post("slate/user/login/third", params, UserData.class, callback, null);
    }

    /**
     * 上传头像文件（登录用户的）
     */
    public void uploadAvatarFile(String filePath, EntryCallback callback) {
        // The form carries appId as text, the logged-in uid and token from AppUtils, and the image
        // under the field "file" with the file's own name.
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("appId", String.valueOf(UserIdHelper.getAppId()))
                .addFormDataPart("uid", AppUtils.getUid(context))
                .addFormDataPart("token", AppUtils.getToken(context))
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        // Skips post because the body is already built; the answer is read as an UploadResult,
        // which codeOf judges by its status string.
        send(new Request.Builder().url(url("slate/user/avatar")).post(body).build(),
                UploadResult.class, callback, null);
    }

    /**
     * 修改用户资料；hidden为true时资料只对本人可见
     */
    public void updateUser(String uid, String token, String gender, String birthday,
            String avatarUrl, String province, String city, String country, String signature,
            String location, boolean hidden, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        params.addProperty("gender", gender);
        params.addProperty("birthday", birthday);
        params.addProperty("avatarUrl", avatarUrl);
        params.addProperty("province", province);
        params.addProperty("city", city);
        params.addProperty("country", country);
        params.addProperty("signature", signature);
        params.addProperty("location", location);
        // Sent as a JSON boolean, while the other profile fields are strings.
        params.addProperty("hidden", hidden);
        post("slate/user/update", params, UserData.class, callback, null);
    }

    /**
     * 找回密码：手机号带验证码直接设置新密码；邮箱不带验证码，服务器发送重置邮件
     */
    public void findPassword(String account, String code, String password,
            EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("account", account);
        params.addProperty("code", code);
        params.addProperty("password", password);
        post("slate/user/password/find", params, UserData.class, callback, null);
    }

    public void modifyPassword(String uid, String userName, String token, String oldPassword,
            String newPassword, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("userName", userName);
        params.addProperty("token", token);
        params.addProperty("oldPassword", oldPassword);
        params.addProperty("newPassword", newPassword);
        post("slate/user/password/modify", params, UserData.class, callback, null);
    }

    /**
     * 注册；phone与code只在手机号注册时有值
     */
    public void register(String account, String password, String code, String phone,
            String nickname, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("account", account);
        params.addProperty("password", password);
        params.addProperty("code", code);
        params.addProperty("phone", phone);
        params.addProperty("nickname", nickname);
        post("slate/user/register", params, UserData.class, callback, null);
    }

    /**
     * 用户资料；token为查看者的，决定isFollowed
     */
    public void loadUserProfile(String uid, String token, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        // A profile answered with code 0 is stored through UserInfoDb on the network thread before
        // the callback sees it.
        post("slate/user/profile", params, UserProfile.class, callback,
                new Saver<UserProfile>() {
                    @Override
                    public void save(UserProfile entry) {
                        UserInfoDb.getInstance(context).saveProfile(entry);
                    }
                });
    }

    /**
     * 登录用户的资料
     */
    public void fetchData(EntryCallback callback) {
        // Uses the stored uid and token of the logged-in user, so the viewer and the profile owner
        // are the same account.
        loadUserProfile(AppUtils.getUid(context), AppUtils.getToken(context), callback);
    }

    /**
     * 推荐用户（pageType 0）、uid关注的用户（1）或uid的粉丝（2）
     */
    public void getRecommendUsers(int pageType, String uid, String page,
            EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("pageType", pageType);
        params.addProperty("uid", uid);
        // The token is always the logged-in user's, while the uid argument selects whose
        // followings or fans are listed.
        params.addProperty("token", AppUtils.getToken(context));
        params.addProperty("page", page);
        post("slate/user/list", params, UserList.class, callback, null);
    }

    public void addFollow(String uid, String token, String targetUid, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        params.addProperty("targetUid", targetUid);
        post("slate/user/follow/add", params, CommentResult.class, callback, null);
    }

    public void deleteFollow(String uid, String token, String targetUid,
            EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        params.addProperty("targetUid", targetUid);
        post("slate/user/follow/delete", params, CommentResult.class, callback, null);
    }

    public void getUserCoin(final String uid, String token, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        // uid is final so the anonymous Saver can capture it; the coin data is stored under the
        // uid passed in, not the one AppUtils holds.
        post("slate/user/coin", params, UserCoin.class, callback, new Saver<UserCoin>() {
            @Override
            public void save(UserCoin entry) {
                CoinDb.getInstance(context).saveCoin(uid, entry.getData());
            }
        });
    }

    /**
     * 报告一次可得金币的操作（如"card"：发表卡片），返回新的金币数据，error.message为奖励说明
     */
    public void earnCoin(final String uid, String token, String action,
            EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        params.addProperty("action", action);
        // Uses the same storage as getUserCoin, so a successful earn also refreshes the cached
        // balance.
        post("slate/user/coin/earn", params, UserCoin.class, callback, new Saver<UserCoin>() {
            @Override
            public void save(UserCoin entry) {
                CoinDb.getInstance(context).saveCoin(uid, entry.getData());
            }
        });
    }

    public void getShareConfig(String uid, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        post("slate/user/share/config", params, ShareConfig.class, callback, null);
    }

    public void getMessages(final String uid, String token, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", token);
        post("slate/user/messages", params, MessageList.class, callback,
                new Saver<MessageList>() {
                    @Override
                    public void save(MessageList entry) {
                        // Only the message list is stored, under the uid passed in.
                        MessageDb.getInstance(context).saveMessages(uid, entry.getMessageList());
                    }
                });
    }

    /**
     * 文章的卡片列表；取到的列表存入CardListDb
     */
    public void getArticleCards(final String articleId, String uid, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("articleId", articleId);
        params.addProperty("uid", uid);
        post("slate/card/article", params, Card.class, callback, new Saver<Card>() {
            @Override
            public void save(Card entry) {
                // Replaces the article's cached list with the newest good answer; the callback
                // runs after this write.
                CardListDb.getInstance(context).saveCard(articleId, entry);
            }
        });
    }

    /**
     * 卡片广场，page从"0"开始；第一页存入CardDb（key "square"）
     */
    public void getSquareCards(final String page, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", AppUtils.getUid(context));
        params.addProperty("page", page);
        post("slate/card/square", params, Card.class, callback, new Saver<Card>() {
            @Override
            public void save(Card entry) {
                // Only page "0" is cached, so page "1" reaches the callback but never overwrites
                // the stored first page; "0".equals also copes with a null page.
                if ("0".equals(page)) {
                    CardDb.getInstance(context).saveCard("square", entry);
                }
            }
        });
    }

    /**
     * 用户的卡片，page从"0"开始；第一页存入CardDb（key "user_<uid>"）
     */
    public void getUserCards(final String uid, final String page, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("viewerUid", AppUtils.getUid(context));
        params.addProperty("page", page);
        post("slate/card/user", params, Card.class, callback, new Saver<Card>() {
            @Override
            public void save(Card entry) {
                if ("0".equals(page)) {
                    // The key is "user_" plus the uid, so uid "42" gives "user_42" and each user's
                    // first page stays apart from the "square" one.
                    CardDb.getInstance(context).saveCard("user_" + uid, entry);
                }
            }
        });
    }

    public void getCardById(String cardId, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("cardId", cardId);
        params.addProperty("uid", AppUtils.getUid(context));
        post("slate/card/get", params, Card.class, callback, null);
    }

    /**
     * 发表卡片
     */
    public void addCard(CardItem card, EntryCallback callback) {
        // Starts from the card's own fields as Gson writes them instead of from params(), then
        // adds sourceType and the logged-in token.
        JsonObject params = gson.toJsonTree(card).getAsJsonObject();
        params.addProperty("sourceType", UserIdHelper.getSourceType());
        params.addProperty("token", AppUtils.getToken(context));
        post("slate/card/add", params, CommentResult.class, callback, null);
    }

    public void deleteCard(String uid, String cardId, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", AppUtils.getToken(context));
        params.addProperty("cardId", cardId);
        post("slate/card/delete", params, CommentResult.class, callback, null);
    }

    public void addFav(final String uid, final String cardId, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", AppUtils.getToken(context));
        params.addProperty("cardId", cardId);
        post("slate/card/fav/add", params, CommentResult.class, callback,
                new Saver<CommentResult>() {
                    @Override
                    public void save(CommentResult entry) {
                        // The local favourite row is added only after the server answers with code
                        // 0, so a failed request leaves FavDb unchanged.
                        FavDb.getInstance(context).addFav(uid, cardId);
                    }
                });
    }

    public void deleteFav(final String uid, final String cardId, EntryCallback callback) {
        JsonObject params = params();
        params.addProperty("uid", uid);
        params.addProperty("token", AppUtils.getToken(context));
        params.addProperty("cardId", cardId);
        post("slate/card/fav/delete", params, CommentResult.class, callback,
                new Saver<CommentResult>() {
                    @Override
                    public void save(CommentResult entry) {
                        // As with addFav, the local row is removed only after a code 0 answer.
                        FavDb.getInstance(context).deleteFav(uid, cardId);
                    }
                });
    }

    /**
     * 评论卡片
     */
    public void addCardComment(CardDetail.Builder comment, EntryCallback callback) {
        // Same pattern as addCard, but appId is added here explicitly along with sourceType and
        // token.
        JsonObject params = gson.toJsonTree(comment).getAsJsonObject();
        params.addProperty("appId", UserIdHelper.getAppId());
        params.addProperty("sourceType", UserIdHelper.getSourceType());
        params.addProperty("token", AppUtils.getToken(context));
        post("slate/card/comment/add", params, CommentResult.class, callback, null);
    }

    /**
     * 一组卡片的评论，每张卡片一组，顺序同cards；page从0开始。useCache为true且CardDb存有这一页时
     * 直接给出缓存，否则向服务器请求并存入CardDb。
     */
    public void getCardComments(List<CardItem> cards, int page, boolean useCache,
            final EntryCallback callback) {
        // Builds the id array and the cache key in one pass: cards "a" and "b" at page 2 give
        // ["a","b"] and the key "comments_a_b_p2". The key follows id order, so the same cards in
        // another order miss the cache.
        JsonArray ids = new JsonArray();
        StringBuilder key = new StringBuilder("comments");
        for (CardItem card : cards) {
            ids.add(card.getId());
            key.append('_').append(card.getId());
        }
        final String cacheKey = key.append("_p").append(page).toString();
        // A cache hit sends no request and still reaches the callback through deliver, so it
        // arrives on the main thread like a network answer.
        if (useCache) {
            final CardDetail cached = CardDb.getInstance(context).getCardDetail(cacheKey);
            if (cached != null) {
                deliver(callback, cached);
                return;
            }
        }
        JsonObject params = params();
        params.add("cardIds", ids);
        params.addProperty("page", page);
        post("slate/card/comments", params, CardDetail.class, callback,
                new Saver<CardDetail>() {
                    @Override
                    public void save(CardDetail entry) {
                        // Stores under the same key that the cache lookup used, so the next call
                        // with useCache finds this page.
                        CardDb.getInstance(context).saveCardDetail(cacheKey, entry);
                    }
                });
    }

    private <T extends Entry> void post(String path, JsonObject params, Class<T> type,
            EntryCallback callback, Saver<T> saver) {
        // Every JSON request is a POST of params.toString() with the UTF-8 JSON media type.
        Request request = new Request.Builder().url(url(path))
                .post(RequestBody.create(JSON, params.toString())).build();
        send(request, type, callback, saver);
    }

    private <T extends Entry> void send(Request request, final Class<T> type,
            final EntryCallback callback, final Saver<T> saver) {
        // enqueue runs the call off the calling thread; the failure path and the response path
        // each end in a deliver call.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                T entry = null;
                try {
                    // An HTTP error status or a missing body leaves entry null, which the callback
                    // receives as a failure.
                    if (response.isSuccessful() && response.body() != null) {
                        entry = gson.fromJson(response.body().string(), type);
                    }
                    // codeOf runs only on a parsed entry, and any non-zero code skips the Saver,
                    // so a rejected answer such as a wrong password never reaches the caches.
                    if (entry != null && saver != null && codeOf(entry) == 0) {
                        saver.save(entry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the response releases the connection whether or not parsing
                    // succeeded.
                    response.close();
                }
                deliver(callback, entry);
            }
        });
    }

    /**
     * The result code the answer carries (its own for a CommentResult or VerifyCode, else its
     * error's); an UploadResult counts as good when its status is "success".
     */
    private static int codeOf(Entry entry) {
        if (entry instanceof CommentResult) {
            return ((CommentResult) entry).getCode();
        } else if (entry instanceof VerifyCode) {
            return ((VerifyCode) entry).getCode();
        } else if (entry instanceof UploadResult) {
            return "success".equals(((UploadResult) entry).getStatus()) ? 0 : -1;
        } else if (entry instanceof UserData) {
            return ((UserData) entry).getError().getCode();
        } else if (entry instanceof Card) {
            return ((Card) entry).getError().getCode();
        } else if (entry instanceof CardDetail) {
            return ((CardDetail) entry).getError().getCode();
        } else if (entry instanceof UserProfile) {
            return ((UserProfile) entry).getError().getCode();
        } else if (entry instanceof UserCoin) {
            return ((UserCoin) entry).getError().getCode();
        } else if (entry instanceof MessageList) {
            return ((MessageList) entry).getError().getCode();
        }
        // Models not listed, such as ShareConfig or UserList, get -1; their requests pass no
        // Saver, so the value never matters for them.
        return -1;
    }

    private void deliver(final EntryCallback callback, final Entry entry) {
        // With a null callback the request still runs and its Saver still stores a good answer,
        // but nothing is posted.
        if (callback == null) {
            return;
        }
        // Posting rather than calling directly puts onResult on the main thread in every case,
        // including cache hits from getCardComments.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(entry);
            }
        });
    }
}
