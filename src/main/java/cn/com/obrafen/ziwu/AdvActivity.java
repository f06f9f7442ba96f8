/*
 * Shows one splash advertisement passed in through the intent and counts down to close it.
 * loadAdvFromIntent records the impression and posts MSG_SHOW_ADV to messageHandler. The handler
 * picks a video, GIF, still image or locally cached HTML view from the first source URL's suffix,
 * fills it and starts the countdown. The countdown or the skip control posts MSG_ADV_TIMEOUT,
 * which reports through a new AdvTracker and leaves the page, while a click on the ad reports it
 * and hands its link on. Exit goes to MainActivity2, or back to the opener when the intent marks a
 * floating ad.
 */
package cn.com.obrafen.ziwu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obrafen.BaseActivity;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.model.AdvList.AdvItem;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.util.FileUtil;
import cn.com.obrafen.util.ShareUtil;
import cn.com.obrafen.views.widget.FullScreenVideoView;
import cn.com.obrafen.webridge.WBWebView;
import cn.com.obrafen.widget.GifView;
import cn.com.obrafen.ziwu.adv.AdvTracker;
import cn.com.drararel.util.StatisticsHelper;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 开屏广告页
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdvActivity extends BaseActivity {

	/**
	 * Both codes are handled by messageHandler; MSG_ADV_TIMEOUT is sent by the skip control and by
	 * the last countdown step.
	 */
	public static final int MSG_SHOW_ADV = 1;// 显示广告
	public static final int MSG_ADV_TIMEOUT = 2;// 广告播放完毕

	private FullScreenVideoView advVideoView;// 视频广告
	private GifView advGifView;// GIF 广告
	private ImageView advImageView;// 图片广告
	private WBWebView advWebView; // 网页广告
	private TextView skipText;// 跳过

	private AdvItem advItem;
	/**
	 * Cleared in onPause and never set back to true. A timeout that arrives while paused therefore
	 * skips navigation, and onResume navigates instead.
	 */
	private boolean isInForeground = true;// 当前是否activity是否在前台
	private boolean videoStarted = false;// 视频广告是否开始播放
	private String videoPath = "";// 视频广告本地缓存路径

	private Handler countDownHandler;// 倒计时handler
	/**
	 * Replaced in loadAdvFromIntent by the ad's own auto-close value, where 0 falls back to 4.
	 */
	private int autoCloseSeconds = AppConfig.defaultAdvTime;// 倒计时时间
	private int remainingSeconds;// 剩余时间

	@Override
	public void onRetry() {

	}

	@Override
	public String getPageName() {
		return AdvActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("广告Activity");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		setContentView(R.layout.adv_activity);

		advVideoView = (FullScreenVideoView) findViewById(R.id.adv_videoview);
		advGifView = (GifView) findViewById(R.id.adv_gifeview);
		advImageView = (ImageView) findViewById(R.id.adv_image);
		advWebView = (WBWebView) findViewById(R.id.adv_webview);

		skipText = (TextView) findViewById(R.id.adv_activity_skip);
		// The pending countdown step is cancelled first, so it cannot post a second
		// MSG_ADV_TIMEOUT after the skip has sent one.
		skipText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (countDownHandler != null) {
					countDownHandler.removeCallbacksAndMessages(null);
				}
				messageHandler.sendEmptyMessage(MSG_ADV_TIMEOUT);
			}
		});

		loadAdvFromIntent();// 加载广告
		// The HTMLAdv flag stays true for the whole life of the page and is cleared in onDestroy.
		StatisticsHelper.getInstance().setFlag("HTMLAdv", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatisticsHelper.getInstance().setFlag("HTMLAdv", false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isInForeground = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {

			// True only when the page was paused and is coming back, for example after the user
			// left during the ad or the timeout fired in the background. The page then moves on
			// instead of resuming the ad.
			if (isInForeground == false) {
				goToMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广告播完后进入首页
	 */
	private void goToMain() {
		// Without intent extras nothing happens and the page stays open. A floating ad only
		// finishes, returning to its opener; otherwise the home page is started with from_activity
		// set to splash, this page finishes, and the fade transition is applied.
		try {
			if (getIntent() == null || getIntent().getExtras() == null) {
				return;
			}
			if (getIntent().getBooleanExtra("FU_DONG_ADV", false) == true) {// 浮动广告
				finish();
			} else {
				Log.e("AdvActivity", "进入首页");
				Intent i = new Intent(AdvActivity.this, MainActivity2.class);
				i.putExtra("from_activity", "splash");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.alpha_out_1s, R.anim.alpha_in_1s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击广告后进入首页并传递广告链接
	 */
	private void openHomeWithLink(String link) {
		// For a floating ad the link goes back to the opener as the clickAdv extra of a RESULT_OK
		// result. Otherwise it is passed to a new home page under the same key. Without intent
		// extras the click does nothing.
		try {
			if (getIntent() == null || getIntent().getExtras() == null) {
				return;
			}

			if (getIntent().getBooleanExtra("FU_DONG_ADV", false) == true) {// 浮动广告
				Intent intent = new Intent();
				intent.putExtra("clickAdv", link);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
			Log.e("AdvActivity", "进入首页");

			Intent i = new Intent(AdvActivity.this, MainActivity2.class);
			i.putExtra("from_activity", "splash");
			i.putExtra("clickAdv", link);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.alpha_out_1s, R.anim.alpha_in_1s);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the AdvItem stored under IN_APP_ADV; if it is missing or of another type, nothing is
	 * shown and no countdown starts. Otherwise the impression is reported before display, and
	 * display is posted to messageHandler rather than done inline.
	 */
	private void loadAdvFromIntent() {
		try {

			if (getIntent() == null || getIntent().getExtras() == null) {
				return;
			}

			Object obj = getIntent().getExtras().getSerializable(
					"IN_APP_ADV");
			if (obj instanceof AdvItem) {
				advItem = (AdvItem) obj;
			} else {
				return;
			}
			// 上报广告展示
			ArticleUtils.trackImpression(advItem.convertToArticleItem(), this);

			autoCloseSeconds = advItem.getAutoClose();// 倒计时时间
			if (autoCloseSeconds == 0) {
				autoCloseSeconds = 4;
			}

			messageHandler.sendEmptyMessage(MSG_SHOW_ADV);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Handler is created while the activity is built on the main thread, so both messages run
	 * on the UI thread, where views may be changed.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_ADV:
				// With no sources nothing is displayed, but the countdown still runs, so the page
				// closes by itself.
				if (advItem == null || advItem.getSourceList() == null
						|| advItem.getSourceList().isEmpty()) {
                    startCountDown();
					return;
                }
				// Only the first source is used, and its URL suffix, matched case-sensitively,
				// picks the view. Anything not ending in .mp4, .gif, .png, .jpg or .jpeg is
				// treated as an HTML page cached on disk.
				if (advItem.getSourceList().get(0).getUrl().endsWith(".mp4")) {
					HttpProxyCacheServer proxy = getVideoProxy();
					// The video plays from the shared caching proxy's local URL, so the file is
					// cached while it streams.
					videoPath = proxy.getProxyUrl(advItem.getSourceList().get(0).getUrl());
					videoStarted = true;
					advVideoView.setVideoPath(videoPath);
					advVideoView.start();
					advVideoView.setVisibility(View.VISIBLE);
					advVideoView.setFocusable(true);
					advVideoView.setFocusableInTouchMode(true);

					advWebView.setVisibility(View.GONE);

					// Any touch event, not only a tap, reports a click and opens the link;
					// returning false lets the view handle the event as well.
					advVideoView.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							// 统计广告点击
							ArticleUtils.trackAdvClick(advItem.convertToArticleItem(), AdvActivity.this);
							openHomeWithLink(advItem.getSourceList().get(0)
									.getLink());
							return false;
						}
					});

					advVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						// Returning true marks the playback error as handled, so VideoView shows
						// no error dialog and the countdown is left to close the page.
						@Override
						public boolean onError(MediaPlayer mediaPlayer, int i,
								int i1) {
                            return true;
						}
					});

				} else if (advItem.getSourceList().get(0).getUrl()
						.endsWith(".gif")) {
					advGifView.setVisibility(View.VISIBLE);

					CommonApplication.imageLoader.loadImage(advGifView, advItem
							.getSourceList().get(0).getUrl());

					advGifView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 统计广告点击
							ArticleUtils.trackAdvClick(advItem.convertToArticleItem(), AdvActivity.this);
							openHomeWithLink(advItem.getSourceList().get(0)
									.getLink());
						}
					});
				} else if (advItem.getSourceList().get(0).getUrl()
						.endsWith(".png")
						|| advItem.getSourceList().get(0).getUrl()
								.endsWith(".jpg")
						|| advItem.getSourceList().get(0).getUrl()
								.endsWith(".jpeg")) {
					advImageView.setVisibility(View.VISIBLE);
					CommonApplication.imageLoader.loadImage(advImageView, advItem
							.getSourceList().get(0).getUrl());
					advImageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 统计广告点击
							ArticleUtils.trackAdvClick(advItem.convertToArticleItem(), AdvActivity.this);
							openHomeWithLink(advItem.getSourceList().get(0)
									.getLink());
						}
					});

				} else {
					// 读取本地缓存的网页内容并显示
					String url = advItem.getSourceList().get(0).getUrl();
					String shareCachePath = ShareUtil.getCacheKey(url);
					String basePath = "file://"
							+ FileUtil.getDirPath(shareCachePath) + "/";
					String index = FileUtil.getFileName(url);
					String path = FileUtil.getDirPath(shareCachePath)
							+ "/" + index;

					advWebView.loadDataWithBaseURL(basePath,
							readFileToString(path), "text/html", "utf-8", null);

					// Every navigation the page starts counts as a click. Returning true keeps the
					// WebView from loading it and hands the URL on instead.
					advWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							// 统计广告点击
							ArticleUtils.trackAdvClick(
									advItem.convertToArticleItem(), AdvActivity.this);
							openHomeWithLink(url);
							return true;
						}
					});
				}
				// Reached for every media type once its view is set up.
				startCountDown();
				break;

			// The tracker is stored in the shared MyApplication field, and the delayed runnable
			// below reads it from there, so it can report after this page has finished.
			case MSG_ADV_TIMEOUT:
				MyApplication.advTracker = new AdvTracker(
						AdvActivity.this);
				MyApplication.advTracker.report();
				int random = randomDelay();
				// random is 0 to 99, so the follow-up report fires 5000 to 9950 ms later; for
				// example, 20 gives 5000 + 20 * 50 = 6000 ms.
				int delayTime = 5000 + random * 50;
				messageHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						MyApplication.advTracker.reportDelayed("delay");
					}
				}, delayTime);

				// While paused, navigation is left to onResume.
				if (isInForeground == true) {
					goToMain();
				}
				break;
			}
		}
	};

	/**
	 * 启动倒计时
	 */
	private void startCountDown() {
		// remainingSeconds counts down from autoCloseSeconds, one step per second. With 4 the
		// label goes 4s, 3s, 2s, 1s, 0s, and the timeout is sent at the 0s step, 4 seconds after
		// the start.
		countDownHandler = new Handler();
		remainingSeconds = autoCloseSeconds;
		skipText.setText(remainingSeconds + "s 跳过");

		countDownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipText.setText(--remainingSeconds + "s 跳过");
                if (remainingSeconds == 0) {
                    messageHandler
                            .sendEmptyMessage(AdvActivity.MSG_ADV_TIMEOUT);
                    // The runnable is not posted again, so the chain ends once the timeout is
                    // sent.
                    countDownHandler.removeCallbacks(this);
                } else {
                    countDownHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
	}

	private int randomDelay() {
		// Math.random() is below 1, so the result is 0 to 99 inclusive.
		int result = (int) (Math.random() * 100);
		return result;
	}

    /**
     * 读取文件内容
     *
	 * @param filePath
	 *            要读取的文件路径
	 */
	private String readFileToString(String filePath) {
		// Decodes the file as UTF-8 in chunks of 1024 chars. If the file cannot be opened, the
		// stream stays null, building the reader then fails inside the second try, and an empty
		// string is returned. A read error returns whatever was read before it.
		File file = new File(filePath);
		BufferedInputStream bis = null;
		StringBuffer sb = new StringBuffer();
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
			char[] buf = new char[1024];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				sb.append(String.valueOf(buf, 0, len));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the buffered and file streams it wraps.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 获取本地代理服务
	 */
	private HttpProxyCacheServer getVideoProxy() {
		// The proxy comes from CommonApplication and is built from the application context, not
		// from this activity.
		HttpProxyCacheServer mP2pCacheHelper = CommonApplication.getProxy(
				getApplicationContext());
		return mP2pCacheHelper;
	}
}
