/*
 * Hosts a three-tab bottom bar: home, go live and user. Selecting a tab goes through
 * switchFragmentFromTab into switchFragment, which builds a fresh fragment. Reselecting a tab goes
 * through showFragmentFromTab into showFragment, which reuses cached fragments. The middle tab
 * never shows a fragment; it runs checkLivePermission, which either offers to exit the current
 * live or goes through requestPermissions, whose grant callback opens the create-live pop.
 * EventBus events open the invite pop or start the storage-permission request, and the file
 * picker's result is passed to RtcEngineManager to play.
 */
package cn.com.obrafen.ziwu.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.config.AppConfig;
import app.util.ActivityStack;
import app.util.EventBusUtils;
import app.util.RequestHelper;
import app.util.RequestResultHandler;
import app.util.StatusBarUtil;
import app.util.ToastUtils;
import app.rtm.RtmCommand;
import app.rtc.ActivityNavigator;
import app.rtc.RtcEngineManager;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.bean.RTMMessageBean;
import cn.com.obrafen.ziwu.common.base.BaseActivity;
import cn.com.obrafen.ziwu.common.base.BaseFragment;
import cn.com.obrafen.ziwu.common.base.BasePresenter;
import cn.com.obrafen.ziwu.fragment.HomeFragment;
import cn.com.obrafen.ziwu.fragment.UserFragment;
import cn.com.obrafen.ziwu.pop.CreateLiveByPermissionPop;
import cn.com.obrafen.ziwu.pop.ExitLivePop;
import cn.com.obrafen.ziwu.pop.InviteJoinChannelPop;
import cn.com.obrafen.ziwu.pop.PermissionPop;

import com.google.android.material.tabs.TabLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/path/MainActivity")
public class MainActivity extends BaseActivity {

    @BindView(R.id.bottom_tab_layout)
    public TabLayout bottomTabLayout;
    @BindView(R.id.home_container)
    public FrameLayout homeContainer;
    @BindView(R.id.view_line)
    public View view_line;
    public HomeFragment homeFragment;
    public UserFragment userFragment;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    public long lastBackPressTime = 0;
    /**
     * Indexed by tab position. The middle entry is the same drawable in both arrays, so the
     * go-live tab looks the same selected or not.
     */
    public static final int[] unselectedTabIcons = {
            R.mipmap.home_white,
            R.mipmap.new_live_white,
            R.mipmap.user_info_white
    };
    public static final int[] selectedTabIcons = {
            R.mipmap.home_black,
            R.mipmap.new_live_white,
            R.mipmap.user_info_black
    };
    public CreateLiveByPermissionPop createLivePop;
    public ExitLivePop exitLivePop;
    public PermissionPop permissionPop;
    public InviteJoinChannelPop inviteJoinPop;
    /**
     * Registered while the field is initialised, because AndroidX requires launchers to be
     * registered before the activity starts. A null result (the picker returned no intent) is
     * skipped.
     */
    public ActivityResultLauncher<Boolean> permissionLauncher = registerForActivityResult(new FilePickContract(), result -> {
        if (result != null) {
            RtcEngineManager.getInstance().startMusic(result);
        }
    });

