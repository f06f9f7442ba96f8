/*
 * Drives the launch screen. initData opens trace events, sets the splash layout and, on first
 * launch only, imports saved favorites on a worker thread. initLayout sends an asynchronous
 * request and stores the reply's "query" field in CommonApplication.appKey. The ad path enters
 * through showAdvPics: it opens a link, hands an image ad to AdvActivity, or falls back to
 * showRuBanAdv, which looks for a usable RU_BAN ad. When no ad is usable, startAdvFlow shows the
 * default splash and posts startMainActivity. The isActive flag, cleared in finish, stops these
 * delayed callbacks from starting the main screen once the splash has gone.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.CommonSplashActivity;
import cn.com.obrafen.api.TagInfoOperate;
import cn.com.obrafen.data.cache.EntryResolver;
import cn.com.obrafen.db.ArticleCache;
import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.BitmapUtil;
import cn.com.obrafen.util.CacheUtil;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.Logger;
import cn.com.obrafen.ziwu.model.FavoriteItem;
import cn.com.obrafen.ziwu.adv.AdvTracker;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.util.TraceManager;
import cn.com.drararel.model.Entry;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends CommonSplashActivity {

	/**
	 * Length of the shake animation; the delayed starts in startAdvFlow wait this plus 1000 ms, so
	 * 4000 ms.
	 */
	public static final int SPLASH_DELAY_MS = 3000;
	private static final int[] SPLASH_IMAGES = { R.drawable.splash1,
			R.drawable.splash2, R.drawable.splash3, R.drawable.splash4,
			R.drawable.splash5, R.drawable.splash6 };
	private Bitmap splashBitmap;
	private ImageView splashImage;
	private Handler shakeHandler = new Handler();
	/**
	 * The shake animates from 0 to plus or minus this value.
	 */
	public int shakeDistance = 200;
	/**
	 * Cleared in finish; every delayed or animated start of the main screen checks it first.
	 */
	private boolean isActive = true;
	private ArrayList<FavoriteItem> favoriteList;
	/**
	 * Set in initData, so finish closes the "Splash" trace only if initData opened it.
	 */
	private boolean splashShown = false;

	private void showBitmap(Bitmap bitmap) {
		int sourceWidth = bitmap.getWidth(), sourceHeight = bitmap.getHeight();
		int scaledWidth = sourceWidth * MyApplication.screenHeight / sourceHeight;
		splashImage.setImageBitmap(bitmap);
	};

	/**
	 * Opens AdvActivity with "splash" as from_activity and the ad under IN_APP_ADV. It finishes
	 * this screen first, which clears isActive, so any delayed start already posted does nothing.
	 */
	private void isAdvReady(AdvList.AdvItem item) {
		System.out.println("开机");
		try {
			Intent it = new Intent(SplashActivity.this, AdvActivity.class);
			it.putExtra("from_activity", "splash");
			it.putExtra("IN_APP_ADV", item);
			finish();
			startActivity(it);
			overridePendingTransition(R.anim.alpha_out_1s, R.anim.alpha_in_1s);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the bundled splash drawable and returns true, so the cached-app-info branch in
	 * startAdvFlow always posts its delayed start and returns.
	 */
	private boolean showDefaultSplash(String url) {
		// 显示默认开机图
		Bitmap bitmap = BitmapUtil.readBitmap(this, R.drawable.splash);
		showBitmap(bitmap);
		return true;
	}

	/**
	 * 显示入版广告；没有可显示的广告时显示默认开机图
	 */
	private void showRuBanAdv() {
		// Each guard below sends a missing or empty RU_BAN list straight to the default splash.
		if (!(advList instanceof AdvList)) {
			startAdvFlow();
			return;
		}
		if (advList == null) {
			startAdvFlow();
			return;
		}
		if (!ListUtils.containsKey(advList.getAdvMap(), AdvList.RU_BAN)) {
			startAdvFlow();
			return;
		}
		List<AdvList.AdvItem> list = advList.getAdvMap().get(AdvList.RU_BAN);
		if (!ListUtils.isNotEmpty(list)) {
			startAdvFlow();
			return;
		}
		// Items are tried in list order and the first usable one wins; items failing isAdvValid
		// are skipped.
		for (AdvList.AdvItem item : list) {
            if (!isAdvValid(item))
                continue;
            // Only the first source's URL is examined; a valid item with any other ending ends the
            // whole scan at once instead of moving on to the next item.
            if (!item.getSourceList().get(0).getUrl().endsWith(".jpg")
                    && !item.getSourceList().get(0).getUrl().endsWith(".mp4")
                    && !item.getSourceList().get(0).getUrl().endsWith(".zip")
                    && !item.getSourceList().get(0).getUrl().endsWith(".gif")
                    && !item.getSourceList().get(0).getUrl().endsWith(".png")) {
                // 只支持jpg, mp4, zip, gif, png格式
                startAdvFlow();
                return;
            }
            // Show type 0 needs only a non-empty URL. Types 1 and 3 also need the file already
            // downloaded and a non-empty file name. Any other type, such as 2, is skipped.
            if (item.getShowType() == 0) {
                if (!TextUtils.isEmpty(item.getSourceList().get(0)
                        .getUrl())) {// showType为0时，校验URL是否为空
                    isAdvReady(item);
                    return;
                }
            } else if (item.getShowType() == 1 || item.getShowType() == 3) {
                String path = item.getSourceList().get(0).getUrl();
                if (!TextUtils.isEmpty(path) && FileUtil.isDownloaded(path)
                        && !TextUtils.isEmpty(FileUtil.getFileName(path))) {
                    isAdvReady(item);
                    return;
                }
            }
        }
		// Reached when no item qualified.
		startAdvFlow();
	}

	/**
	 * 显示默认开机图，延时后进入主界面
	 */
	private void startAdvFlow() {

		try {
			TagInfoOperate operate = new TagInfoOperate();
			// Only a cached entry that is a TagInfoList with at least one TagInfo takes the first
			// branch; its first TagInfo supplies the splash property.
			Entry cache = EntryResolver.getInstance(this).getEntry(operate, "", "", "1", "",
					TagInfoOperate.TagType.APP_INFO);
			if (cache instanceof TagInfoList) {
				TagInfoList list = (TagInfoList) cache;
				if (ListUtils.isNotEmpty(list.getList())) {
					TagInfoList.TagInfo info = list.getList().get(0);
					if (showDefaultSplash(info.getAppProperty().getSplash())) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (isActive)
									startMainActivity();
							}
						}, SPLASH_DELAY_MS + 1000);
						return;
					}
				}
			}
			// 如果默认开机图找不到，采用原来逻辑
			initAnalytics();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isActive)
						startMainActivity();
				}
			}, SPLASH_DELAY_MS + 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initAnalytics() {
		int index = new Random().nextInt(SPLASH_IMAGES.length)
				% SPLASH_IMAGES.length;
		Bitmap bitmap = BitmapUtil.readBitmap(this, R.drawable.splash);
		showBitmap(bitmap);

	}

	/**
	 * Picks a direction at random and animates over SPLASH_DELAY_MS with an accelerating curve;
	 * startMainFlow runs at the end only while the screen is still active.
	 */
	private void startShakeAnimation() {

		int movement = shakeDistance;
		// nextInt(2) yields 0 or 1, so the shake goes to +200 or -200 with the default distance.
		int random = new Random().nextInt(2) % 2;
		if (random == 0)
			movement = shakeDistance;
		else
			movement = -shakeDistance;
		ValueAnimator Animator = ValueAnimator.ofInt(new int[] { 0, movement });
		Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (isActive && animation.getAnimatedValue() instanceof Integer) {
					int currentPosition = ((Integer) animation.getAnimatedValue()).intValue();
				}
			}
		});
		Animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator anim) {
				if (isActive)
					startMainFlow();
			}
		});
		Animator.setDuration(SPLASH_DELAY_MS);
		Animator.setInterpolator(new AccelerateInterpolator());
		Animator.start();
	}

	private void startMainFlow() {

		// The tracker is kept in a static field of MyApplication, so it outlives this activity.
		MyApplication.advTracker = new AdvTracker(this);
		MyApplication.advTracker.report();
		// This 7000 ms follow-up report does not check isActive, so it still runs after the splash
		// has finished.
		shakeHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				MyApplication.advTracker.reportDelayed("delay");
			}
		}, 7000);
		startMainActivity();
	};

	@Override
	protected void showAdvPics(ArrayList<String> bitmapList, AdvList.AdvItem item) {
		// A targetUri from the parent class takes priority and is opened with an empty
		// ArticleItem.
		try {
			if (targetUri != null)
				ActivityRouter.openLink(this, targetUri.toString(),
						new Entry[] { new ArticleItem() }, null);
			else if (ListUtils.isNotEmpty(bitmapList)) {
				// The gif test reads the first downloaded path, while the png, jpg and jpeg tests
				// read the ad's first source URL; any other type goes to the parent's handling.
				if (bitmapList.get(0).endsWith(".gif")
						|| item.getSourceList().get(0).getUrl()
								.endsWith(".png")
						|| item.getSourceList().get(0).getUrl()
								.endsWith(".jpg")
						|| item.getSourceList().get(0).getUrl()
								.endsWith(".jpeg")) {
					if (isAdvValid(item)) {
						isAdvReady(item);
					} else {
						showRuBanAdv();
					}
				} else {
					super.showAdvPics(bitmapList, item);
				}
			} else {
				showRuBanAdv();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRetry() {

	}

	@Override
	public String getPageName() {
		return SplashActivity.class.getName();
	}

	@Override
	public void finish() {
		// Cleared before the parent finishes, so callbacks that fire afterwards see the screen as
		// inactive.
		isActive = false;
		if (splashShown) {
			TraceManager.getInstance().trace("Splash", false);
		}
		super.finish();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void initLayout() {

		// On success the body is parsed as JSON and its "query" field is stored in
		// CommonApplication.appKey; optString gives "" when the field is absent, and a body that
		// is not JSON is only logged.
		OkGo.<String>get("http://ip-api.com/json/?lang=zh-CN")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(com.lzy.okgo.model.Response<String> response) {
						if (!TextUtils.isEmpty(response.body())) {
							String ret = response.body();
							try {
								JSONObject obj = new JSONObject(ret);
								String cip = obj.optString("query");
								System.out.println("cip=" + cip);
								CommonApplication.appKey = cip;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(com.lzy.okgo.model.Response<String> response) {
						super.onError(response);
					}
				});
	}

	@Override
	protected void initData() {

		try {
			// Set before anything else, so finish ends the "Splash" trace even if later steps
			// throw.
			splashShown = true;
			TraceManager.getInstance().trace("LaunchApp", true);
			TraceManager.getInstance().trace("Splash", true);
			setContentView(R.layout.splash);
			splashImage = (ImageView) findViewById(R.id.splash_load);
			// The first-launch mark is written before the thread starts, so the import runs at
			// most once, even if it fails.
			if (CacheUtil.isFirstLaunch(this)) {
				// app首次加载解析旧数据本地保存
				CacheUtil.setFirstLaunched(this);
				new Thread() {
					@Override
					public void run() {
						initApp();
					}
				}.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread. It reads an ArrayList of FavoriteItem serialized in
	 * files/favorite/favorite.data and saves each entry to ArticleCache as an ArticleItem of type
	 * 1, with the item's image as its thumbnail. A missing or unreadable file is only logged.
	 */
	public void initApp() {
		ArticleCache cache = ArticleCache.getInstance(this);
		final String DIRPATH = getFilesDir().getAbsolutePath() + File.separator
				+ "favorite";
		File file = new File(DIRPATH);
		if (!file.exists()) {
			file.mkdir();
		}
		final String filePath = DIRPATH + File.separator + "favorite.data";// 收藏实体存取路径
		ObjectInputStream outStream = null;
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(filePath);
			outStream = new ObjectInputStream(fileStream);
			Object obj = null;
			if ((obj = outStream.readObject()) != null) {
				favoriteList = (ArrayList<FavoriteItem>) obj;
			}
			if (ListUtils.isNotEmpty(favoriteList)) {
				synchronized (favoriteList) {
					// Entries are saved from last to first.
					for (int i = favoriteList.size() - 1; i >= 0; i--) {
						FavoriteItem item = favoriteList.get(i);
						ArticleItem aItem = new ArticleItem();
						// The id goes through ListUtils.toInt with 0 as the fallback value.
						aItem.setArticleId((ListUtils.toInt(item.getId(), 0)));
						aItem.setTitle(item.getTitle());
						aItem.setSlateLink(item.getLink());
						aItem.getProperty().setType(1);
						aItem.setDesc(item.getDesc());
						ArticleItem.Picture pi = new ArticleItem.Picture();
						pi.setUrl(item.getImageUrl());
						aItem.getThumbList().add(pi);
						cache.saveArticle(aItem, "0", false);
					}
				}
			}
		} catch (FileNotFoundException e) {
			Logger.log("loadFavoriteEntries " + e.getMessage());
		} catch (IOException e) {
			Logger.log("loadFavoriteEntries " + e.getMessage());
		} catch (ClassNotFoundException e) {
			Logger.log("loadFavoriteEntries " + e.getMessage());
		} finally {
			// Closing the ObjectInputStream also closes the file stream beneath it, so the file
			// stream is closed directly only when the object stream was never built, for example
			// when reading its header failed.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled and memory released only when one is held.
		if (splashBitmap != null) {
			splashBitmap.recycle();
			splashBitmap = null;
			MyApplication.releaseMemory();
		}
	}
}
