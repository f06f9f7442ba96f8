/*
 * Drives the app's profile screens under Robolectric against the HTTP `server` the base class
 * holds. Each test signs in a phone number of its own, seeds follows or profile fields by posting
 * JSON straight to the server, walks from the splash screen to the me tab, and then clicks through
 * the real activities. Activity results are passed by hand: the test takes the intent an activity
 * started for result, builds the target, and feeds its result back with receiveResult. Server
 * state is read back with profile() and chosen(), and sent SMS are counted with invites(). The
 * main and pending fields carry state from meTab and openEditor to the later result hand-offs, so
 * meTab must run before openEditor.
 */
package cn.com.obrafen.ziwu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PrefsUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.fragment.UserFragment;
import cn.com.obrafen.ziwu.host.AppTest;
import cn.com.obrafen.ziwu.host.Screen;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The profile jobs: the me tab, editing the profile, interests, follows and fans, other users, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTest {
    /**
     * Set by each meTab call and used by openEditor, pickContact and refuseContacts to read what
     * the main screen started for result; it is null until meTab runs.
     */
    MainActivity main;
    /** The profile editor's start, which its result answers. */
    Intent pending;

    /**
     * One other account follows the signed-in user, so the me tab should show 1 fan and 0 follows.
     * The settings, follows and fans entries each start their page. The invite then reads contact
     * 7 from the Contacts provider, whose one number, 13610000009, is shown in the confirm pop;
     * confirming adds an SMS to that number in the server's outbox.
     */
    @Test
    public void meTabShowsProfileCountsAndSendsAnInvite() throws Exception {
        String uid = signIn("13610000001");
        follow(account("13610000002"), uid);
        UserFragment me = meTab();
        // The fans count arrives after the profile, so it is awaited, and the name and follows
        // asserts below rely on the same load.
        await(() -> me.tvUserFansNum.getText().toString().equals("1"));
        assertEquals("用户0001", me.tvUserName.getText().toString());
        assertEquals("0", me.tvUserFocusNum.getText().toString());

        Screen.click("设置");
        startNext(UserSettingActivity.class);
        me.llUserFocus.performClick();
        startNext(UserFocusActivity.class);
        me.llUserFans.performClick();
        startNext(UserFansActivity.class);

        // invite: the contacts permission, the contact picked, the pop, the SMS
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Taken before the click so the check at the end can tell a new SMS from any earlier one
        // to the same number.
        long before = invites("13610000009");
        Screen.click("邀请好友");
        idle();
        pickContact("7");
        assertTrue(Screen.texts().contains("确定要发送短信到<13610000009>吗"));
        Screen.click("确定");
        await(() -> invites("13610000009") > before);
    }

    /**
     * Each field is edited through its own pop and awaited on the server before the next one, so
     * that every save starts from the one before it. The test then returns to the me tab, reopens
     * the editor, and finally checks that a later edit leaves the city in place.
     */
    @Test
    public void editingTheProfileSavesEachFieldAndTheMeTabFollows() throws Exception {
        signIn("13610000011");
        UserFragment me = meTab();
        UserInfoActivity info = openEditor(me);
        await(() -> info.tvUserPhone.getText().length() > 0);

        info.findViewById(R.id.cl_user_nickname).performClick();
        idle();
        type("小明");
        Screen.click("保存");
        // Read from the server and not from the screen, so the check proves the save reached the
        // server and not just the local label.
        await(() -> "小明".equals(profile().optString("nickname")));

        info.findViewById(R.id.cl_user_profession).performClick();
        idle();
        type("教师");
        Screen.click("保存");
        await(() -> "教师".equals(profile().optString("occupation")));

        info.findViewById(R.id.cl_user_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 here is May: the server gets "1990-05-06"
        // and the label shows "1990年05月06日".
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1990-05-06".equals(profile().optString("birthday")));
        assertEquals("1990年05月06日", info.tvUserBirthday.getText().toString());

        info.findViewById(R.id.cl_user_gender).performClick();
        // Wheel position 1 is saved as sex "2", which the reopened editor shows as "女"; education
        // position 1 is likewise saved as "2" and shown as "本科".
        pick(1);
        await(() -> "2".equals(profile().optString("sex")));
        info.findViewById(R.id.cl_user_education).performClick();
        pick(1);
        await(() -> "2".equals(profile().optString("education")));
        info.findViewById(R.id.cl_user_city).performClick();
        // Two wheels, province then city; the test expects positions 18 and 1 to save "广东省 深圳市",
        // while the label shows only the city part.
        pick(18, 1);
        await(() -> "广东省 深圳市".equals(profile().optString("province_str")));
        assertEquals("深圳市", info.tvUserCity.getText().toString());

        // the avatar: permissions held, a file picked through the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Four known bytes are written so that the file fetched back from the saved avatar URL can
        // be compared byte for byte.
        File photo = new File(info.getCacheDir(), "me.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        info.findViewById(R.id.cl_user_avatar).performClick();
        // Permissions are already granted, so the click goes straight to the album, which is
        // started for result; its intent is kept so the result can be matched to the request.
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        EasyPhotosActivity photos = Robolectric.buildActivity(EasyPhotosActivity.class, album.intent).setup().get();
        // The album in turn starts its own activity for result; answering that with the photo's
        // file Uri lets the album set its own result code and intent, which are then handed back
        // to the editor.
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        shadowOf(info).receiveResult(album.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        await(() -> !profile().optString("avatar").isEmpty());
        String avatar = profile().getString("avatar");
        // The saved avatar is a URL the server serves, so fetching it checks that the uploaded
        // content arrived intact.
        try (Response got = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, got.body().bytes());
        }

        // back: the me tab shows the new name and avatar
        info.findViewById(R.id.iv_back).performClick();
        assertTrue(info.isFinishing());
        // The editor was built by hand, so its result is delivered to the main screen under the
        // intent that openEditor kept; the me tab then reloads the new name and avatar.
        shadowOf(main).receiveResult(pending, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        await(() -> me.tvUserName.getText().toString().equals("小明"));
        assertEquals(avatar, me.avatarUrl);

        // a new start shows each field again
        UserInfoActivity again = openEditor(me);
        await(() -> again.tvUserNickname.getText().toString().equals("小明"));
        // The birthday comes back in the server's "yyyy-MM-dd" form on a fresh start, while gender
        // and education show the labels for the saved codes.
        assertEquals(List.of("小明", "1990-05-06", "女", "教师", "本科", "广东省 深圳市"), List.of(
                again.tvUserNickname.getText().toString(), again.tvUserBirthday.getText().toString(),
                again.tvUserGender.getText().toString(), again.tvUserProfession.getText().toString(),
                again.tvUserEducation.getText().toString(), again.tvUserCity.getText().toString()));

        // a second edit of another field keeps the city
        again.findViewById(R.id.cl_user_birthday).performClick();
        DatePickerDialog second = (DatePickerDialog) ShadowDialog.getLatestDialog();
        second.updateDate(1991, 4, 6);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "1991-05-06".equals(profile().optString("birthday")));
        assertEquals("广东省 深圳市", profile().optString("province_str"));
    }

    /**
     * The interests page opens from settings and shows groups such as 音乐 and 生活 with their tags.
     * Tapping a tag turns its text white and adds its id, 102 for 古典, to the server's list; a
     * second tap turns it black and removes the id.
     */
    @Test
    public void interestsShowTheGroupsAndATapTogglesATag() throws Exception {
        signIn("13610000021");
        meTab();
        Screen.click("设置");
        startNext(UserSettingActivity.class).clUserInterest.performClick();
        UserInterestActivity interests = startNext(UserInterestActivity.class);
        await(() -> Screen.texts().contains("流行"));
        assertTrue(Screen.texts().containsAll(List.of("音乐", "生活", "古典", "美食")));

        Screen.click("古典");
        // The colour is awaited because it changes only after the toggle is saved.
        await(() -> tag(interests, "古典").getCurrentTextColor() == interests.getColor(R.color.white_FFF));
        assertTrue(chosen().contains("102"));
        Screen.click("古典");
        await(() -> tag(interests, "古典").getCurrentTextColor() == interests.getColor(R.color.black_000));
        assertFalse(chosen().contains("102"));
    }

    @Test
    public void myFansAndFollowsPageFollowBackAndUnfollowAndTheCountsFollow() throws Exception {
        String me = signIn("13610000031");
        JSONObject mine = new JSONObject(me());
        List<JSONObject> others = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            JSONObject other = account(String.valueOf(13620000100L + i));
            follow(other, me);
            others.add(other);
        }
        for (int i = 0; i < 21; i++) {
            follow(mine, others.get(i).getString("uid"));
        }
        UserFragment tab = meTab();
        await(() -> tab.tvUserFansNum.getText().toString().equals("22"));
        assertEquals("21", tab.tvUserFocusNum.getText().toString());

        // fans: newest first, twenty a page; the newest isn't followed back yet
        tab.llUserFans.performClick();
        UserFansActivity fans = startNext(UserFansActivity.class);
        await(() -> fans.fansAdapter.getData().size() == 20);
        scrollToEnd(fans.rvUserFans);
        await(() -> fans.fansAdapter.getData().size() == 22);
        // Rows that are off screen have no view holder, so the list is scrolled back and laid out
        // before row 0 is read or tapped.
        fans.rvUserFans.scrollToPosition(0);
        idle();
        assertEquals(others.get(21).getString("nickname"), text(fans.rvUserFans, 0, R.id.tv_item_name));
        assertEquals("回粉", text(fans.rvUserFans, 0, R.id.tv_item_attention));
        assertEquals("互粉", text(fans.rvUserFans, 1, R.id.tv_item_attention));
        // Row 0 is the unreturned fan, so this follows them back; row 1 was already mutual.
        tap(fans.rvUserFans, 0, R.id.tv_item_attention);
        await(() -> text(fans.rvUserFans, 0, R.id.tv_item_attention).equals("互粉"));
        await(() -> tab.tvUserFocusNum.getText().toString().equals("22"));

        // follows: twenty-two now, the newest first; unfollow and follow again
        tab.llUserFocus.performClick();
        UserFocusActivity focus = startNext(UserFocusActivity.class);
        await(() -> focus.focusAdapter.getData().size() == 20);
        scrollToEnd(focus.rvUserFocus);
        await(() -> focus.focusAdapter.getData().size() == 22);
        focus.rvUserFocus.scrollToPosition(0);
        idle();
        // The follow just made is the newest, so it is row 0, and as it is mutual it offers
        // "取消互粉".
        assertEquals("取消互粉", text(focus.rvUserFocus, 0, R.id.tv_item_attention));
        tap(focus.rvUserFocus, 0, R.id.tv_item_attention);
        await(() -> text(focus.rvUserFocus, 0, R.id.tv_item_attention).equals("回粉"));
        await(() -> tab.tvUserFocusNum.getText().toString().equals("21"));
        tap(focus.rvUserFocus, 0, R.id.tv_item_attention);
        await(() -> text(focus.rvUserFocus, 0, R.id.tv_item_attention).equals("取消互粉"));
        await(() -> tab.tvUserFocusNum.getText().toString().equals("22"));
    }

    /**
     * Twenty-one accounts follow star, and star follows me, so my fans list has exactly one row
     * and star's page shows 21 fans and 1 follow. Following star from that page raises the fans
     * count to 22, and unfollowing brings it back to 21. Star's fans list then pages 20 plus 1,
     * and star's follows list holds only me, matched by my nickname.
     */
    @Test
    public void anotherUserShowsCountsFollowsAndListsTheirFans() throws Exception {
        String me = signIn("13610000041");
        JSONObject star = account("13610000042");
        for (int i = 0; i < 21; i++) {
            follow(account(String.valueOf(13630000200L + i)), star.getString("uid"));
        }
        // The follow is made after the 21 others, so star is the only fan of the signed-in user.
        follow(star, me);
        UserFragment tab = meTab();
        tab.llUserFans.performClick();
        UserFansActivity fans = startNext(UserFansActivity.class);
        await(() -> fans.fansAdapter.getData().size() == 1);
        tap(fans.rvUserFans, 0, R.id.iv_item_avatar);
        OtherUserAttentionActivity other = startNext(OtherUserAttentionActivity.class);
        await(() -> other.tvOtherUserFansNum.getText().toString().equals("21"));
        assertEquals(star.getString("nickname"), other.tvOtherUserName.getText().toString());
        assertEquals("1", other.tvOtherUserFocusNum.getText().toString());
        assertEquals(View.VISIBLE, other.tvRight.getVisibility());
        assertEquals("关注", other.tvRight.getText().toString());

        other.tvRight.performClick();
        await(() -> other.tvOtherUserFansNum.getText().toString().equals("22"));
        assertEquals("已关注", other.tvRight.getText().toString());
        other.tvRight.performClick();
        await(() -> other.tvOtherUserFansNum.getText().toString().equals("21"));
        assertEquals("关注", other.tvRight.getText().toString());

        other.llOtherUserFans.performClick();
        OtherUserFansOrFocusActivity list = startNext(OtherUserFansOrFocusActivity.class);
        assertEquals("我的粉丝", list.tvTitle.getText().toString());
        await(() -> list.adapter.getData().size() == 20);
        scrollToEnd(list.rvUserFocus);
        await(() -> list.adapter.getData().size() == 21);
        // Tapped on the other user's page, which stays in the activity stack, so the next page
        // started is the follows list.
        other.llOtherUserFocus.performClick();
        OtherUserFansOrFocusActivity follows = startNext(OtherUserFansOrFocusActivity.class);
        await(() -> follows.adapter.getData().size() == 1);
        assertEquals(tab.nickname, follows.adapter.getData().get(0).getFollowed_nickname());
    }

    /**
     * Each of the three document entries starts the same page class with its own title and path,
     * checked by assertPage; logout only raises a confirm pop, which is not answered.
     */
    @Test
    public void settingsOpenTheirPagesAndLogout() throws Exception {
        signIn("13610000051");
        meTab();
        Screen.click("设置");
        UserSettingActivity settings = startNext(UserSettingActivity.class);
        settings.clPrivacy.performClick();
        assertPage("隐私声明", "faq/app/privacy.html");
        settings.clUserService.performClick();
        assertPage("用户协议", "faq/app/agreement.html");
        settings.clUserLogoutAccount.performClick();
        assertPage("注销账户", "faq/app/account_cancellation_agreement.html");
        settings.clUserLogout.performClick();
        idle();
        assertTrue(Screen.texts().contains("确定要退出登录吗?"));
    }

    /**
     * The nickname screen is built directly with the nickname extra the me tab holds, so the field
     * starts with that name. An empty name only shows a toast and keeps the screen open; a new
     * name is saved, the screen finishes, and the me tab picks the new name up.
     */
    @Test
    public void theNicknameScreenSetsTheNicknameAndAsksForOneWhenEmpty() throws Exception {
        signIn("13610000061");
        UserFragment tab = meTab();
        Intent intent = new Intent(main, UpdateUserNickNameActivity.class).putExtra("nickname", tab.nickname);
        UpdateUserNickNameActivity screen = Robolectric.buildActivity(UpdateUserNickNameActivity.class, intent).setup().get();
        assertEquals("用户0061", screen.editNickname.getText().toString());

        screen.editNickname.setText("");
        Screen.click("完成");
        idle();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        screen.editNickname.setText("阿明");
        Screen.click("完成");
        await(screen::isFinishing);
        assertEquals("阿明", profile().getString("nickname"));
        await(() -> tab.tvUserName.getText().toString().equals("阿明"));
    }

    /**
     * The empty nickname is saved on the server before the me tab first loads, so the tab shows
     * the prompt and not an empty name.
     */
    @Test
    public void anEmptyNicknameShowsThePromptOnTheMeTab() throws Exception {
        signIn("13610000071");
        // The body of me() is extended with the changed field, which gives the token, uid and new
        // value in one request.
        post("api/user/modifyUserInfo", new JSONObject(me()).put("nickname", "").toString());
        UserFragment tab = meTab();
        assertEquals("还没有昵称,赶快去设置一个吧", tab.tvUserName.getText().toString());
    }

    /**
     * All fields are set on the server before the editor opens, so the editor can only show them
     * by loading them. Saving the occupation must then leave nickname, birthday and the codes for
     * sex and education as they were.
     */
    @Test
    public void anEditAfterARestartKeepsTheOtherFields() throws Exception {
        signIn("13610000081");
        post("api/user/modifyUserInfo", new JSONObject(me()).put("nickname", "老王").put("birthday", "1988-01-02")
                .put("sex", "1").put("education", "1").put("occupation", "医生").toString());
        UserInfoActivity info = openEditor(meTab());
        await(() -> info.tvUserGender.getText().toString().equals("男"));
        assertEquals("高中及以下", info.tvUserEducation.getText().toString());

        info.findViewById(R.id.cl_user_profession).performClick();
        idle();
        type("护士");
        Screen.click("保存");
        await(() -> "护士".equals(profile().optString("occupation")));
        JSONObject saved = profile();
        assertEquals(List.of("老王", "1988-01-02", "1", "1"), List.of(saved.getString("nickname"),
                saved.getString("birthday"), saved.getString("sex"), saved.getString("education")));
    }

    /**
     * No permission is granted here, so the avatar first explains its need in a pop. "去授权" asks
     * for camera and storage, in that order, and once both are granted the album is started for
     * result.
     */
    @Test
    public void theAvatarAsksForCameraAndStorageBeforeTheAlbum() throws Exception {
        signIn("13610000091");
        UserInfoActivity info = openEditor(meTab());
        info.findViewById(R.id.cl_user_avatar).performClick();
        idle();
        assertTrue(Screen.texts().contains("如果您要使用更换头像功能，需要申请相机和存储的权限"));
        Screen.click("去授权");
        idle();
        String[] asked = shadowOf(info).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The shadow only records the request, so the grant has to be delivered to the activity by
        // hand under the same request code.
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(EasyPhotosActivity.class.getName(),
                shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Cancelling the confirm pop, then switching tabs away and back, which posts events on the bus
     * and rebuilds the tab, must send nothing. A confirm afterwards sends exactly one SMS: the
     * extra idle after the await lets any second send show up before the count is compared with
     * before + 1.
     */
    @Test
    public void anInviteIsSentOnceAndOnlyOnConfirm() throws Exception {
        signIn("13610000121");
        meTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        long before = invites("13610000009");
        Screen.click("邀请好友");
        idle();
        pickContact("7");
        Screen.click("取消");
        // other events on the bus (a tab switch posts one, and rebuilds the tab) send nothing
        main.bottomTabLayout.getTabAt(0).select();
        idle();
        main.bottomTabLayout.getTabAt(2).select();
        idle();
        assertEquals(before, invites("13610000009"));

        Screen.click("邀请好友");
        idle();
        pickContact("7");
        Screen.click("确定");
        await(() -> invites("13610000009") > before);
        idle();
        assertEquals(before + 1, invites("13610000009"));
    }

    /**
     * With a rationale allowed, a refusal only shows a toast; without one, it shows a pop that
     * points to the app settings. After the permission is granted, contact 8, who has no phone
     * number, gets a toast and no confirm pop.
     */
    @Test
    public void contactsRefusedOrWithoutAPhoneInviteNobody() throws Exception {
        signIn("13610000131");
        meTab();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        refuseContacts();
        assertEquals("拒绝了权限", ShadowToast.getTextOfLatestToast());
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        refuseContacts();
        assertTrue(Screen.texts().contains("如果您要邀请您通讯录中的好友,请在应用设置中开启通讯录权限"));
        Screen.click("取消");
        idle();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Screen.click("邀请好友");
        idle();
        pickContact("8");
        assertEquals("您选择的联系人没有手机号,可在联系人中添加设置", ShadowToast.getTextOfLatestToast());
        assertFalse(Screen.texts().contains("确定"));
    }

    @Test
    public void myOwnPageHasNoFollowButton() throws Exception {
        String me = signIn("13610000111");
        follow(account("13610000112"), me);
        Bundle bundle = new Bundle();
        bundle.putString("id", me);
        OtherUserAttentionActivity page = Robolectric.buildActivity(OtherUserAttentionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherUserAttentionActivity.class).putExtras(bundle)).setup().get();
        await(() -> page.tvOtherUserFansNum.getText().toString().equals("1"));
        assertEquals(View.GONE, page.tvRight.getVisibility());
    }

    /**
     * Makes the account in from follow the uid to, signing the request with from's own token and
     * uid; it needs from to hold the "token" and "uid" keys.
     */
    static void follow(JSONObject from, String to) throws Exception {
        post("useraction/follow/createFollow", new JSONObject().put("token", from.getString("token"))
                .put("uid", from.getString("uid")).put("followedUid", to).toString());
    }

    /** From the launcher to the me tab, its profile and counts loaded. */
    UserFragment meTab() throws Exception {
        // The main screen is reached the way the app reaches it, from the launcher activity;
        // startNext then builds the activity the splash screen started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        main = startNext(MainActivity.class);
        main.bottomTabLayout.getTabAt(2).select();
        idle();
        // Tab 2 puts the me tab into home_container; its nickname field is set only once the
        // profile has loaded, which is what the await below waits for.
        UserFragment me = (UserFragment) main.getSupportFragmentManager().findFragmentById(R.id.home_container);
        await(() -> me.nickname != null);
        return me;
    }

    /** My profile as the stand-in keeps it. */
    static JSONObject profile() {
        try {
            // Any failure is rethrown as an AssertionError, an unchecked error, so the call can
            // sit inside await lambdas that cannot throw checked exceptions.
            return new JSONObject(postRaw("api/user/getUserInfo", me())).getJSONObject("data").getJSONObject("userInfo");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The profile editor, opened from the me tab's avatar as the app opens it. */
    UserInfoActivity openEditor(UserFragment me) {
        me.ivUserAvatar.performClick();
        // The intent is kept in pending so that the editor's result can later be delivered to main
        // against the same request.
        pending = shadowOf(main).getNextStartedActivityForResult().intent;
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, pending).setup().get();
        idle();
        return info;
    }

    /** Turns the shown picker's wheels to these positions, as a user would, and confirms. */
    static void pick(int... positions) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected depth first in view order, so positions[0] turns the first wheel
        // found, for the city picker the province.
        collect(dialog.getWindow().getDecorView(), wheels, NumberPicker.class);
        for (int i = 0; i < positions.length; i++) {
            // NumberPicker's own setValue does not tell its listeners; the private
            // setValueInternal with notify set to true does, as a user's scroll would.
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ClassParameter.from(int.class, positions[i]), ClassParameter.from(boolean.class, true));
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into the edit field of the pop on the screen. */
    static void type(String text) {
        // Each window's view tree is searched, and the last field found is used, which assumes the
        // pop is the last window Screen.windows() returns.
        List<View> fields = new ArrayList<>();
        for (View window : Screen.windows()) {
            collect(window, fields, EditText.class);
        }
        ((EditText) fields.get(fields.size() - 1)).setText(text);
    }

    /**
     * Depth-first search that adds every view of type to found; a match is not searched further,
     * so a matching view group's children are skipped.
     */
    static <T extends View> void collect(View view, List<? super T> found, Class<T> type) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, type);
            }
        }
    }

    /**
     * Returns the first TextView in the window with exactly this text; findFirst().get() throws
     * NoSuchElementException when there is none.
     */
    static TextView tag(Activity activity, String name) {
        List<TextView> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts, TextView.class);
        return texts.stream().filter(t -> t.getText().toString().equals(name)).findFirst().get();
    }

    /** The ids of the interests the stand-in keeps for me. */
    static List<String> chosen() {
        try {
            // Each group holds its tags under "child", and a tag counts as chosen when its
            // "isInterests" flag is true.
            JSONArray groups = new JSONObject(postRaw("interests/interests/list", me())).getJSONArray("data");
            List<String> ids = new ArrayList<>();
            for (int g = 0; g < groups.length(); g++) {
                JSONArray tags = groups.getJSONObject(g).getJSONArray("child");
                for (int t = 0; t < tags.length(); t++) {
                    if (tags.getJSONObject(t).getBoolean("isInterests")) {
                        ids.add(tags.getJSONObject(t).getString("id"));
                    }
                }
            }
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The token and uid the app keeps, as a request body. */
    static String me() throws Exception {
        // The token and uid saved by the app's sign-in, so server reads are made as the signed-in
        // user.
        return new JSONObject().put("token", PrefsUtils.getToken()).put("uid", PrefsUtils.getUid()).toString();
    }

    static String postRaw(String path, String body) throws Exception {
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        // The body is read inside try-with-resources so the response is closed after string()
        // consumes it.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Scrolls the list to its end, as a user would, so the next page loads. */
    static void scrollToEnd(RecyclerView list) {
        // Bringing the last row on screen is what makes the list ask for the next page; for 20
        // loaded rows it scrolls to position 19.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    static void tap(RecyclerView list, int position, int id) {
        // Works only on a row that has been laid out, since findViewHolderForAdapterPosition
        // returns null for rows without a holder.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle();
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void assertPage(String title, String path) {
        // The page must be the next one started since the last startNext, so each settings click
        // is followed by exactly one assertPage.
        PrivacyActivity page = startNext(PrivacyActivity.class);
        assertEquals(title, page.tvTitle.getText().toString());
        // on the stand-in that app.server names (AppConfig's pages are fixed once per JVM, whichever test set it)
        assertTrue(shadowOf(page.webPrivacy).getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:\\d+/" + path));
        // Finished so that the settings page is on top again for the next click.
        page.finish();
    }

    /** Picks this contact in the system picker the invite opened. */
    void pickContact(String id) {
        // The invite must have started the contacts picker for result; the asserted action is
        // ACTION_PICK.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked contact is returned as Contacts.CONTENT_URI with the id appended, for example
        // ".../contacts/7", which the Contacts provider below answers.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id)));
        idle();
    }

    static long invites(String phone) {
        // Counts every SMS the server has recorded to this phone, across all tests that used it.
        return server.state.outbox.stream().filter(sms -> sms.phone.equals(phone)).count();
    }

    void refuseContacts() {
        // Drains every intent already started for result, so the null check at the end only sees
        // what this refusal started.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // what was started before
        }
        Screen.click("邀请好友");
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Robolectric records the permission request as a started activity, so it is taken off the
        // queue here.
        shadowOf(main).getNextStartedActivityForResult(); // the system's permission prompt
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // After a refusal no contacts picker may have been started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** The phone's contacts: 王五 (id 7) with one number, 赵六 (id 8) with none. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true reports the provider as ready; it keeps no state.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A contact lookup by id, on paths like "/contacts/7", gets one row with the id and
            // its name; any other query is taken as the phone number query.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                contact.addRow(new Object[]{uri.getLastPathSegment(), "7".equals(uri.getLastPathSegment()) ? "王五" : "赵六"});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The phone query is matched on its first selection argument, the contact id: only id
            // 7 yields a row, so id 8 gives an empty cursor, which the app reports as a contact
            // with no number.
            if ("7".equals(args[0])) {
                phones.addRow(new Object[]{"13610000009"});
            }
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            // The invite only reads, so type, insert, delete and update are left empty.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