    /**
     * No presenter; nothing in this activity calls one.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.white_FFF));
        // Registers both onEventMessage overloads; EventBus routes each event to the overload that
        // matches its type.
        EventBusUtils.register(this);
        bottomTabLayout = (TabLayout) findViewById(R.id.bottom_tab_layout);
        // Tab 0 gets its selected icon because the home fragment is placed directly below. The
        // listener is added after the tabs, so building them triggers no switch.
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(selectedTabIcons[0]));
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(unselectedTabIcons[1]));
        bottomTabLayout.addTab(bottomTabLayout.newTab().setIcon(unselectedTabIcons[2]));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.home_container, HomeFragment.newInstance(this, view_line))
                .commit();
        bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchFragmentFromTab(MainActivity.this, tab.getPosition());
                //设置图标切换
                for (int i = 0; i < bottomTabLayout.getTabCount(); i++) {
                    if (i == tab.getPosition()) {
                        Objects.requireNonNull(bottomTabLayout.getTabAt(i)).setIcon(
                                ContextCompat.getDrawable(MainActivity.this, selectedTabIcons[i]));
                    } else {
                        Objects.requireNonNull(bottomTabLayout.getTabAt(i)).setIcon(
                                ContextCompat.getDrawable(MainActivity.this, unselectedTabIcons[i]));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reuses cached fragments. On the middle tab it runs the live check again, so
                // tapping it a second time re-prompts.
                showFragmentFromTab(MainActivity.this, tab.getPosition());
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 根据传入的index参数来切换当前fragment，切换操作
     *
     * @param index
     */
    private void switchFragment(int index) {
        // Index 1 leaves this null, so the container keeps whatever fragment it showed before.
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                // A new instance is created on every switch and overwrites the cache that
                // showFragment reads.
                homeFragment = HomeFragment.newInstance(this, view_line);
                fragment = homeFragment;
                break;
            case 1:
                // 先检查权限
                checkLivePermission();
                break;
            case 2:
                userFragment = UserFragment.newInstance(this);
                fragment = userFragment;
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_container, fragment)
                    .commit();
        }
        // Only the home and user tabs reach the "narrow" call; the go-live tab does not.
        if (index == 0 || index == 2) {
            EventBus.getDefault().post("narrow");
        }
    }

    private void showFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                // Lazily creates the fragment only when switchFragment has not already cached one.
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance(this, view_line);
                }
                fragment = homeFragment;
                break;
            case 1:
                // 先检查权限
                checkLivePermission();
                break;
            case 2:
                if (userFragment == null) {
                    userFragment = UserFragment.newInstance(this);
                }
                fragment = userFragment;
                break;
            default:
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_container, fragment)
                    .commit();
        }
    }

    // 判断麦克风权限
    private void checkLivePermission() {
        // 当前不在直播中
        if (!AppConfig.isInChannel()) {
            // 没有权限的话，先申请
            if (!EasyPermissions.hasPermissions(this, AppConfig.PERMISSION_RECORD_AUDIO)) {
                // Without the permission, a dialog explains the need first, and only its positive
                // button goes on to the request; both paths end in requestPermissions.
                new AlertDialog.Builder(this).setMessage("如果您要使用直播间功能,请在应用设置中开启麦克风权限")
                        .setPositiveButton("去授权", (dialog, which) -> requestPermissions(AppConfig.PERMISSION_RECORD_AUDIO))
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create().show();
            } else {
                // 已有权限，直接请求
                requestPermissions(AppConfig.PERMISSION_RECORD_AUDIO);
            }
        } else {
            // 当前正在直播，则弹框让用户选择关闭直播
            if (exitLivePop == null) {
                // The pop is created once and reused on later taps; its info and type are reset
                // before each show.
                exitLivePop = new ExitLivePop(this, "create");
                exitLivePop.showPopupWindow();
                exitLivePop.setChannelInfo("", "", view_line);
            }
            exitLivePop.setChannelInfo("", "", view_line);
            exitLivePop.setAction("create");
            exitLivePop.showPopupWindow();
        }
    }

    public static void switchFragmentFromTab(MainActivity activity, int index) {
        activity.switchFragment(index);
    }

    public static void showFragmentFromTab(MainActivity activity, int index) {
        activity.showFragment(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregisterSafe(this);
        if (createLivePop != null) {
            createLivePop.onDestroy();
        }
        if (exitLivePop != null) {
            exitLivePop.onDestroy();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RTMMessageBean event) {
        if (event.getCmd().equals(RtmCommand.INVITE_ENTER_CHANNEL)) {
            if (inviteJoinPop == null) {
                inviteJoinPop = new InviteJoinChannelPop(this,
                        event.getParamsBean().getParams_key0(), event.getParamsBean().getChannel_id(), "",
                        view_line,true);
                inviteJoinPop.showPopupWindow();
            }
            inviteJoinPop.updateMessage(event.getParamsBean().getParams_key0(), event.getParamsBean().getChannel_id());
            inviteJoinPop.showPopupWindow();
        }

    }

    /*双击返回*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at t shows the toast and records t. A second press at t+1500 (1500
            // ≤ 2000) clears the session and exits, while one at t+2500 only shows the toast
            // again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.show(this, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().finishAll();
                System.exit(0);
            }
            // Consumes the event, so the default back handling never runs for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求动态权限申请
     */
    private void requestPermissions(String... permissions) {
        // All requested permissions go in one call, and the callbacks below branch on each
        // result's name field.
        RequestHelper.subscribe(new RxPermissions(this), new RequestResultHandler() {
            @Override
            public void onDenied(Permission permission) {
                // A result whose name matches neither constant, such as PERMISSION_WRITE_STORAGE,
                // produces no toast.
                if (permission.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
                    ToastUtils.show(MainActivity.this, "拒绝了权限,如果您要创建直播间请开启权限");
                }else if (permission.name.equals(AppConfig.PERMISSION_READ_STORAGE)){
                    ToastUtils.show(MainActivity.this, "拒绝了权限,如果您要选择音乐请开启权限");
                }
            }

            @Override
            public void onGranted(Permission permission) {
                // Only the PERMISSION_STORAGE grant opens the picker. Its result then flows
                // through FilePickContract.parseResult into permissionLauncher's callback.
                if (permission.name.equals(AppConfig.PERMISSION_READ_STORAGE)){
                    // 请求文件获取
                    permissionLauncher.launch(true);
                } else if (permission.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)){
                    // The create-live pop is created once and shown again on later grants.
                    if (createLivePop == null) {
                        createLivePop = new CreateLiveByPermissionPop(MainActivity.this, view_line);
                        createLivePop.showPopupWindow();
                    }
                    createLivePop.showPopupWindow();
                }

            }

            @Override
            public void onDeniedForever(Permission permission) {
                // The permission pop is created through the static accessors on first use. Its
                // message is set right after the show call, according to which permission was
                // refused.
                if (getPermissionPop(MainActivity.this) == null) {
                    setPermissionPop(MainActivity.this, new PermissionPop(MainActivity.this));
                    getPermissionPop(MainActivity.this).showPopupWindow();
                    notifyPermissionDenied(MainActivity.this, permission);

                }
                getPermissionPop(MainActivity.this).showPopupWindow();
                notifyPermissionDenied(MainActivity.this, permission);

            }
        }, permissions);
    }

    /**
     * The Boolean input is ignored; the intent always comes from
     * ActivityNavigator.fileManagerIntent. parseResult ignores resultCode and returns the intent's
     * data string, or null when no intent came back.
     */
    public class FilePickContract extends ActivityResultContract<Boolean, String> {
        @NonNull
        @org.jetbrains.annotations.NotNull
        @Override
        public Intent createIntent(@NonNull @org.jetbrains.annotations.NotNull Context context, Boolean single) {
            /*自定义的startActivityForResult接口需要把Intent返回*/
            return ActivityNavigator.fileManagerIntent();
        }

        @Override
        public String parseResult(int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent intent) {
            if (intent != null) {
                return intent.getDataString();
            }
            return null;
        }
    }

    public static PermissionPop getPermissionPop(MainActivity host) {
        return host.permissionPop;
    }

    /**
     * Returns the same pop it stores.
     */
    public static PermissionPop setPermissionPop(MainActivity host, PermissionPop permissionPop) {
        host.permissionPop = permissionPop;
        return permissionPop;
    }

    public static void notifyPermissionDenied(MainActivity activity, Permission permission) {
        activity.showPermissionDeniedMessage(permission);
    }

    /**
     * Assumes permissionPop is already set, which onNeverAskAgain ensures before calling. Any
     * other permission leaves the message unchanged.
     */
    private void showPermissionDeniedMessage(Permission permission) {
        if (permission.name.equals(AppConfig.PERMISSION_READ_STORAGE)) {
            // 权限被拒绝了
            permissionPop.setPermissionText("如果您要选择音乐播放,请在应用设置中开启存储权限");
        } else if (permission.name.equals(AppConfig.PERMISSION_RECORD_AUDIO)) {
            permissionPop.setPermissionText("如果您要使用直播间功能,请在应用设置中开启麦克风权限");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String message) {
        // Only "intentFileManager" is handled. It starts the storage request, whose grant opens
        // the file picker.
        if (message.equals("intentFileManager")) {
            requestPermissions(AppConfig.PERMISSION_READ_STORAGE,AppConfig.PERMISSION_WRITE_STORAGE);
        }

    }
}
