/*
 * Runs the user tab. initData registers for bus events and asks UserPresenter for the profile and
 * the follow and fan counts, which come back through showLoginInfo and showFocusAndFans.
 * showLoginInfo also saves the English name and avatar with SpUtil and rebuilds the local RTM user
 * attributes from the saved values. Inviting goes from a contacts permission request to the
 * contact picker, then through readContact to InviteAddressPop; a later string event sends the
 * picked number to presenter.invite. Both result launchers are registered as field initializers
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

import app.ui.callback.FocusAndFansView;
import app.client.live.base.core.constant.LiveConstants;
import app.client.live.base.core.util.EventBus;
import app.client.live.base.core.util.PermissionListener;
import app.client.live.base.core.util.PermissionUtils;
import app.client.live.base.core.util.SpUtil;
import app.client.live.base.core.util.ToastUtil;
import app.client.live.base.presenter.UserPresenter;
import app.rtm.ActivityNavigator;
import app.rtm.ChannelInfoStore;
import app.rtm.RtmManager;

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

import d.d.a.t.h_2;
import d.q.a.b_2;
import d.q.a.c_2;

import io.agora.rtm.RtmAttribute;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends BaseFragment<UserPresenter> implements FocusAndFansView {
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

    @j.a.a.m(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RefreshUserInfoEventBean message) {
        presenter.getFocusAndFans(requestParams(params));
    }

    @j.a.a.m(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String message) {
        // "updateRTMUser" reloads the profile; any other string sends an invite for the picked
        // number, and does nothing until a contact has been picked.
        if (message.equals("updateRTMUser")) {
            presenter.getUserInfo(requestParams(params));
        } else {
            if (contactInfo != null && contactInfo.length != 0) {
                params.put("phone", contactInfo[1]);
                presenter.invite(requestParams(params));
            }
        }
    }


    //接收用户信息回调
    public ActivityResultLauncher userInfoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                                                                        result -> {
                                                                            // Only RESULT_OK from the profile editor triggers a
                                                                            // reload.
                                                                            if (result.getResultCode() == Activity.RESULT_OK) {
                                                                                presenter.getUserInfo(requestParams(params));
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
                                                                                       ToastUtil.showLong(activity, "您选择的联系人没有手机号,可在联系人中添加设置");
                                                                                       return;
                                                                                   }
                                                                                   // The popup is built on first use and reused; the
                                                                                   // phone is set again on every pick so it always
                                                                                   // shows the latest contact.
                                                                                   if (inviteAddressPop == null) {
                                                                                       inviteAddressPop = new InviteAddressPop(activity);
                                                                                       inviteAddressPop.showPopupWindow();
                                                                                       inviteAddressPop.setPhone(contactInfo[1]);
                                                                                   }
                                                                                   inviteAddressPop.setPhone(contactInfo[1]);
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
        EventBus.register(this);
        //获取用户信息
        presenter.getUserInfo(requestParams(params));
        //获取关注和粉丝数量
        presenter.getFocusAndFans(requestParams(params));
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
        PermissionUtils.request(
                new c_2(UserFragment.this),
                new PermissionListener() {
                    @Override
                    public void onDenied(b_2 request) {
                        ToastUtil.showShort(activity, "拒绝了权限");
                    }

                    @Override
                    public void onGranted(b_2 request) {
                        contactLauncher.launch(ActivityNavigator.createContactPickIntent());
                    }

                    @Override
                    public void onNeverAskAgain(b_2 request) {
                        // PermissionPop is created once and reused, and its text is set again each
                        // time it is shown.
                        if (permissionPop == null) {
                            permissionPop = new PermissionPop(activity);
                            permissionPop.showPopupWindow();
                            permissionPop.setContent("如果您要邀请您通讯录中的好友,请在应用设置中开启通讯录权限");
                        }
                        permissionPop.showPopupWindow();
                        permissionPop.setContent("如果您要邀请您通讯录中的好友,请在应用设置中开启通讯录权限");
                    }
                },
                LiveConstants.CONTACTS_PERMISSION
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases both launchers along with the view.
        if (userInfoLauncher != null) {
            userInfoLauncher.unregister();
        }
        if (contactLauncher != null) {
            contactLauncher.unregister();
        }
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_user;
    }

    @Override
    public void showLoginInfo(LoginBean data) {
        if (data != null) {
            // getUserInfo() is used without a null check, so any non-null LoginBean must carry
            // user info.
            avatarUrl = data.getUserInfo().getAvatar();
            d.d.a.b_2.a(activity).a(avatarUrl).a(new h_2().d()).a(ivUserAvatar);
            nickname = data.getUserInfo().getNickname();
            if (TextUtils.isEmpty(nickname)) {
                tvUserName.setText("还没有昵称,赶快去设置一个吧");
            }
            tvUserName.setText(data.getUserInfo().getNickname());
            // SpUtil is written before buildUserAttributes reads it back, so the RTM attributes
            // carry the new English name and avatar; the user name comes from SpUtil.getUserName,
            // which this method does not write.
            SpUtil.put("english_userName", data.getUserInfo().getEnnickName());
            SpUtil.put("avatar", data.getUserInfo().getAvatar());

            List<RtmAttribute> list = ChannelInfoStore.getInstance().buildUserAttributes(SpUtil.getUserName(), SpUtil.getEnglishUserName(), SpUtil.getAvatar());
            RtmManager.getInstance().setLocalUserAttributes(list);
        }
    }

    @Override
    public void showFocusAndFans(UserFocusAndFansBean data) {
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
    public void showLoading() {
        // The loading callback is used to show the invite-success toast, and hideLoading does
        // nothing.
        ToastUtil.showShort(activity, "邀请成功");
    }

    @Override
    public void hideLoading() {
    }
}
