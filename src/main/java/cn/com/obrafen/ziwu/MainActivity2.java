/*
 * Hosts the home screen of a news reader: a ViewPager of column tabs with a title strip, a
 * subscription-list overlay, a "more" menu, and the login avatar. At startup, onCreate restores
 * the column lists saved as JSON, rebuilds the tabs through refreshTabs, and on first run hands
 * off to a subscription picker whose result replaces those lists. The privacy-agreement check, the
 * floating and entry ads and the deep-link relay also run from onCreate. The column lists, the
 * per-tab ad timestamps in the default preferences and the parallel fragments/tabTitles/tabTags
 * lists are shared state, kept in step by refreshTabs, moveSubscription and changeSubscription.
 * Home-key and custom broadcasts feed onRestart and the special or panoramic screens.
 */
package cn.com.obrafen.ziwu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obrafen.BaseActivity2;
import cn.com.obrafen.CharityActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.AdvLoader;
import cn.com.obrafen.api.ApiUrls;
import cn.com.obrafen.common.download.PrivacyZipDownloader;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.model.UserPrivacyEntry;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.views.FavoritesActivity;
import cn.com.obrafen.ziwu.adapter.MyFragmentAdapter;
import cn.com.obrafen.ziwu.util.PositionComparator;
import cn.com.obrafen.zxing.activity.CaptureActivity;
import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.listener.ImageLoadCallback;
import cn.com.drararel.model.Entry;
import cn.com.drararel.model.UserData;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.LogUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.LoginActivity;
import cn.com.ralrinix.UserInfoActivity;
import cn.com.ralrinix.util.AutoLoginHelper;
import cn.com.ralrinix.util.AvatarImageLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page order is every default column first, then every subscribed column, so a subscribed column
 * at index p sits at page p + defaultColumns.size().
 */
public class MainActivity2 extends BaseActivity2 {
    private static final String[] ANDROID_CODENAMES = { "CUPCAKE", "DONUT", "ECLAIR",
            "GINGERBREAD", "HONEYCOMB", "ICE_CREAM_SANDWICH", "JELLY_BEAN",
            "KITKAT",  "LOLLIPOP", "M", "NOUGAT" };
    private List<String> fixedCodenames = Arrays.asList(ANDROID_CODENAMES);
    /**
     * Tab captions, kept index-aligned with fragments and read by the title adapter's getCount and
     * getTitleView.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();
    /**
     * Tag of each tab, aligned with fragments; showFuDongAdv uses the tag to match ads and as the
     * preference key for that tab's last ad time.
     */
    private ArrayList<String> tabTags = new ArrayList<>();
    /**
     * Shared editor on defaultPrefs; it writes the per-tab "last floating ad shown" timestamps and
     * the relayed "slate20" link, committing after each change.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * defaultPrefs holds the ad timestamps and the relayed link; firstOpenPrefs holds the
     * "isFirst" flag that marks the subscription picker as done.
     */
    private SharedPreferences defaultPrefs,firstOpenPrefs;
    /**
     * Pages handed to MyFragmentAdapter; this list is mutated in place, so notifyDataSetChanged
     * must follow each change for the pager to see it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Request codes for the floating ad and the entry ad screens; onActivityResult maps each one
     * to the matching ad type when a click comes back.
     */
    public static final int REQUEST_FU_DONG_ADV = 1600;
    public static final int REQUEST_RU_BAN_ADV = 1700;

    /**
     * Stores the "status" string returned by the marquee-status request made in onCreate.
     */
    private SharedPreferences marqueePrefs;

    private ViewPager viewPager;

    private ImageView showMoreView;
    private ImageView personLoginView;
    private RelativeLayout tableBar;

    private MyFragmentAdapter fragmentAdapter;

    private CommonNavigatorAdapter titleAdapter;

    /**
     * True while the subscription overlay fragment is attached; both the icon and the tab clicks
     * close it and reset this flag.
     */
    private boolean subscriptionListOpen = false;

    /**
     * Horizontal padding budget per tab title, computed in onCreate from the screen width; each
     * title gets half on each side.
     */
    private int tabWidth;
    private View placeholderView;


    private ImageView subscriptionIcon;
    private SubscriptionListFragment subscriptionFragment;
    /**
     * Loaded from firstOpenPrefs in onCreate; false sends the user to the subscription picker.
     */
    Boolean isFirstOpen = true;

    /**
     * Index of the page last selected; onPageSelected pauses this page's media before it moves to
     * the new one.
     */
    private int currentPage = 0;

    /**
     * Empty until a logged-in user's token is read in onCreate; it is sent with the subscription
     * list request.
     */
    private String userToken = "";


    private ArrayList<SubscribeColumn> originColumns;//搜索用来源列表

    /**
     * Columns whose default flag is "1" and whose tag starts with "cat"; these always come first
     * in the pager and cannot be unsubscribed here.
     */
    private ArrayList<SubscribeColumn> defaultColumns;

    /**
     * Optional columns the user has subscribed to, shown after the default columns in the same
     * order.
     */
    private ArrayList<SubscribeColumn> subscribedColumns;

    /**
     * Filled from the "subscription" extra returned by the first-run picker (request 2000).
     */
    private ArrayList<SubscribeColumn> intentSubscribedColumns = new ArrayList<>();

    private ArrayList<SubscribeColumn> unsubscribedColumns;//未订阅的栏目列表

    private List<SubscribeColumn> savedDefaultColumns; //保存的默认订阅栏目列表

    private List<SubscribeColumn> savedSubscribedColumns; //保存的未默认订阅栏目列表

    private List<SubscribeColumn> savedOriginColumns;  //保存的搜索来源列表

    private List<SubscribeColumn> savedUnsubscribedColumns;  //保存的未订阅的栏目列表

    private ArrayList<SubscribeColumn> pendingColumns;



    /**
     * Request codes for the login and user-info screens; both results reload the avatar when the
     * user is logged in.
     */
    private static final int REQUEST_LOGIN = 1400;

    private static final int REQUEST_USER_INFO = 1500;

    /**
     * Forwards the custom "zhuanti" and "panoramic" broadcasts to their screens; registered in
     * onCreate and unregistered in onDestroy.
     */
    private SpecialPanoramicReceiver zhuantiReceiver;
    private UserData currentUser = null;
    /**
     * Set by homeKeyReceiver when the Home key closes system dialogs; onRestart uses it to show
     * one entry ad and then clears it.
     */
    private boolean returnedFromHome = false;




