/*
 * Application class that sets up process-wide services. attachBaseContext initializes Sophix hot
 * patching and asks for new patches before onCreate runs. onCreate then initializes AppConfig and
 * UserIdHelper, fills the inherited class fields, configures OkGo, Universal Image Loader and
 * push, and starts a thread that stores the last known city and province. The static advTracker is
 * shared with AdvActivity, and the gallery placeholder bitmap is decoded on first use.
 */
package cn.com.obrafen.ziwu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.StrictMode;
import android.text.TextUtils;

import cn.com.obrafen.push.PushManager;
import cn.com.obrafen.util.AppConfig;
import cn.com.obrafen.util.VersionUtil;
import cn.com.obrafen.views.ViewsApplication;
import cn.com.obrafen.ziwu.adv.AdvTracker;

import cn.com.ralrinix.util.UserIdHelper;

import cn.com.obrafen.model.ArticleItem;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.meituan.android.walle.WalleChannelReader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends ViewsApplication {

	public static Bitmap galleryEmptyBitmap; // 图集默认图片
	private static final int MAX_DISK_CACHE = 100 * 1024 * 1024;
	public static AdvTracker advTracker; //广告上报
	public static final int SOURCE_ID = 20;
	public static final int IMAGE_CACHE_SIZE   = 10*1024*1024;
	/**
	 * Passed with SOURCE_ID to both AppConfig.init and UserIdHelper.init in onCreate.
	 */
	public static int sourceType = 0;

	@Override
	protected void attachBaseContext(Context base) {
		// Patching is set up here, ahead of onCreate, using the app version from the second entry
		// of VersionUtil's version info. New patches are queried only after initialize has run.
		super.attachBaseContext(base);
		// 初始化Sophix热修复
		SophixManager.getInstance().setContext(this)
				.setAppVersion(VersionUtil.getInstance().getVersionInfo(this)[1])
				.setAesKey(null)
				.setEnableDebug(false)
				.setPatchLoadStatusStub(new PatchLoadStatusListener() {
					@Override
					public void onLoad(int mode, int code, String info, int handlerCost) {
						// Only code 13 leads to an action, clearing locally stored patches; every
						// other code is ignored.
						if (code == 1) {
						} else if (code == 12) {
						} else if (code == 13) {
							// 清空本地补丁
							SophixManager.getInstance().cleanPatches();
						} else {
						}
					}
				}).initialize();

		//查询并加载新补丁
		SophixManager.getInstance().queryAndLoadNewPatch();
	}
	/**
	 * 获取上次的位置
	 */
	@SuppressLint("MissingPermission")
	public Address getLastKnownAddress(Context context) {
		// Only enabled providers are asked for their last fix. When both have one, the newer by
		// getTime wins and a tie goes to GPS; for example, GPS at time 1000 and network at 2000
		// picks the network fix. With no fix at all, null is returned.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location netLocation = null;
		if (isNetworkEnabled(locationManager)) {
			netLocation = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		Location gpsLocation = null;
		if (isGpsEnabled(locationManager)) {
			gpsLocation = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (gpsLocation != null || netLocation != null) {
			if (gpsLocation != null && netLocation != null) {
				if (gpsLocation.getTime() < netLocation.getTime()) {
					return getAddressFromLocation(context, netLocation);
				} else {
					return getAddressFromLocation(context, gpsLocation);
				}
			} else {
				if (gpsLocation == null) {
					return getAddressFromLocation(context, netLocation);
				} else {
					return getAddressFromLocation(context, gpsLocation);
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * 反向解析地址信息
	 */
	private Address getAddressFromLocation(Context context, Location location) {
		// The geocoder is asked for at most one result, so the loop leaves that single entry. A
		// null location, an empty result or a geocoder exception yields null.
		List<Address> addrs = null;
		try {
			if (location != null) {
				Geocoder geocoder = new Geocoder(context,
						Locale.getDefault());
				addrs = geocoder.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Address returnAddress = null;
		if (addrs != null && addrs.size() > 0) {
			for (int i = 0; i < addrs.size(); i++) {
				Address address = addrs.get(i);
				returnAddress = address;
			}
		}
		return returnAddress;
	}

	/**
	 * 是否开启了GPS定位
	 */
	private boolean isGpsEnabled(LocationManager locationManager) {
		boolean isOpenGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isOpenGPS;
	}

	/**
	 * 是否开启了网络定位
	 */
	private boolean isNetworkEnabled(LocationManager locationManager) {
		boolean isOpenGPS = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return isOpenGPS;
	}

	@Override
	public void initChannel() {
		try {
			// If the channel cannot be read, the exception is logged and channel keeps its earlier
			// value. The checks below then turn an empty value into bbwc and m91 into 91.
			channel = WalleChannelReader.getChannel(getApplicationContext());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (TextUtils.isEmpty(channel)) {
			channel = "bbwc";
		} else if (channel.equals("m91")) {
			channel = "91";
		}
	}

	/**
	 * 取图集默认图片
	 */
	public static Bitmap getGalleryEmptyBitmap() {
		// Decoded from resources once and cached in the static field, so later calls return the
		// same Bitmap.
		if (galleryEmptyBitmap == null) {
			galleryEmptyBitmap = BitmapFactory.decodeResource(appContext.getResources(),
					R.drawable.bg_gallery_empty);
		}

		return galleryEmptyBitmap;
	}

    /**
     * 初始化OkGo网络请求
     */
    private void initOkGo(){
        // Requests are logged with full bodies under the OkGo tag. Read, write and connect
        // timeouts are 60 seconds each, and cookies sit in OkGo's database-backed store, so they
        // outlast the process.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //请求日志
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(java.util.logging.Level.INFO);
        builder.addInterceptor(loggingInterceptor);
		builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
		builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
		//连接超时时间设置，60秒
		builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new com.lzy.okgo.cookie.CookieJarImpl(new com.lzy.okgo.cookie.store.DBCookieStore(this)));

		// Response caching is turned off, and failed requests are retried up to 3 times.
		OkGo.getInstance()
				.init(this)
				.setOkHttpClient(builder.build())
				.setCacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
				.setCacheTime(-1L)
				.setRetryCount(3);
    }
	@Override
	public void onCreate() {
		super.onCreate();

		// Both helpers get the same SOURCE_ID and sourceType, before any other service is set up.
		AppConfig.init(SOURCE_ID,sourceType);
		UserIdHelper.init(SOURCE_ID,sourceType);

		// Assigns the inherited class fields to this app's model, list and activity classes.
		itemClass = ArticleItem.class;
		listClass = cn.com.obrafen.model.TagArticleList.class;
		mainActivityClass = MainActivity2.class;
		activityClass = ArticleGalleryActivity.class;
		splashActivityClass = SplashActivity.class;

		initOkGo();

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

		// 图片加载配置
		File cacheDir = StorageUtils.getOwnCacheDirectory(MyApplication.this,
				"imageloader/Cache");
		// Images are cached in the app's own imageloader/Cache directory. The memory cache holds
		// 2097152 bytes (2 MB) with frequency-based eviction, and decoding targets at most
		// 480x800. Three threads load in LIFO order, so the newest request goes first, and
		// downloads use a 5 s connect and 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().memoryCache(
						new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2097152)).memoryCacheSize(2097152)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheFileCount(100)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
		PushManager.getInstance(getApplicationContext()).init(getApplicationContext());

		// The geocoder looks the fix up over the network, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When no address is found, getLastKnownAddress returns null and the call on it
				// throws. The empty catch then leaves city and province as they were.
				try {
					// 获取地址信息
					Address address = getLastKnownAddress(getApplicationContext());
					city = address.getLocality();
					province = address.getAdminArea();
				} catch (Exception e) {
				}
			}
		}).start();
	}

}
