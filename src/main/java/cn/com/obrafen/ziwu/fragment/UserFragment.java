/*
 * Runs the user tab. initData registers for bus events and asks UserFocusAndFansPresenter for the profile and
 * the follow and fan counts, which come back through onLoginInfoLoaded and onFocusAndFansLoaded.
 * onLoginInfoLoaded also saves the English name and avatar with PrefsUtils and rebuilds the local RTM user
 * attributes from the saved values. Inviting goes from a contacts permission request to the
 * contact picker, then through readContact to InviteAddressPop; its "inviteAddressBook" event sends the
 * picked number to presenter.inviteUser. Both result launchers are registered as field initializers
 * and unregistered in onDestroyView.
 */
package cn.com.obrafen.ziwu.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.callback.UserFocusAndFansView;
import app.config.AppConfig;
import app.util.EventBusUtils;
import app.util.RequestResultHandler;
import app.util.RequestHelper;
import app.util.PrefsUtils;
import app.util.ToastUtils;
import app.user.presenter.UserFocusAndFansPresenter;
import app.rtc.ActivityNavigator;
import app.rtc.ChannelStateManager;
import app.rtc.RtmClientUtil;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.UserFansActivity;
import cn.com.obrafen.ziwu.activity.UserFocusActivity;
import cn.com.obrafen.ziwu.activity.UserInfoActivity;
import cn.com.obrafen.ziwu.activity.UserSettingActivity;
import cn.com.obrafen.ziwu.bean.LoginBean;
import cn.com.obrafen.ziwu.bean.RefreshUserInfoEventBean;
import cn.com.obrafen.ziwu.bean.UserFocusAndFansBean;
import cn.com.obrafen.ziwu.common.base.BaseFragment;
import cn.com.obrafen.ziwu.pop.InviteAddressPop;
import cn.com.obrafen.ziwu.pop.PermissionPop;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.agora.rtm.RtmAttribute;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment<UserFocusAndFansPresenter> implements UserFocusAndFansView {
    @BindView(R.id.ll_user_focus)
    public LinearLayout llUserFocus;
    @BindView(R.id.ll_user_fans)
    public LinearLayout llUserFans;
    @BindView(R.id.tv_invitation)
    public TextView tvInvitation;
    @BindView(R.id.tv_setting)
    public TextView tvSetting;
    @BindView(R.id.tv_user_name)
    public TextView tvUserName;
    @BindView(R.id.tv_user_focus_num)
    public TextView tvUserFocusNum;
    @BindView(R.id.tv_user_fans_num)
    public TextView tvUserFansNum;
    @BindView(R.id.iv_user_avatar)
    public ImageView ivUserAvatar;
    //联系人信息
    public String[] contactInfo;
    public String avatarUrl;
    /**
     * Set only by newInstance; stays null if the fragment is built any other way.
     */
    public Activity activity;
    public String nickname;
    /**
     * One map reused for every presenter request; the phone entry added by the invite handler
     * stays in it for all later requests.
     */
    public HashMap<String, Object> params = new HashMap<>();
    public PermissionPop permissionPop;
    public InviteAddressPop inviteAddressPop;

    public static UserFragment newInstance(Activity activity) {
        UserFragment userFragment = new UserFragment();
        userFragment.activity = activity;
        return userFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RefreshUserInfoEventBean message) {
        presenter.loadFocusAndFans(requestParams(params));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String message) {
        // "updateRTMUser" reloads the profile; "inviteAddressBook" (InviteAddressPop confirm) sends
        // an invite for the picked number, and does nothing until a contact has been picked.
        if (message.equals("updateRTMUser")) {
            presenter.loadUserInfo(requestParams(params));
        } else if (message.equals("inviteAddressBook")) {
            if (contactInfo != null && contactInfo.length != 0) {
                params.put("phone", contactInfo[1]);
                presenter.inviteUser(requestParams(params));
            }
        }
    }


    //接收用户信息回调
    public ActivityResultLauncher userInfoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                                                                        result -> {
                                                                            // Only RESULT_OK from the profile editor triggers a
                                                                            // reload.
                                                                            if (result.getResultCode() == Activity.RESULT_OK) {
                                                                                presenter.loadUserInfo(requestParams(params));
                                                                            }

                                                                        });
    //读取联系人信息
    public ActivityResultLauncher contactLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                                                                       result -> {
                                                                           // Both launchers are registered while the fragment
                                                                           // is constructed, as the activity result API
                                                                           // requires before the fragment starts; this one
                                                                           // reads the picked contact from the returned Uri.
                                                                           if (result != null && result.getData() != null) {
                                                                               contactInfo = readContact(result.getData().getData());
                                                                               if (contactInfo != null) {
                                                                                   // TextUtils.isEmpty covers both a null and an empty
                                                                                   // number; for example {name, null} from a contact
                                                                                   // with no phone row stops here with a toast.
                                                                                   if (TextUtils.isEmpty(contactInfo[1])) {
                                                                                       //没有手机号
                                                                                       ToastUtils.showLong(activity, "您选择的联系人没有手机号,可在联系人中添加设置");
                                                                                       return;
                                                                                   }
                                                                                   // The popup is built on first use and reused; the
                                                                                   // phone is set again on every pick so it always
                                                                                   // shows the latest contact.
                                                                                   if (inviteAddressPop == null) {
                                                                                       inviteAddressPop = new InviteAddressPop(activity);
                                                                                       inviteAddressPop.showPopupWindow();
                                                                                       inviteAddressPop.setInviteText(contactInfo[1]);
                                                                                   }
                                                                                   inviteAddressPop.setInviteText(contactInfo[1]);
                                                                                   inviteAddressPop.showPopupWindow();
                                                                               }
                                                                           }
                                                                       });

    /**
     * 加载用户信息
     */
    @Override
    public void initData() {
        // Registration lets the onEventMessage handlers receive bus events.
        EventBusUtils.register(this);
        //获取用户信息
        presenter.loadUserInfo(requestParams(params));
        //获取关注和粉丝数量
        presenter.loadFocusAndFans(requestParams(params));
    }

    @OnClick({R.id.tv_invitation, R.id.tv_setting, R.id.ll_user_focus, R.id.ll_user_fans, R.id.iv_user_avatar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invitation:
                showInvitePermission();


                break;
            case R.id.tv_setting:
                startActivity(UserSettingActivity.class);
                break;
            case R.id.ll_user_focus:
                //关注
                startActivity(UserFocusActivity.class);
                break;
            case R.id.ll_user_fans:
                //我的粉丝
                startActivity(UserFansActivity.class);
                break;
            case R.id.iv_user_avatar:
                //头像编辑
                Intent intent = new Intent(activity, UserInfoActivity.class);
                intent.putExtra("avatar", avatarUrl);
                intent.putExtra("nickname", nickname);
                userInfoLauncher.launch(intent);
                break;
        }

    }

    /**
     * Requests the contacts permission: only a grant opens the contact picker, a denial shows a
     * toast, and a permanent denial shows PermissionPop pointing to the app settings.
     */
    private void showInvitePermission() {
        RequestHelper.subscribe(
                new RxPermissions(UserFragment.this),
                new RequestResultHandler() {
                    @Override
                    public void onDenied(Permission request) {
                        ToastUtils.showShort(activity, "拒绝了权限");
                    }

                    @Override
                    public void onGranted(Permission request) {
                        contactLauncher.launch(ActivityNavigator.createContactPickIntent());
                    }

                    @Override
                    public void onDeniedForever(Permission request) {
                        // PermissionPop is created once and reused, and its text is set again each
                        // time it is shown.
                        if (permissionPop == null) {
                            permissionPop = new PermissionPop(activity);
                            permissionPop.showPopupWindow();
                            permissionPop.setPermissionText("如果您要邀请您通讯录中的好友,请在应用设置中开启通讯录权限");
                        }
                        permissionPop.showPopupWindow();
                        permissionPop.setPermissionText("如果您要邀请您通讯录中的好友,请在应用设置中开启通讯录权限");
                    }
                },
                AppConfig.PERMISSION_READ_CONTACTS
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 视图销毁后不再接收事件, 否则切换tab后旧的实例仍会响应
        EventBusUtils.unregisterSafe(this);
        // Releases both launchers along with the view.
        if (userInfoLauncher != null) {
            userInfoLauncher.unregister();
        }
        if (contactLauncher != null) {
            contactLauncher.unregister();
        }
    }

    @Override
    public UserFocusAndFansPresenter createPresenter() {
        return new UserFocusAndFansPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void onLoginInfoLoaded(LoginBean data) {
        if (data != null) {
            // getUserInfo() is used without a null check, so any non-null LoginBean must carry
            // user info.
            avatarUrl = data.getUserInfo().getAvatar();
            Glide.with(activity).load(avatarUrl).apply(new RequestOptions().circleCrop()).into(ivUserAvatar);
            nickname = data.getUserInfo().getNickname();
            if (TextUtils.isEmpty(nickname)) {
                tvUserName.setText("还没有昵称,赶快去设置一个吧");
            } else {
                tvUserName.setText(data.getUserInfo().getNickname());
            }
            // PrefsUtils is written before buildUserAttributes reads it back, so the RTM attributes
            // carry the new English name and avatar under the user's uid, as Splash and login do.
            PrefsUtils.putString("english_userName", data.getUserInfo().getEnnickName());
            PrefsUtils.putString("avatar", data.getUserInfo().getAvatar());

            List<RtmAttribute> list = ChannelStateManager.getInstance().buildUserAttributes(PrefsUtils.getUid(), PrefsUtils.getEnglishUserName(), PrefsUtils.getAvatar());
            RtmClientUtil.getInstance().setLocalUserAttributes(list);
        }
    }

    @Override
    public void onFocusAndFansLoaded(UserFocusAndFansBean data) {
        if (data != null) {
            UserFocusAndFansBean.InfoBean bean = data.getInfo();
            // Counts are turned into text by string concatenation; null data leaves the previous
            // numbers on screen.
            tvUserFansNum.setText(bean.getFollowingCount() + "");
            tvUserFocusNum.setText(bean.getFollowedCount() + "");
        }
    }

    //获取电话库中的联系人
    private String[] readContact(Uri data) {
        // Returns {display name, phone}; the phone stays null if no phone row matches, and null is
        // returned only when the first query yields no cursor.
        String[] contact = new String[2];
        ContentResolver resolver = requireActivity().getContentResolver();
        Cursor cursor = resolver.query(data, null, null, null, null);
        if (cursor != null) {
            // Only the first row of the picked Uri is read.
            cursor.moveToFirst();
            contact[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // This _ID value is used as CONTACT_ID in the phone lookup below.
            String contractId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                                new String[]{String.valueOf(contractId)},
                                                null
            );
            // When a contact has several numbers, the first matching row wins.
            if (phoneCursor != null && phoneCursor.moveToFirst()) {
                contact[1] = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            phoneCursor.close();
            cursor.close();
            return contact;
        }
        return null;
    }

    @Override
    public void onInvited() {
        // The invite success callback shows the invite-success toast, and onProfileSaved does
        // nothing.
        ToastUtils.showShort(activity, "邀请成功");
    }

    @Override
    public void onProfileSaved() {
    }
}