    /**
     * Home键监听
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        // Extra key and values that the system puts on ACTION_CLOSE_SYSTEM_DIALOGS to say why the
        // dialogs closed.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only dialog-close broadcasts are handled; the "reason" extra tells the Home key
            // apart from the recent-apps key.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // 获取reason的值
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    // The flag is set only when the receiving context is this activity type; the
                    // recent-apps branch leaves it untouched.
                    if (context instanceof MainActivity2) {
                        returnedFromHome = true;
                    }
                } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                }
            }
        }

    };
    /**
     * Checks the stored privacy version against the server. With a network, the GET response goes
     * to showPrivacyDialog. Without one, it falls back to built-in Chinese text when the stored
     * version has not been agreed.
     */
    private void fetchPrivacyData(int version) {

        LogUtils.log("privacy getPrivacyAgreementData","version = "+version);
        if (AppUtils.isNetworkAvailable(appContext)) {
            // The query string appends the app id 20 and the stored version to the base URL; the
            // response body is parsed straight into UserPrivacyEntry by Gson.
            OkGo
                    .<String>get(ApiUrls.getPrivacyUrl()
                            + "20&v=" + version)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            LogUtils.log("privacy", response.body());
                            // A malformed body makes Gson throw inside the callback; a body that
                            // parses to an error code or no data is filtered out by
                            // showPrivacyDialog.
                            UserPrivacyEntry privacy = new Gson().fromJson(response.body(), UserPrivacyEntry.class);
                            showPrivacyDialog(privacy);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                    });
        } else {
            // Offline, there is no server version to compare, so the locally stored version is the
            // one the user is asked to agree to.
            int oldVersion = PreferenceHelper.getPrivacyVersion(appContext);
            if (!PreferenceHelper.isPrivacyAgreed(appContext, oldVersion)) {
                showPrivacyRemind("为了更好地维护您的利益，我们对《隐私声明》和《用户协议》进行了更新，特向您推送本提示。请仔细阅读并充分理解相关条款，特别是其中的隐私声明条款。\n\n您点击\"同意\"，即表示您已阅读并同意更新后的《隐私声明》和《用户协议》",
                        "用户隐私协议概要", oldVersion);
            }

        }

    }

    /**
     * Makes the two bracketed titles in the fixed caption tappable links that open the privacy
     * statement and the user agreement.
     */
    private void setPrivacyLinks(TextView tv) {
        // Character indexes in the caption: 查看 are 0 and 1, 《隐私声明》 is 2 to 7, 和 is 8, and 《用户协议》
        // is 9 to 14, so the ranges 2..8 and 9..15 cover each title exactly.
        SpannableStringBuilder shopPlus = new SpannableStringBuilder("查看《隐私声明》和《用户协议》");
        shopPlus.setSpan(new ForegroundColorSpan(Color.parseColor("#4ba7ed")), 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        shopPlus.setSpan(new ForegroundColorSpan(Color.parseColor("#4ba7ed")), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The clickable spans cover the same ranges as the colour spans; their empty
        // updateDrawState keeps the framework from drawing link colour and underline, so the blue
        // colour span is what shows.
        shopPlus.setSpan(new PrivacyStatementSpan(), 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        shopPlus.setSpan(new UserAgreementSpan(), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod routes touches to the ClickableSpans; without it the spans would not
        // react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(shopPlus);
        // Alpha 00 makes the tap highlight transparent, so a pressed link does not flash a
        // background.
        tv.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    /**
     * Opens the privacy statement online when the network is up, otherwise from the local file
     * path FileUtil gives for it.
     */
    private class PrivacyStatementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (AppUtils.isNetworkAvailable(appContext)) {
                ActivityRouter.openWebPage(MainActivity2.this, ApiUrls.getPrivacyStatementUrl(), "");
            } else {
                ActivityRouter.openWebPage(appContext, FileUtil.getPrivacyStatementPath(appContext), "");
            }
        }

        /**
         * Left empty so the span adds no underline or link colour of its own.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Same online/offline choice as PrivacyStatementSpan, for the user agreement.
     */
    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (AppUtils.isNetworkAvailable(appContext)) {
                ActivityRouter.openWebPage(MainActivity2.this, ApiUrls.getUserAgreementUrl(), "");
            } else {
                ActivityRouter.openWebPage(appContext, FileUtil.getUserAgreementPath(appContext), "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Decides, from the server reply, whether to fetch new privacy documents and whether to ask
     * for agreement.
     */
    private void showPrivacyDialog(UserPrivacyEntry privacy) {
        // A null entry, a non-zero code or missing data ends the check silently, so no dialog is
        // shown on a bad reply.
        if (privacy == null || privacy.getCode() != 0 || privacy.getData() == null) {
            LogUtils.log("privacy showDialog null", "privacy = " + privacy);
            return;
        }
        LogUtils.log("privacy showDialog", "privacy = " + privacy.toString());
        // The getPrivacy and getMessage chain assumes both nested objects are present once data is
        // non-null.
        int version = privacy.getData().getPrivacy().getVersion();
        // A new server version starts a download of its zip when a URL is given; an empty URL
        // skips the download but the dialog below still appears.
        if (PreferenceHelper.getPrivacyVersion(appContext) != version) {
            String zipUrl = privacy.getData().getPrivacy().getZip();
            if (!TextUtils.isEmpty(zipUrl)) {
                downloadPrivacyZip(zipUrl, version);
            }

        }
        // Shown when the server version differs from the stored one or that version was not
        // agreed. Example: stored 3 and agreed, server 3, no dialog; server 4, dialog for version
        // 4.
        if (PreferenceHelper.getPrivacyVersion(appContext) != version || !PreferenceHelper
                .isPrivacyAgreed(appContext, version)) {
            String text = privacy.getData().getPrivacy().getMessage().getContent();
            String title = privacy.getData().getPrivacy().getMessage().getTitle();
            LogUtils.log("privacy showDialog", "privacy = " + privacy.toString());
            showPrivacyRemind(text, title, version);
        }


    }

    private static int threadCounter = 0;

    /**
     * Deletes a directory tree depth-first, deleting each directory after its contents. Any path
     * that is not an existing directory, including a plain file, is left alone, and failed deletes
     * are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // Files are deleted directly; subdirectories recurse so they are empty before their
            // own delete.
            for (File file1 : files) {
                if (file1.isFile()) {
                    file1.delete();
                } else if (file1.isDirectory()) {
                    deleteRecursively(file1);
                }
            }
            file.delete();
        }
    }

    /**
     * Wraps deleteRecursively so any exception from a path is printed rather than thrown to the
     * caller.
     */
    public static void deleteDirectory(String filePath) {
        try {
            File file = new File(filePath);
            deleteRecursively(file);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a modal privacy prompt with the given text and title. Only the agree button records
     * version; the other button just closes it, so the prompt returns at the next check.
     */
    private void showPrivacyRemind(String text, String title, final int version) {

        final Dialog dialog = new Dialog(this, R.style.dialog_style_floationg);
        dialog.setContentView(R.layout.user_privacy_remind_layout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Back and outside touches cannot dismiss the dialog, so the user must pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The views are looked up after show() because the dialog's content view is set up for
        // lookup by then.
        TextView content = dialog.findViewById(R.id.content_tv);
        TextView check = dialog.findViewById(R.id.check_agreement_tv);
        TextView titleText = dialog.findViewById(R.id.title_tv);
        TextView left = dialog.findViewById(R.id.left_tv);
        TextView right = dialog.findViewById(R.id.right_tv);

        //为check指定span
        setPrivacyLinks(check);
        content.setText(text);
        titleText.setText(title);

        // Declining records nothing, so PreferenceHelper still reports this version as not agreed.
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Agreement is saved before the dialog closes; agreePrivacy stores it locally
                // first and then reports it to the server.
                agreePrivacy(version);
                dialog.dismiss();
            }
        });
    }

    public static void startThreadDemo(String args[]) {

        startCounterThreads();

    }

    private UserPrivacyEntry parsePrivacyEntry(String data) {
        UserPrivacyEntry item;
        try {


            JSONObject object = new JSONObject(data);
            item = new UserPrivacyEntry();
            item.setCode(object.optInt("code"));
            item.setMsg(object.optString("msg"));

            UserPrivacyEntry.DataBean dataBean = new UserPrivacyEntry.DataBean();
            UserPrivacyEntry.DataBean.PrivacyBean privacyBean = new UserPrivacyEntry.DataBean.PrivacyBean();
            privacyBean.setVersion(object.optJSONObject("data").optJSONObject("privacy").optInt("version"));
            privacyBean.setZip(object.optJSONObject("data").optJSONObject("privacy").optString("zip"));

            UserPrivacyEntry.DataBean.PrivacyBean.MessageBean messageBean = new UserPrivacyEntry.DataBean.PrivacyBean.MessageBean();
            messageBean.setContent(object.optJSONObject("data").optJSONObject("privacy").optJSONObject("message").optString("content"));
            messageBean.setTitle(object.optJSONObject("data").optJSONObject("privacy").optJSONObject("message").optString("title"));

            privacyBean.setMessage(messageBean);
            dataBean.setPrivacy(privacyBean);
            item.setData(dataBean);
        } catch (JSONException e) {
            e.printStackTrace();
            item = new UserPrivacyEntry();
        }

        return item;
    }


    /**
     * Records agreement to privacy version v locally, then posts it with the app id 20 and device
     * headers; the server reply is only logged.
     */
    private void agreePrivacy(int v) {

        // The local save comes first, so the prompt stays away even if the POST below fails.
        PreferenceHelper.savePrivacyAgreed(appContext, v);
        String url = ApiUrls.getPrivacyAgreeUrl();
        JSONObject object = new JSONObject();
        try {
            // The JSON body is sent as the form parameter "data", not as a raw request body.
            object.put("appid", 20);
            object.put("v", v);
            // Header values come from the app and device: user id, device UUID, app id 20, device
            // model, "11" when AppUtils reports root and "10" otherwise, token, OS name and
            // version name.
            OkGo
                    .<String>post(url)
                    .headers("X-Slate-UserId", AppUtils.getUid(appContext))
                    .headers("X-Slate-DeviceId", CommonApplication.getDeviceUuid())
                    .headers("X-Slate-AppId", "20")
                    .headers("X-Slate-DeviceType", Build.MODEL)
                    .headers("X-SLATE-JAILBROKEN",
                            AppUtils.isRooted() ? "11" : "10")
                    .headers("X-Slate-AndroidToken",
                            AppUtils.getAndroidToken(appContext))
                    .headers("x-slate-os", "android")
                    .headers("X-SLATE-CLIENTVERSION",
                            AppUtils.getVersionName(appContext))

                    .params("data", object.toString())
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            LogUtils.log("privacy agree", "success = " + response.body());
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Hands the zip URL and version to PrivacyZipDownloader; download() configures it and start()
     * begins the work.
     */
    private void downloadPrivacyZip(String zipUrl, int version) {

        PrivacyZipDownloader downloader = new PrivacyZipDownloader(this);
        downloader.download(zipUrl, true, version);
        downloader.start();

    }



    /**
     * Deletes a tree depth-first and returns false at the first child that cannot be deleted,
     * leaving the rest in place.
     */
    private boolean deleteFileTree(File file) {
        boolean result = true;
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            // Each child is deleted before its parent, since a directory can only be deleted once
            // it is empty.
            for (int i = 0; i < children.length; i++) {
                result = deleteFileTree(new File(file, children[i]));
                if (!result) {
                    return result;
                }
            }
        }
        // The final delete runs for a file or for a directory whose children are all gone; its
        // result becomes the return value.
        result = file.delete();
        return result;
    }

    /**
     * Shows the floating ad tied to a tab tag at most once per ten minutes per tab, by opening
     * AdvActivity for a result.
     */
    private void showFuDongAdv(String tag) {
        // The ad list and a non-empty column list must both be loaded and the ad map must have a
        // FU_DONG entry; otherwise nothing is shown.
        if (CommonApplication.advList != null
                && AppValue.ensubscriptColumnList != null
                && ListUtils
                .isNotEmpty(AppValue.ensubscriptColumnList.getList())
                && CommonApplication.advList.getAdvMap().containsKey(
                AdvList.FU_DONG)) {
            List<AdvList.AdvItem> list = CommonApplication.advList.getAdvMap().get(
                    AdvList.FU_DONG);
            if (ListUtils
                    .isNotEmpty(list)) {
                AdvList.AdvItem advItem = null;
                // Each pass replaces advItem when the item's tag name contains the tag and it has
                // not expired, so the last such item in the list wins.
                for (int i = 0; i < list.size(); i++) {
                    advItem = list.get(i).getTagname().contains(tag) && !ArticleUtils.isExpired(list.get(i).getStartTime(),
                            list.get(i).getEndTime()) ? list.get(i) : advItem;
                }

                if (advItem != null) {
                    if (ListUtils
                            .isNotEmpty(advItem.getSourceList())) {
                        // The last show time for this tab is stored under the tab tag; an empty
                        // value, which the tab-building methods write, skips the throttle.
                        String savedTime = defaultPrefs.getString(tag, "");
                        SimpleDateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        String dateTime = dateFormat.format(new Date());
                        // Both times go through the same formatter, so they compare at
                        // whole-second precision; a stored value in another format makes parse
                        // fail and no ad is shown.
                        if (!savedTime.equals("")) {
                            Date dateNow = null;
                            Date dateSaved = null;
                            try {
                                dateNow = dateFormat.parse(dateTime);
                                dateSaved = dateFormat.parse(savedTime);
                            } catch (ParseException e) {
                                return;
                            }
                            long diff = dateNow.getTime() - dateSaved.getTime();
                            long seconds = diff / 1000;
                            // Example: last shown 599 seconds ago returns here; at 600 seconds or
                            // more the ad is shown and the time is saved again.
                            if (seconds < 60 * 10) {
                                return;
                            }
                        }
                        // The time is saved before the ad opens, so a second tap within ten
                        // minutes is throttled even if the ad screen is closed at once.
                        prefsEditor.putString(tag, dateTime);
                        prefsEditor.commit();
                        Intent intent = new Intent(this, AdvActivity.class);
                        intent.putExtra("IN_APP_ADV", advItem);
                        intent.putExtra("FU_DONG_ADV", true);
                        // A result of RESULT_OK with a "clickAdv" extra returns through
                        // onActivityResult to showAdv with type FU_DONG.
                        startActivityForResult(intent, REQUEST_FU_DONG_ADV);
                    }
                }
            }
        }
    }

    /**
     * Opens the first valid ad of the given type as an article, using tag as the link; nothing
     * happens when no valid ad exists.
     */
    private void showAdv(String tag, int type) {
        AdvList.AdvItem advItem = null;
        if (CommonApplication.advList != null
                && AppValue.ensubscriptColumnList != null
                && ListUtils
                .isNotEmpty(AppValue.ensubscriptColumnList.getList())
                && CommonApplication.advList.getAdvMap().containsKey(type)) {
            List<AdvList.AdvItem> list = CommonApplication.advList.getAdvMap().get(
                    type);
            // Unlike showFuDongAdv, this stops at the first valid item and ignores tag names.
            for (AdvList.AdvItem item : list) {
                if (isAdvValid(item)) {
                    advItem = item;
                    break;
                }
            }
        }
        // The ad is wrapped as a one-element Entry array so ActivityRouter can open it like an
        // article.
        if (advItem != null) {
            ActivityRouter.openLink(this, tag,
                    new Entry[]{advItem.convertToArticleItem()}, null,
                    MainActivity2.class);
        }
    }

    /**
     * An ad counts as valid while ArticleUtils does not report its start/end window as expired and
     * it has at least one source.
     */
    protected boolean isAdvValid(AdvList.AdvItem advItem) {
        return !ArticleUtils.isExpired(advItem.getStartTime(),
                advItem.getEndTime())
                && ListUtils.isNotEmpty(advItem.getSourceList());
    }
    /**
     * Rebuilds every page from defaultColumns then subscribedColumns and resets each tab's
     * floating-ad timestamp. Both lists must be non-null and both adapters created before this
     * runs.
     */
    private void refreshTabs() {


        // The three parallel lists are cleared together so that index i always means the same tab
        // in each.
        fragments.clear();
        tabTitles.clear();
        tabTags.clear();

        // Each page gets its tag, English name, template and the full source list for search in
        // its arguments.
        for (int i = 0; i < defaultColumns.size(); i++) {
            Fragment fragmentItem = null;
            Bundle args = new Bundle();
            args.putString("tagName", defaultColumns.get(i).getOriginsubscribe());
            args.putString("ename", defaultColumns.get(i).getEnName());
            args.putString("imageModule", defaultColumns.get(i).getAndroidTemplate());
            args.putSerializable("origin", originColumns);  //传递搜索来源列表
            // "cat_191" gets ShiYeFragmentView2 and "cat_306" gets VideoFragmentView, compared
            // without case; the default loop is the only place cat_191 is special-cased.
            if (defaultColumns.get(i).getOriginsubscribe().equalsIgnoreCase("cat_191")) {
                fragmentItem = ShiYeFragmentView2.newInstance(args);
            } else if (defaultColumns.get(i).getOriginsubscribe().equalsIgnoreCase("cat_306")) {
                fragmentItem = VideoFragmentView.newInstance(args);
            } else {
                fragmentItem = FragmentView.newInstance(args);
            }

            fragments.add(fragmentItem);
            tabTitles.add(defaultColumns.get(i).getCnName());
            tabTags.add(defaultColumns.get(i).getOriginsubscribe());
            // An empty string means no ad shown yet, so the first tap on the tab after a rebuild
            // can show its floating ad.
            prefsEditor.putString(defaultColumns.get(i).getOriginsubscribe(), "");
            prefsEditor.commit(); // 清空浮动广告上次展示时间

        }
        // Subscribed columns follow the defaults; only "cat_306" gets a special fragment here.
        for (int j = 0; j < subscribedColumns.size(); j++) {
            Fragment fragmentItem;
            Bundle args = new Bundle();
            args.putString("tagName", subscribedColumns.get(j).getOriginsubscribe());
            args.putString("ename", subscribedColumns.get(j).getEnName());
            args.putString("imageModule", subscribedColumns.get(j).getAndroidTemplate());
            args.putSerializable("origin", originColumns);  //传递搜索来源列表
            if (subscribedColumns.get(j).getOriginsubscribe().equalsIgnoreCase("cat_306")) {
                fragmentItem = VideoFragmentView.newInstance(args);
            } else {
                fragmentItem = FragmentView.newInstance(args);
            }

            fragments.add(fragmentItem);
            tabTitles.add(subscribedColumns.get(j).getCnName());
            tabTags.add(subscribedColumns.get(j).getOriginsubscribe());
            prefsEditor.putString(subscribedColumns.get(j).getOriginsubscribe(), "");
            prefsEditor.commit(); // 清空浮动广告上次展示时间

        }

        // Both the pager adapter and the title strip read the shared lists, so both must be told
        // about the change.
        fragmentAdapter.notifyDataSetChanged();
        titleAdapter.notifyDataSetChanged();
    }


    /**
     * Deletes the app cache directory tree; the completion toast appears even when deleting
     * throws, since it follows the catch.
     */
    private void clearCache() {
        Toast.makeText(this, "正在清理缓存……", Toast.LENGTH_SHORT).show();
        try {

            // 清除data/data目录下的cache

            File file = getCacheDir();
            // deleteFileTree stops at its first failed delete, so a partly cleared cache is
            // possible.
            if (file != null && file.isDirectory()) {
                deleteFileTree(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "缓存清理完成！", Toast.LENGTH_SHORT).show();
    }




    /**
     * Clears the internal files directory and the matching app files directory on external
     * storage, by fixed path strings built from the package name.
     */
    private void clearFilesDir() {
        try {
            // 清除data/data目录下的files
            File filesDir = getFilesDir();
            // The guard checks getFilesDir(), but the deletes use hard-coded /data/data and
            // external paths, not the File it returns.
            if (filesDir != null && filesDir.isDirectory() && filesDir.exists()) {
                deleteDirectory("/data/data/" + getPackageName() + "/files");
                deleteDirectory(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/files");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the app's databases directory tree by its fixed internal path when it exists.
     */
    private void clearDatabases() {
        try {
            // 清除data/data目录下的databases
            File dbFile = new File("/data/data/" + getPackageName() + "/databases");
            if (dbFile != null && dbFile.isDirectory() && dbFile.exists()) {
                deleteDirectory("/data/data/" + getPackageName() + "/databases");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes the four column lists as JSON to the "subscription" preferences under "default",
     * "is", "origin" and "isnot", the keys loadSubscriptionPrefs reads back.
     */
    private void saveSubscriptionPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "subscription", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonDefault = gson.toJson(defaultColumns);
        String jsonIs = gson.toJson(subscribedColumns);
        String jsonOrigin = gson.toJson(originColumns);
        String jsonIsnot = gson.toJson(unsubscribedColumns);
        editor.putString("default", jsonDefault);
        editor.putString("origin", jsonOrigin);
        editor.putString("is", jsonIs);
        editor.putString("isnot", jsonIsnot);
        editor.commit();
    }



    /**
     * Starts the privacy check, then replaces every column list with a fresh empty list and
     * refills it from the stored JSON. Missing keys leave the list empty, so a first run builds no
     * tabs until the picker returns.
     */
    private void loadSubscriptionPrefs() {
         // The privacy request is asynchronous; its dialog may appear after the rest of onCreate
         // has finished.
         fetchPrivacyData(PreferenceHelper.getPrivacyVersion(appContext));
        defaultColumns = new ArrayList<SubscribeColumn>();
        subscribedColumns = new ArrayList<SubscribeColumn>();
        savedDefaultColumns = new ArrayList<SubscribeColumn>();
        savedSubscribedColumns = new ArrayList<SubscribeColumn>();
        originColumns = new ArrayList<SubscribeColumn>();
        savedOriginColumns = new ArrayList<SubscribeColumn>();
        unsubscribedColumns = new ArrayList<SubscribeColumn>();
        savedUnsubscribedColumns = new ArrayList<SubscribeColumn>();
        Gson gson = new Gson();
        SharedPreferences sharedPreferences = getSharedPreferences(
                "subscription", 0);
        String jsonDefault = sharedPreferences.getString("default", null);
        String jsonSubscribed = sharedPreferences.getString("is", null);
        String jsonOrigin = sharedPreferences.getString("origin", null);
        String jsonUnsubcribed = sharedPreferences.getString("isnot", null);
        // The TypeToken keeps the element type for Gson, so the lists come back as SubscribeColumn
        // objects rather than generic maps.
        Type type = new TypeToken<List<SubscribeColumn>>() {
        }.getType();
        // The saved* copies hold the same elements as the working lists, because the loop adds the
        // same objects.
        if (jsonDefault != null) {

            savedDefaultColumns = gson.fromJson(jsonDefault, type);
            for (SubscribeColumn item : savedDefaultColumns) {
                defaultColumns.add(item);
            }
        }
        if (jsonSubscribed != null) {
            savedSubscribedColumns = gson.fromJson(jsonSubscribed, type);
            for (SubscribeColumn item : savedSubscribedColumns) {
                subscribedColumns.add(item);
            }
        }
        if (jsonUnsubcribed != null) {
            savedUnsubscribedColumns = gson.fromJson(jsonUnsubcribed, type);
            for (SubscribeColumn item : savedUnsubscribedColumns) {
                unsubscribedColumns.add(item);
            }
        }

        if (jsonOrigin != null) {
            savedOriginColumns = gson.fromJson(jsonOrigin, type);
            for (SubscribeColumn item : savedOriginColumns) {
                originColumns.add(item);
            }
        }
    }





    /**
     * Requests the column list over HTTP first for the current uid and token. On a
     * SubscribeOrderList result, the response is sorted into the four categories, saved, and the
     * pager rebuilt; other results are ignored.
     */
    private void fetchSubscriptionList() {
        AdvLoader.getInstance(this).getSubscribeOrderList(AppUtils.getUid(this), userToken,
                FetchPolicy.USE_HTTP_FIRST,
                new DataCallback() {

                    @Override
                    public void setData(Entry result) {
                        // Every list is cleared in place before refilling, so fragments that were
                        // given these same list objects see the new contents.
                        if (result instanceof SubscribeOrderList) {
                            if (defaultColumns != null) {
                                defaultColumns.clear();
                            }
                            if (subscribedColumns != null) {
                                subscribedColumns.clear();
                            }
                            if (savedDefaultColumns != null) {
                                savedDefaultColumns.clear();
                            }
                            if (savedSubscribedColumns != null) {
                                savedSubscribedColumns.clear();
                            }
                            if (originColumns != null) {
                                originColumns.clear();
                            }
                            if (savedOriginColumns != null) {
                                savedOriginColumns.clear();
                            }
                            if (unsubscribedColumns != null) {
                                unsubscribedColumns.clear();
                            }
                            if (savedUnsubscribedColumns != null) {
                                savedUnsubscribedColumns.clear();
                            }
                            SubscribeOrderList tempSubscribeList = (SubscribeOrderList) result;
                            // Only columns whose enable flag is "1" take part; everything else is
                            // dropped before sorting.
                            ArrayList<SubscribeColumn> columns = new ArrayList<>();
                            for (SubscribeColumn item : tempSubscribeList
                                    .getColumnList()) {
                                //屏蔽不显示栏目
                                if("1".equals(item.getEnablesubscribe()) ){
                                    columns.add(item);
                                }

                            }
                            // The four tests can overlap for one item only through the "cat"
                            // cases, which are told apart by the default and subscribe flags;
                            // "source" items go only to originColumns.
                            for (SubscribeColumn item : columns) {
                                if (item.getDeaultsubscribe().equals("0")
                                        && item.getIssubscribe().equals("1")
                                        && item.getOriginsubscribe().startsWith(
                                        "cat")) {
                                    subscribedColumns.add(item);
                                    savedSubscribedColumns.add(item);
                                }
                                // Any "cat" column with default flag "1" is a default tab whatever
                                // its subscribe flag says.
                                if (item.getDeaultsubscribe().equals("1")

                                        && item.getOriginsubscribe().startsWith(
                                        "cat")) {
                                    defaultColumns.add(item);
                                    savedDefaultColumns.add(item);
                                }
                                // Tags that start with "source" are search sources unless they end
                                // in "1". Example: a tag ending in "1" is left out, one ending in
                                // "2" is kept.
                                if (item.getOriginsubscribe().startsWith(
                                        "source")
                                        && !item.getOriginsubscribe().endsWith(
                                        "1")) {
                                    originColumns.add(item);
                                    savedOriginColumns.add(item);
                                }
                                // Optional "cat" columns with subscribe flag "0" populate the list
                                // the overlay offers for subscription.
                                if (item.getDeaultsubscribe().equals("0")
                                        && item.getIssubscribe().equals("0")
                                        && item.getOriginsubscribe().startsWith(
                                        "cat")) {
                                    savedUnsubscribedColumns.add(item);
                                    unsubscribedColumns.add(item);
                                }
                            }
                            // Subscribed columns with no position get "50" before sorting, so
                            // PositionComparator never sees an empty value from this list.
                            for (SubscribeColumn item : subscribedColumns) {
                                if (TextUtils.isEmpty(item.getPositionNum())) {
                                    item.setPositionNum("50");
                                }
                            }
                            Collections.sort(subscribedColumns, new PositionComparator());
                            Collections.sort(defaultColumns, new PositionComparator());
                            Collections.sort(originColumns, new PositionComparator());

                            // Persists and rebuilds in one step, so the stored lists and the
                            // visible tabs match the server reply.
                            saveAndRefresh();
                        }
                    }
                }
        );
    }

    /**
     * 存储最新的栏目列表到sharedPreference并刷新ViewPager
     */
    private void saveAndRefresh() {
        // Writes the same four keys as saveSubscriptionPrefs and then calls refreshTabs.
        SharedPreferences sharedPreferences = getSharedPreferences(
                "subscription", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String jsonDefault = gson.toJson(defaultColumns);
        String jsonIs = gson.toJson(subscribedColumns);
        String jsonIsnot = gson.toJson(unsubscribedColumns);
        String jsonOrigin = gson.toJson(originColumns);
        editor.putString("default", jsonDefault);
        editor.putString("is", jsonIs);
        editor.putString("isnot", jsonIsnot);
        editor.putString("origin", jsonOrigin);
        editor.commit();

        // 更新ViewPager内容
        refreshTabs();
    }



    /**
     * Starts a PrivacyZipDownloader on the splash URL from AppValue.appInfo, with false and
     * version 0 in place of the privacy-zip arguments.
     */
    private void showSplashAdv() {

        PrivacyZipDownloader downloader = new PrivacyZipDownloader(this);
        downloader.download(AppValue.appInfo.getSplash(), false,0);
        downloader.start();
    }

    private void startThreadTest() {
        final Object lock = new Object();
        final ArrayList<String> list = new ArrayList<String>();
        Thread threadA = new Thread() {
            @Override
            public void run() {
                synchronized (lock) {
                    for (int i = 0; i < 10; i++) {
                        list.add("11");
                        if (list.size() == 5) {
                            lock.notify();
                        }
                        System.out.println("线程A list.size = " + list.size());
                    }
                }

            }
        };
        Thread threadB = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (lock) {
                        System.out.println("线程B list.size = " + list.size());
                    }
                }
            }
        };

        threadB.start();
        threadA.start();
    }

    private static void startCounterThreads() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 100; i++) {
                    threadCounter++;
                    System.out.println("第一个线程" + threadCounter);
                }
            }
        }.start();

        new Thread() {
            @Override
            public void run() {

                for (int i = 0; i < 100; i++) {
                    threadCounter++;
                    System.out.println("第二个线程" + threadCounter);
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 100; i++) {
                    threadCounter++;
                    System.out.println("第三个线程" + threadCounter);
                }
            }

        }.start();
        System.out.println("nnnnnn========num = " + threadCounter);
    }

    /**
     * Set to this activity in onCreate; the privacy and link helpers use it, so they need onCreate
     * to have run first.
     */
    private Context appContext;
    /**
     * Touches the view directly, so it must be called on the UI thread, unlike hideTableBar.
     */
    public void showTableBar() {
        tableBar.setVisibility(View.VISIBLE);
    }


    /**
     * 上下移动栏目
     *
     * @param from 原位置
     * @param to 目标位置
     */
    public void moveSubscription(int from, int to) {
        // Moves a subscribed column from index from to index to. Page indexes are offset by the
        // default count; example: with 3 defaults, moving 1 to 0 removes page 4 and inserts the
        // new fragment at page 3.
        fragments.remove(from + defaultColumns.size());
        tabTitles.remove(from + defaultColumns.size());
        tabTags.remove(from + defaultColumns.size());
        // The column list is reordered with the same remove-then-add as the pages, so the two stay
        // aligned.
        SubscribeColumn column = subscribedColumns.remove(from);
        subscribedColumns.add(to, column);
        Bundle args = new Bundle();
        args.putString("tagName", column.getOriginsubscribe());
        args.putString("ename", column.getEnName());
        args.putString("imageModule", column.getAndroidTemplate());
        args.putSerializable("origin", originColumns);  //传递搜索来源列表
        Fragment fragment;

        if (column.getOriginsubscribe().equalsIgnoreCase("cat_306")) {
            fragment = VideoFragmentView.newInstance(args);
        } else {
            fragment = FragmentView.newInstance(args);
        }

        // The moved column gets a new fragment instead of reusing the removed one.
        fragments.add(to + defaultColumns.size(), fragment);
        tabTitles.add(to + defaultColumns.size(), column.getCnName());
        tabTags.add(to + defaultColumns.size(), column.getOriginsubscribe());
        // The moved tab's ad timestamp is cleared, so its floating ad can show on the next tap.
        prefsEditor.putString(column.getOriginsubscribe(), "");
        prefsEditor.commit(); // 清空浮动广告上次展示时间

        fragmentAdapter.notifyDataSetChanged();
        titleAdapter.notifyDataSetChanged();
    }

    /**
     * 改变栏目订阅
     *
     * @param type "1"取消订阅；"0"订阅
     * @param position 栏目在对应列表中的位置
     */
    public void changeSubscription(String type, int position) {

        // Type "1" unsubscribes the subscribed column at position; type "0" subscribes the
        // unsubscribed column at position and appends it as the last tab; any other type only
        // notifies the adapters.
        SubscribeColumn column;
        if ("1".equals(type)) {
            // With 2 defaults, unsubscribing position 1 removes page 3 from all three parallel
            // lists.
            fragments.remove(position + defaultColumns.size());
            tabTitles.remove(position + defaultColumns.size());
            tabTags.remove(position + defaultColumns.size());
            column = subscribedColumns.remove(position);
            // The unsubscribed column goes to the end of unsubscribedColumns.
            unsubscribedColumns.add(column);
        } else if ("0".equals(type)) {
            // A new subscription is appended to both subscribedColumns and the pages, so its tab
            // is the last one.
            column = unsubscribedColumns.remove(position);
            subscribedColumns.add(column);
            Bundle args = new Bundle();
            args.putString("tagName", column.getOriginsubscribe());
            args.putString("ename", column.getEnName());
            args.putString("imageModule", column.getAndroidTemplate());
            args.putSerializable("origin", originColumns);  //传递搜索来源列表
            Fragment fragment;
            if (column.getOriginsubscribe().equalsIgnoreCase("cat_306")) {
                fragment = VideoFragmentView.newInstance(args);
            } else {
                fragment = FragmentView.newInstance(args);
            }


            fragments.add(fragment);
            tabTitles.add(column.getCnName());
            tabTags.add(column.getOriginsubscribe());
            prefsEditor.putString(column.getOriginsubscribe(), "");
            prefsEditor.commit(); // 清空浮动广告上次展示时间
        }
        // Notification runs for both branches so the pager and the title strip redraw with the new
        // lists.
        fragmentAdapter.notifyDataSetChanged();
        titleAdapter.notifyDataSetChanged();



    }
    /**
     * Asks only for the permissions in perm that are not yet granted; when all are granted no
     * request is made and no result callback follows.
     */
    public void requestMissingPermissions(String perm[], int requestCode) {
        List<String> requestLists = new ArrayList<>();
        for (int i = 0; i < perm.length; i++) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this,
                    perm[i]);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                requestLists.add(perm[i]);
            }
        }
        if (requestLists.size() > 0) {
            ActivityCompat.requestPermissions(this, requestLists.toArray(new String[requestLists.size()]), requestCode);
        }
    }



    public void hideTableBar() {

        // Posted to the UI thread so callers on any thread can hide the bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                tableBar.setVisibility(View.GONE);
                tableBar.postInvalidate();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch needs RESULT_OK; cancelled results leave the state as it was.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_FU_DONG_ADV:

                    // The "clickAdv" extra from AdvActivity becomes the link tag handed to
                    // showAdv.
                    showAdv(data.getStringExtra("clickAdv"), AdvList.FU_DONG);
                    break;

                case REQUEST_RU_BAN_ADV:

                    showAdv(data.getStringExtra("clickAdv"), AdvList.RU_BAN);
                    break;

                // Result of the first-run subscription picker started from onCreate.
                case 2000:

                    // Storing true here stops onCreate from launching the picker again.
                    firstOpenPrefs.edit().putBoolean("isFirst", true).commit();

                    // Fresh list objects replace the old ones, so fragments built earlier keep
                    // their own lists; the same sorting rules as fetchSubscriptionList then refill
                    // them.
                    defaultColumns = new ArrayList<SubscribeColumn>();
                    savedDefaultColumns = new ArrayList<SubscribeColumn>();
                    savedSubscribedColumns = new ArrayList<SubscribeColumn>();
                    subscribedColumns = new ArrayList<SubscribeColumn>();
                    originColumns = new ArrayList<SubscribeColumn>();
                    savedOriginColumns = new ArrayList<SubscribeColumn>();
                    savedUnsubscribedColumns = new ArrayList<SubscribeColumn>();
                    unsubscribedColumns = new ArrayList<SubscribeColumn>();

                    // The returned extra must hold a serialized ArrayList of SubscribeColumn under
                    // "subscription".
                    intentSubscribedColumns = (ArrayList<SubscribeColumn>) data.getExtras().getSerializable("subscription");

                    for (SubscribeColumn item : intentSubscribedColumns) {
                        if (item.getDeaultsubscribe().equals("0")
                                && item.getIssubscribe().equals("1")
                                && item.getOriginsubscribe().startsWith(
                                "cat")) {
                            subscribedColumns.add(item);
                            savedSubscribedColumns.add(item);
                        }
                        if (item.getDeaultsubscribe().equals("1")

                                && item.getOriginsubscribe().startsWith(
                                "cat")) {
                            defaultColumns.add(item);
                            savedDefaultColumns.add(item);
                        }
                        if (item.getOriginsubscribe().startsWith(
                                "source")
                                && !item.getOriginsubscribe().endsWith(
                                "1")) {
                            originColumns.add(item);
                            savedOriginColumns.add(item);
                        }
                        if (item.getDeaultsubscribe().equals("0")
                                && item.getIssubscribe().equals("0")
                                && item.getOriginsubscribe().startsWith(
                                "cat")) {
                            savedUnsubscribedColumns.add(item);
                            unsubscribedColumns.add(item);
                        }
                    }
                    // As in fetchSubscriptionList, an empty position becomes "50" before sorting.
                    for (SubscribeColumn item : subscribedColumns) {
                        if (TextUtils.isEmpty(item.getPositionNum())) {
                            item.setPositionNum("50");
                        }
                    }
                    Collections.sort(subscribedColumns, new PositionComparator());
                    Collections.sort(defaultColumns, new PositionComparator());
                    Collections.sort(originColumns, new PositionComparator());
                    // The new lists are saved before the pages are rebuilt, so the next launch
                    // restores the same tabs.
                    saveSubscriptionPrefs();
                    // A new overlay fragment is built from the new lists; the open-overlay click
                    // later swaps it for one built from empty arguments.
                    subscriptionFragment = null;
                    Bundle args;
                    args = new Bundle();
                    args.putSerializable("default", defaultColumns);
                    args.putSerializable("is", subscribedColumns);
                    args.putSerializable("origin", originColumns);
                    args.putSerializable("isnot", unsubscribedColumns);
                    subscriptionFragment = SubscriptionListFragment.newInstance(args);

                    refreshTabs();

                    break;

                case REQUEST_LOGIN:
                    // 登录页返回后，若已登录则加载头像
                    if (AutoLoginHelper.isLogin(this)) {

                        // 取出登录回调内容
                        currentUser = PreferenceHelper.getUser(this);
                        // 获取取出的用户头像
                        String urls = currentUser.getAvatarUrl();
                        // An empty avatar URL keeps the current image; otherwise the loaded bitmap
                        // is set on personLoginView when loading succeeds.
                        if (!urls.equals("")) {
                            SlateApplication.imageLoader.loadImage(urls, new ImageLoadCallback() {
                                @Override
                                public void onLoadStart() {

                                }

                                @Override
                                public void onLoadSuccess(Bitmap bitmap, NinePatchDrawable np, byte[] value) {
                                    AvatarImageLoader.setAvatar(bitmap, personLoginView, false);
                                }

                                @Override
                                public void onLoadFailed() {

                                }
                            });
                        }
                    }
                    break;

                // Back from user info: a logged-in user gets the avatar reloaded, and a logged-out
                // user gets the placeholder image.
                case REQUEST_USER_INFO:
                    if (AutoLoginHelper.isLogin(this)) {
                        // 取出登录回调内容
                        currentUser = PreferenceHelper.getUser(this);
                        // 获取取出的用户头像
                        String urls = currentUser.getAvatarUrl();
                        if (!urls.equals("")) {
                            SlateApplication.imageLoader.loadImage(urls, new ImageLoadCallback() {
                                @Override
                                public void onLoadStart() {

                                }

                                @Override
                                public void onLoadSuccess(Bitmap bitmap, NinePatchDrawable np, byte[] value) {
                                    AvatarImageLoader.setAvatar(bitmap, personLoginView, false);
                                }

                                @Override
                                public void onLoadFailed() {

                                }
                            });
                        }
                    } else {
                        personLoginView.setImageResource(R.drawable.avatar_placeholder);
                    }
                    break;

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        // Assigned before the try block, so every later step and callback can use appContext.
        appContext = this;
        try {
            // 获取当前显示的方式
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The editor is created once and reused by the ad, tab and link code; the commit here
            // writes nothing new.
            prefsEditor = defaultPrefs.edit();
            prefsEditor.commit();

            marqueePrefs=getSharedPreferences("marqueestatus",Context.MODE_PRIVATE);
            // The marquee status is fetched in the background; a body without "status", or one
            // that fails to parse, leaves the stored value unchanged.
            OkGo
                    .<String>post(ApiUrls.getMarqueeStatusUrl())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                if (!TextUtils.isEmpty(response.body().toString())) {
                                    JSONObject jsonObject = new JSONObject(response.body().toString());
                                    if (jsonObject.has("status")) {
                                        String status = jsonObject.getString("status");
                                        marqueePrefs.edit().putString("status",status).commit();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });

            // The hidden test_view supplies the text paint that measures the sample caption.
            TextView testView = (TextView) findViewById(R.id.test_view);
            // 取得屏幕的宽度并测量字体的宽度
            int width = wm.getDefaultDisplay().getWidth();
            int textWidth = (int) testView.getPaint().measureText("视野新闻风尚城市商智");
            // Example: screen width 1080 px, measured text 400 px and 126 px from dpToPx give
            // (1080 - 400 - 126) / 5 = 110 after integer division, so each title gets 55 px on
            // each side.
            tabWidth = (width - textWidth - FragmentView.dpToPx(this, 42)) / 5;
            // On Android 13 and newer the receiver is registered as not exported, so only this
            // app's broadcasts reach it.
            zhuantiReceiver = new SpecialPanoramicReceiver();
            IntentFilter zhuantiFilter = new IntentFilter("android.intent.action.zhuanti");
            zhuantiFilter.addAction("android.intent.action.panoramic");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(zhuantiReceiver, zhuantiFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(zhuantiReceiver, zhuantiFilter);
            }


            // The token of a logged-in user is read here so fetchSubscriptionList can send it.
            if (AutoLoginHelper.isLogin(this)) {
                currentUser = PreferenceHelper.getUser(this);
                userToken=currentUser.getToken();

            }

            // The splash download starts on every creation of this activity.
            showSplashAdv();
            // The Home-key receiver is registered here and unregistered in onDestroy.
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            try {
                // When the launch intent carries "clickAdv", the entry ad opens 500 ms later
                // through showAdv; launches without extras throw here and the catch just prints
                // it.
                if (null != getIntent().getExtras().get("clickAdv")) {
                    final String adv = getIntent().getStringExtra("clickAdv");
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            showAdv(adv, AdvList.RU_BAN);
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Links starting with "slate20" are relayed: the link is saved, another package's
            // launcher activity is started, and this process is killed.
            String urlStr = getIntent().getDataString();

            if (urlStr != null && urlStr.startsWith("slate20")) {
                String newUrlStr = "slate://" + urlStr.substring(10, urlStr.length());

                // The saved link is read back near the end of onCreate on the next launch, opened
                // with ActivityRouter, and then cleared.
                prefsEditor.putString("slate20",newUrlStr);
                prefsEditor.commit();
                Intent newIntent = getPackageManager().getLaunchIntentForPackage("com.rakutec.android.iweekly");
                startActivity(newIntent);
                // Killing the process right away means nothing after this branch runs for a
                // relayed link.
                Process.killProcess(Process.myPid());
            }
            // 视野fragment配置
            Bundle args = new Bundle();
            // A placeholder first page; refreshTabs at the end of onCreate clears it along with
            // every other page.
            args.putString("tagName", "cat_191");
            args.putString("ename", "视野");
            ShiYeFragmentView2 f = ShiYeFragmentView2.newInstance(args);
            tabTitles.add("视野");
            fragments.add(f);

            // 更多按钮弹出的dialog及其点击事件
            showMoreView = (ImageView) findViewById(R.id.show_more);
            // The "more" button builds a new dialog on each tap and wires each row to its action.
            showMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 自定义布局添加到Dialog中
                    View moreView = getLayoutInflater().inflate(R.layout.more_view, null, false);
                    final Dialog dialog = new Dialog(MainActivity2.this, R.style.dialog_style);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(moreView);
                    dialog.show();

                    TextView tv = (TextView) moreView.findViewById(R.id.app_version);
                    View cancleView = moreView.findViewById(R.id.cancle_layout);
                    View scanLayout = moreView.findViewById(R.id.scan_layout);
                    View favoriteLayout = moreView.findViewById(R.id.favorite_layout);
                    View clearLayout = moreView.findViewById(R.id.clear_layout);
                    View charityLayout = moreView.findViewById(R.id.charity_layout);
                    View pushLayout = moreView.findViewById(R.id.push_layout);
                    View searchLayout = moreView.findViewById(R.id.search_layout);
                    View privacyStatementLayout = moreView.findViewById(R.id.privacy_statement_layout);
                    View userAgreementLayout = moreView.findViewById(R.id.user_agreement_layout);
                    tv.setText("V" + AppUtils.getVersionName(MainActivity2.this));
                    cancleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });

                    searchLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            // 跳转进去搜索
                            Intent searchIntent = new Intent(MainActivity2.this, SearchActivity.class);
                            //传递搜索来源列表
                            searchIntent.putExtra("origin", originColumns);
                            startActivity(searchIntent);
                        }
                    });
                    scanLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With camera permission the scanner opens at once; otherwise
                            // permission is requested with code 101 and onRequestPermissionsResult
                            // opens the scanner once it is granted.
                            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                dialog.cancel();
                                Intent openCameraIntent = new Intent(MainActivity2.this, CaptureActivity.class);
                                startActivity(openCameraIntent);
                            } else {
                                dialog.cancel();
                                requestMissingPermissions(new String[]{Manifest.permission.CAMERA}, 101);
                            }
                        }
                    });
                    favoriteLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Intent favoritesIntent = new Intent(MainActivity2.this, FavoritesActivity.class);
                            startActivity(favoritesIntent);
                        }
                    });
                    clearLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                            try {
                                // The subscription list is requested before the deletes; its reply
                                // arrives later and rewrites the saved columns and tabs.
                                fetchSubscriptionList();
                                clearCache();
                                clearFilesDir();
                                clearDatabases();
                                // The external directory removed here is a fixed folder under the
                                // storage root.
                                deleteDirectory(Environment.getExternalStorageDirectory().
                                        getPath() + "/iweekly");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    });
                    charityLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Intent charityIntent = new Intent(MainActivity2.this, CharityActivity.class);
                            charityIntent.putExtra("from", "MainActivity2");
                            startActivity(charityIntent);
                        }
                    });

                    pushLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    privacyStatementLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (AppUtils.isNetworkAvailable(appContext)) {
                                ActivityRouter.openWebPage(
                                        appContext,
                                        ApiUrls.getPrivacyStatementUrl(),"");
                            } else {
                                ActivityRouter.openWebPage(appContext,
                                        FileUtil.getPrivacyStatementPath(appContext),"");
                            }
                        }
                    });
                    userAgreementLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (AppUtils.isNetworkAvailable(appContext)) {
                                ActivityRouter.openWebPage(
                                        appContext,
                                        ApiUrls.getUserAgreementUrl(),"");
                            } else {
                                ActivityRouter.openWebPage(appContext,
                                        FileUtil.getUserAgreementPath(appContext),"");
                            }
                        }
                    });

                }
            });

            personLoginView = (ImageView) findViewById(R.id.person_login);
            // Logged-in users go to user info, others to login; both return through
            // onActivityResult to refresh the avatar.
            personLoginView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AutoLoginHelper.isLogin(MainActivity2.this)) {
                        startActivityForResult(new Intent(MainActivity2.this, UserInfoActivity.class), REQUEST_USER_INFO);
                    } else {
                        startActivityForResult(new Intent(MainActivity2.this, LoginActivity.class), REQUEST_LOGIN);
                        // Login type 1 is recorded after launching the login screen.
                        AutoLoginHelper.setLoginType(MainActivity2.this, 1);

                    }
                }

            });

            tableBar = (RelativeLayout) findViewById(R.id.table_bar);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            // The adapter holds the same fragments list that refreshTabs and the move and change
            // methods edit in place.
            fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(fragmentAdapter);
            // Keeps one page on each side of the current one alive in the pager.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int currentSelectId) {

                    // 释放掉已经播放的视频
                    if (currentPage != -1 && currentPage < fragments.size()) {
                        // Before switching, the page being left stops its media: videos are
                        // paused, the video page gets onSelected, the feed page is paused; the
                        // bounds check covers a pages list that has shrunk.
                        if (fragmentAdapter.getItem(currentPage) instanceof FragmentView) {
                            ((FragmentView) fragmentAdapter.getItem(currentPage)).pauseAllVideos();
                        } else if (fragmentAdapter.getItem(currentPage) instanceof VideoFragmentView) {
                            ((VideoFragmentView) fragmentAdapter.getItem(currentPage)).onSelected();
                        } else if (fragmentAdapter.getItem(currentPage) instanceof ShiYeFragmentView2) {
                            ((ShiYeFragmentView2) fragmentAdapter.getItem(currentPage)).pauseFeed();
                        }
                    }


                    // The table bar is shown again on every page change, since a page may have
                    // hidden it through hideTableBar.
                    tableBar.setVisibility(View.VISIBLE);
                    // The new page restarts its own behaviour: auto-scroll, a scroll to the top,
                    // or the feed resuming.
                    if (fragmentAdapter.getItem(currentSelectId) instanceof FragmentView) {
                        ((FragmentView) fragmentAdapter.getItem(currentSelectId)).resumeAutoScroll();
                    } else if (fragmentAdapter.getItem(currentSelectId) instanceof VideoFragmentView) {
                        ((VideoFragmentView) fragmentAdapter.getItem(currentSelectId)).scrollToTop();
                    } else if (fragmentAdapter.getItem(currentSelectId) instanceof ShiYeFragmentView2) {
                        ((ShiYeFragmentView2) fragmentAdapter.getItem(currentSelectId)).resumeFeed();
                    }
                    // Saved last, so the next change pauses the page selected now.
                    currentPage = currentSelectId;
                }

            });

           // The column lists must be loaded before they are packed into the overlay arguments and
           // before refreshTabs runs.
           loadSubscriptionPrefs();

            // 初始化订阅列表
            Bundle subscriptionArgs;
            subscriptionArgs = new Bundle();
            subscriptionArgs.putSerializable("default", defaultColumns);
            subscriptionArgs.putSerializable("is", subscribedColumns);
            subscriptionArgs.putSerializable("origin", originColumns);
            subscriptionArgs.putSerializable("isnot", unsubscribedColumns);
            // This first overlay fragment gets the four lists, but the open click below replaces
            // it with one built from an empty Bundle.
            subscriptionFragment = SubscriptionListFragment
                    .newInstance(subscriptionArgs);
            // 打开关闭订阅列表按钮
            subscriptionIcon = (ImageView) findViewById(R.id.open_subscription_list_icon);
            // Toggles the overlay through the framework fragment manager, separate from the
            // support manager that owns the pages.
            subscriptionIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Opening swaps in a new overlay fragment; closing saves its subscription
                    // changes before removing it.
                    if (!subscriptionListOpen) {
                        subscriptionIcon.setImageResource(R.drawable.close_subscription_list);
                        subscriptionListOpen = true;
                        // A fragment already exists by now, so this branch always builds a new one
                        // from empty arguments.
                        if (subscriptionFragment != null) {
                            subscriptionFragment = null;
                            Bundle args1 = new Bundle();
                            subscriptionFragment = SubscriptionListFragment.newInstance(args1);
                        }
                        ft.replace(R.id.subscription_list_Fragment_layout, subscriptionFragment);
                        ft.commit();
                    } else {
                        subscriptionIcon.setImageResource(R.drawable.open_subscription_list);
                        subscriptionListOpen = false;
                        // saveSubscriptions runs while the fragment is still attached, before the
                        // removal is committed.
                        subscriptionFragment.saveSubscriptions();
                        ft.remove(subscriptionFragment);
                        ft.commit();

                    }
                }
            });

        // 指示器
            MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(this);

        // The title strip reads tabTitles directly, so it stays in step whenever the lists change
        // and notifyDataSetChanged is called.
        titleAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list reports zero tabs instead of failing.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.WHITE);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                // Each title is padded by half of tabWidth on each side so the captions spread
                // across the strip.
                simplePagerTitleView.setPadding(tabWidth / 2, 0, tabWidth / 2, 0);
                simplePagerTitleView.setBackgroundColor(Color.BLACK);
                simplePagerTitleView.setText(tabTitles.get(index));
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab while the overlay is open saves and closes it first, the
                        // same way the icon does.
                        if (subscriptionListOpen && subscriptionFragment != null) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            subscriptionFragment.saveSubscriptions();
                            ft.remove(subscriptionFragment);
                            ft.commit();
                            subscriptionListOpen = false;
                            subscriptionIcon.setImageResource(R.drawable.open_subscription_list);
                        }

                        // The tapped page is resumed before the pager moves to it, using the same
                        // type checks as onPageSelected.
                        if (fragmentAdapter.getItem(index) instanceof FragmentView) {
                            ((FragmentView) fragmentAdapter.getItem(index)).resumeAutoScroll();
                        } else if (fragmentAdapter.getItem(index) instanceof VideoFragmentView) {
                            ((VideoFragmentView) fragmentAdapter.getItem(index)).scrollToTop();
                        } else if (fragmentAdapter.getItem(index) instanceof ShiYeFragmentView2) {
                            ((ShiYeFragmentView2) fragmentAdapter.getItem(index)).resumeFeed();
                        }

                        tableBar.setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(index);
                        // Each tab tap can trigger the floating ad for that tab, subject to the
                        // ten-minute throttle.
                        showFuDongAdv(tabTags.get(index));
                    }
                });
                return simplePagerTitleView;
            }
        };
        navigator.setAdapter(titleAdapter);
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator,viewPager);


        // The default for "isFirst" is false, so a new install opens the picker; request 2000
        // stores true.
        firstOpenPrefs = getSharedPreferences("first_open", 0);
        isFirstOpen = firstOpenPrefs.getBoolean("isFirst", false);


                // The picker's result rebuilds the lists and tabs in onActivityResult.
                if (!isFirstOpen) {
                    Intent intent = new Intent(this, NewSubscriptionListActivity.class);
                    startActivityForResult(intent, 2000);
                }


            // A link saved by the relay branch on an earlier launch is opened once and then
            // cleared, so it is not opened again.
            if (!TextUtils.isEmpty(defaultPrefs.getString("slate20", ""))) {
                ActivityRouter.openLink(this, defaultPrefs.getString("slate20", ""), new Entry[0], null, MainActivity2.class);
                prefsEditor.putString("slate20","");
                prefsEditor.commit();
            }

            // Builds the real pages from the loaded lists, replacing the placeholder page.
            refreshTabs();

        } catch (Exception e) {
            // Any exception in setup is printed and the steps after it are skipped, so some views
            // or receivers may not be set up.
            e.printStackTrace();

        }
    }


    /**
     * Both receivers registered in onCreate are unregistered here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销Home键监听
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(zhuantiReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 101 comes from the scan row; the scanner opens only if camera permission is now
            // granted.
            case 101: {
                if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MainActivity2.this, CaptureActivity.class);
                    startActivity(intent);

                }
            }

        }
    }

    /**
     * On return from Home, shows at most one valid entry ad; clearing returnedFromHome on launch
     * stops the loop from opening a second one.
     */
    @Override
    protected void onRestart() {

        super.onRestart();

        try {

            // 从Home键返回时展示入版广告
            if (returnedFromHome) {

                // The same ad-list and column-list checks as the other ad paths, for the RU_BAN
                // type.
                if (CommonApplication.advList != null && AppValue.ensubscriptColumnList != null
                        && ListUtils.isNotEmpty(AppValue.ensubscriptColumnList.getList())
                        && CommonApplication.advList.getAdvMap().containsKey(AdvList.RU_BAN)) {

                    List<AdvList.AdvItem> list = CommonApplication.advList.getAdvMap().get(AdvList.RU_BAN);

                    if (list != null) {
                        for (AdvList.AdvItem item : list) {
                            // The flag is tested on each pass, so once an ad launches, later items
                            // are skipped.
                            if (returnedFromHome && isAdvValid(item)) {
                                // Show type 0 launches only for a first source ending in ".mp4" or
                                // ".gif"; other extensions leave the flag set for the next
                                // restart.
                                if (item.getShowType() == 0) {
                                    String url = item.getSourceList().get(0).getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        if (url.endsWith(".mp4")) {
                                            returnedFromHome = false;
                                            Intent intent = new Intent(this, AdvActivity.class);
                                            intent.putExtra("IN_APP_ADV", item);
                                            intent.putExtra("FU_DONG_ADV", true);
                                            startActivityForResult(intent, REQUEST_RU_BAN_ADV);
                                        } else if (url.endsWith(".gif")) {
                                            returnedFromHome = false;
                                            Intent intent = new Intent(this, AdvActivity.class);
                                            intent.putExtra("IN_APP_ADV", item);
                                            intent.putExtra("FU_DONG_ADV", true);
                                            startActivityForResult(intent, REQUEST_RU_BAN_ADV);
                                        }
                                    }

                                } else if (item.getShowType() == 1 || item.getShowType() == 3) {

                                    // Types 1 and 3 launch only when FileUtil reports the first
                                    // source as downloaded and it yields a file name; otherwise
                                    // the flag stays set.
                                    String url = item.getSourceList().get(0).getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        if (FileUtil.isDownloaded(url)) {

                                            String fileName = FileUtil.getFileName(url);
                                            if (!TextUtils.isEmpty(fileName)) {

                                                Intent intent = new Intent(this, AdvActivity.class);
                                                returnedFromHome = false;
                                                intent.putExtra("IN_APP_ADV", item);
                                                intent.putExtra("FU_DONG_ADV", true);
                                                startActivityForResult(intent, REQUEST_RU_BAN_ADV);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the two custom actions to their screens, reusing the incoming intent so its extras
     * reach the new activity.
     */
    class SpecialPanoramicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the two actions in the filter reach this receiver; each one has its own target
            // screen.
            if (intent.getAction().equals("android.intent.action.zhuanti")) {

                // setClass turns the broadcast intent into an explicit intent for SpecialActivity
                // without changing its action or extras.
                intent.setClass(MainActivity2.this, SpecialActivity.class);

                startActivity(intent);

            } else if (intent.getAction().equals("android.intent.action.panoramic")) {

                intent.setClass(MainActivity2.this.appContext, PanoramicActivity.class);

                startActivity(intent);

            }
        }
    }



}
