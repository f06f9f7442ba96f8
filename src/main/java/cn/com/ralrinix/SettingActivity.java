/*
 * Shows the settings screen. onCreate reads the stored auto-loop and Wi-Fi autoplay flags before
 * the views are built, so the two switches start in their saved state, and each switch change is
 * written straight back through CacheUtil. The subscription label comes from the book status kept
 * by UserDataHelper and is refreshed on every resume. On resume, when a user is stored, the
 * profile is fetched asynchronously and the callback fills userProfile, which the subscription
 * action needs before it can open its dialog. With no stored user, that action opens the login
 * screen instead.
 */
package cn.com.ralrinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.util.CacheUtil;
import cn.com.obrafen.widget.EvaSwitchBar;
import cn.com.obrafen.widget.BookDialog;
import cn.com.drararel.model.Entry;
import cn.com.drararel.util.UserDataHelper;
import cn.com.drararel.util.AppUtils;
import cn.com.drararel.util.PreferenceHelper;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.model.UserProfile;

import java.io.File;

import cn.com.drararel.util.DateFormatter;

public class SettingActivity extends Activity implements View.OnClickListener,
		EvaSwitchBar.OnChangeListener {
	private EvaSwitchBar wifiAutoVideoSwitch, autoLoopSwitch;
	private TextView versionView;
	private Context context;
	private UserProfile userProfile;
	private boolean canBook = true;
	private TextView bookSingleView;
	// 自动轮播开关
	private boolean autoLoop = true;
	// WiFi下自动播放视频开关
	private boolean wifiAutoVideo = true;
	private boolean autoFlag = true;

	/**
	 * Must run before initViews, because initViews sets the switches from these fields.
	 */
	private void loadSettings() {
		autoLoop = CacheUtil.isAutoLoop(this);
		wifiAutoVideo = CacheUtil.isWifiAutoVideo(this);
		autoFlag = CacheUtil.getAutoFlag(this);
	}

	// 递归删除缓存
	private boolean deleteRecursively(File dir) {
		// Works depth-first and stops at the first child that can't be deleted, returning false so
		// the parent stays in place. A plain file skips the loop and is deleted directly.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}
	private void initViews() {
		if (AppConfig.getAppId() == 20) {
			findViewById(R.id.setting_iweekly_gone).setVisibility(
					View.GONE);
		}
		findViewById(R.id.setting_back).setOnClickListener(this);
		bookSingleView = (TextView) findViewById(R.id.setting_book_single);
		bookSingleView.setOnClickListener(this);
		// Runs only after bookSingleView has been looked up, since updateBookStatus writes its
		// text.
		updateBookStatus();
		findViewById(R.id.setting_get_book_single)
				.setOnClickListener(this);
		findViewById(R.id.setting_auto_loop)
				.setOnClickListener(this);
		findViewById(R.id.setting_wifi_auto_vedio)
				.setOnClickListener(this);
		findViewById(R.id.settings_recommend)
				.setOnClickListener(this);
		findViewById(R.id.nomal_question).setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.setting_version);
		showVersion();
		autoLoopSwitch = (EvaSwitchBar) findViewById(R.id.auto_loop_switch);
		// Both switches start from the values that loadSettings read from CacheUtil.
		autoLoopSwitch.setChecked(autoLoop);
		wifiAutoVideoSwitch = (EvaSwitchBar) findViewById(R.id.wifi_auto_vedio_switch);
		wifiAutoVideoSwitch.setChecked(wifiAutoVideo);
		autoLoopSwitch.setOnChangeListener(this);
		wifiAutoVideoSwitch.setOnChangeListener(this);
	}

	private void loadUserInfo() {
		// The request uses the stored uid and token. The answer arrives later in onResult, so
		// userProfile stays null until then.
		UserApi.getInstance(this).loadUserProfile(AppUtils.getUid(this),
				AppUtils.getToken(this),
				new EntryCallback() {

					@Override
					public void onResult(Entry data) {
						// An answer that carries an error code is still stored here. onResume sees
						// the non-zero code and asks again.
						userProfile = (UserProfile) data;
					}
				});
	}

	private void updateBookStatus() {
		// Status "1" means already subscribed. The label then shows the end date, or the no-time
		// text when the stored end time is 0, and canBook is cleared. Any other status, including
		// an empty one, shows the plain subscribe label.
		if (UserDataHelper.getBookStatus(this).equals(
				"1")) {
			if (UserDataHelper.getBookEndTime(this) == 0) {
				bookSingleView.setText(R.string.book_already_no_time);
			} else {
				bookSingleView.setText(String.format(getString(R.string.book_already),
						DateFormatter.format(UserDataHelper.getBookEndTime(this))));
			}
			canBook = false;
		} else {
			bookSingleView.setText(R.string.book);
			canBook = true;
		}
	}

	private void onBookClick() {
		if (PreferenceHelper.getUser(this) == null) {
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
		} else {
			// If the profile hasn't arrived yet, the click does nothing.
			if (userProfile != null) {
				new BookDialog(this, userProfile.getBookInfo());
			}
		}
	}

	// 推荐朋友
	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type steers the chooser toward mail apps. The HTML text is converted
		// to styled text before it is attached.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.preference_recommend_subject));
		intent.putExtra(Intent.EXTRA_TEXT,
				Html.fromHtml(getString(R.string.preference_recommend_text)));
		startActivity(intent);
	}

	// 显示版本信息
	private void showVersion() {
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			// The label is the app name, a space, then versionName. Any appMode other than 0 adds
			// the test-build suffix.
			String versionName = info.applicationInfo.loadLabel(manager) + " "
					+ info.versionName;
			if (AppConfig.appMode != 0) {
				// 表示为测试版
				versionName += "（测试版）";
			}
			versionView.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}

	}

	/**
	 * Deletes the cache directory itself along with its content through deleteRecursively. The
	 * returned flag is not checked, and any exception is only printed.
	 */
	private void clearCache() {
		try {
			File file = this.context.getCacheDir();
			if (file != null && file.isDirectory()) {
				deleteRecursively(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChange(EvaSwitchBar view, boolean checked) {
		// Each switch saves its new state at once, so loadSettings picks it up the next time the
		// screen is created.
		if (view.getId() == R.id.auto_loop_switch) {
			CacheUtil.setAutoLoop(this, checked);
		} else if (view.getId() == R.id.wifi_auto_vedio_switch) {
			CacheUtil.setWifiAutoVideo(this, checked);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.setting_book_single) {
			if (canBook) {
			}
		} else if (v.getId() == R.id.setting_get_book_single) {
			onBookClick();
		} else if (v.getId() == R.id.setting_auto_loop
				|| v.getId() == R.id.setting_wifi_auto_vedio) {
		} else if (v.getId() == R.id.settings_recommend) {
			share();
		} else if (v.getId() == R.id.nomal_question) {
		} else if (v.getId() == R.id.setting_back) {
			// Finishing leads to onPause, where the slide-down exit animation is set.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first so that initViews can find its views, and loadSettings must
		// fill the fields before initViews reads them.
		setContentView(R.layout.activity_setting);
		loadSettings();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set on every pause, not only when the screen finishes.
		overridePendingTransition(R.anim.hold, R.anim.down_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume, so a status changed while away, such as after logging in, is
		// shown.
		updateBookStatus();
		// The profile loads on the first resume, and again after a login or an error answer.
		if (PreferenceHelper.getUser(this) != null
				&& (userProfile == null || userProfile.getError().getCode() != 0)) {
			loadUserInfo();
		}
	}
}
