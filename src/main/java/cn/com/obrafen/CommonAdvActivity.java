/*
 * Shows a full-screen splash advertisement, then opens the main activity. onCreate reads a picture
 * list and an AdvList.AdvItem from the extras, and goes straight to the main activity if either is
 * missing. Otherwise initAdvViews wires the skip text and ad click, records the impression, and
 * playEffect runs one of three effects from EFFECT_TYPES. Auto-close timers, animation ends, the
 * skip countdown and the skip tap can each call enterMain, and its canEnterMain flag lets only the
 * first call start the main activity.
 */
package cn.com.obrafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.obrafen.model.AdvList;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.util.ActivityRouter;
import cn.com.obrafen.util.ArticleUtils;
import cn.com.drararel.util.ListUtils;
import cn.com.drararel.model.Entry;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommonAdvActivity extends BaseActivity {
	/** ibb 效果 */
	public static final int IBB_DELAY_MS = 1000;
	/** iLohas效果 */
	public static final int ILOHAS_DELAY_MS = 2000;
	/** 默认 延迟时间*/
	public static final int DEFAULT_DELAY_MS = 2000;

	/**
	 * Code reads these by position, so index 0 (ibb), 1 (ilohas) and 2 (iweekly) must keep this
	 * order.
	 */
	public static final List<String> EFFECT_TYPES = new ArrayList<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("ibb");
			add("ilohas");
			add("iweekly");
		}
	};

	private ImageView advImage;
	private ViewFlipper flipper;
	private TextView skipText;
	private ArrayList<String> picList;
	private AdvList.AdvItem advItem;

	/** false：当前activity已经跳转首页 */
	private boolean canEnterMain = true;
	/**
	 * Message 100 is posted by the ilohas effect one second after its zoom ends.
	 */
	private Handler enterMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				enterMain();
				break;
			}
		}
	};
	private int countdown; // 广告倒计时
	private Handler countdownHandler; // 广告倒计时

	/**
	 * Index of the flipper child that is currently fading in; it starts at 0 and is advanced by
	 * fadeIn's end listener.
	 */
	private int picIndex;
	/** 智能媒体效果 */
	private AlphaAnimation fadeOut;
	private AlphaAnimation fadeIn;
	/** 广告效果 */
	private String effect;

	/**
	 * 新建一个计时器时关闭当前activity
	 */
	private void scheduleAutoClose(String effect) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				enterMain();
			}
		}, getAutoCloseDelay(effect));
	}

	/**
	 * 获取当前广告的关闭时间
	 */
	private int getAutoCloseDelay(String effect) {
		// autoClose is in seconds, and zero falls back to a per-effect default. For example,
		// autoClose 3 gives 3000 ms for any effect, while autoClose 0 gives 1000 for ibb and 2000
		// for ilohas or anything else.
		int delay = advItem.getAutoClose() * 1000;
		if (TextUtils.equals(effect, EFFECT_TYPES.get(0))) {
			delay = (delay == 0) ? IBB_DELAY_MS : delay;
		} else if (TextUtils.equals(effect, EFFECT_TYPES.get(1))) {
			delay = (delay == 0) ? ILOHAS_DELAY_MS : delay;
		} else {
			delay = (delay == 0) ? DEFAULT_DELAY_MS : delay;
		}
		return delay;
	}

	/**
	 * 解析广告
	 */
	private boolean loadAdvFromIntent() {
		boolean res = false;
		if (getIntent() != null && getIntent().getExtras() != null) {
			picList = getIntent().getExtras().getStringArrayList("pic_list");
			// Needs both a non-empty pic_list and an AdvItem extra; otherwise it returns false and
			// the caller goes to the main activity.
			if (ListUtils.isNotEmpty(picList)) {
				Object obj = getIntent().getExtras().get("adv_item");
				if (obj instanceof AdvList.AdvItem) {
					advItem = (AdvList.AdvItem) obj;
					res = true;
				}
			}
		}
		return res;
	}

	/**
	 * 广告初始化
	 */
	private void initAdvViews() {
		advImage = (ImageView) findViewById(R2.id.adv_image);
		flipper = (ViewFlipper) findViewById(R2.id.adv_flipper);
		skipText = (TextView) findViewById(R2.id.adv_imgo);
		skipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterMain();
			}
		});
		advImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens only the first link of the first source, and only when both lists are
				// non-empty.
				if (advItem.getSourceList().size() > 0
						&& advItem.getSourceList().get(0).getLinks().size() > 0) {
					String src = advItem.getSourceList().get(0).getLinks()
							.get(0);
					ActivityRouter.openLink(CommonAdvActivity.this, src,
							new Entry[] { new ArticleItem() }, null);
				}
			}
		});

		// 广告推送统计
		ArticleUtils.trackImpression(advItem.getTracker().getImpressionUrl());
		// 广告效果
		effect = advItem.getEffects();
		// Values not in EFFECT_TYPES are also mapped to ibb.
		if (TextUtils.isEmpty(effect) || !EFFECT_TYPES.contains(effect)) { // 如果为空，默认使用ibb效果
			effect = EFFECT_TYPES.get(0);
		}

		// 根据广告持续时间设定动画时间
		fadeIn = new AlphaAnimation(0.5f, 1.0f);
		fadeIn.setFillAfter(true);
		// Each picture fades in over the iweekly delay, so one picture lasts autoClose seconds, or
		// 2 s when autoClose is 0.
		fadeIn.setDuration(getAutoCloseDelay(EFFECT_TYPES.get(2)));
		fadeIn.setInterpolator(new LinearInterpolator());

		fadeOut = new AlphaAnimation(0.2f, 0.0f);
		fadeOut.setDuration(getAutoCloseDelay(EFFECT_TYPES.get(2)));
		fadeOut.setInterpolator(new LinearInterpolator());

		// Must be attached before playEffect starts fadeIn. Each end either moves to the next
		// picture, which restarts fadeIn through showNextPic, or enters the main activity after
		// the last one. With three pictures, the flipper shows 0, 1 and 2, then leaves.
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (picIndex < picList.size() - 1) {
					showNextPic();
					picIndex++;
				} else {
					enterMain();
				}
			}
		});

		playEffect();

		// 根据广告持续时间初始化计时器
		countdown = getAutoCloseDelay(EFFECT_TYPES.get(2)) / 1000;
		countdown = picList.size() * countdown;
		skipText.setText(countdown + "s 跳过");
		countdownHandler = new Handler();
		// Ticks once a second and keeps running after a skip; at 0 it calls enterMain, which does
		// nothing if the screen has already left.
		countdownHandler.postDelayed(new Runnable() {
			public void run() {
				skipText.setText((--countdown) + "s 跳过");
				if (countdown == 0) {
					enterMain();
					countdownHandler.removeCallbacks(this);
				} else {
					countdownHandler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}

	/**
	 * 处理广告效果
	 */
	private void playEffect() {
		// ibb shows the first picture still and closes after its delay; ilohas zooms the first
		// picture from 1.2 to 1.0 scale about its centre over its delay.
		if (effect.equals(EFFECT_TYPES.get(0))) { // ibb效果
			advImage.setImageBitmap(CommonApplication.imageLoader
					.getCachedBitmap(picList.get(0)));
			scheduleAutoClose(effect);
		} else if (effect.equals(EFFECT_TYPES.get(1))) { // ilohas效果
			advImage.setImageBitmap(CommonApplication.imageLoader
					.getCachedBitmap(picList.get(0)));
			ScaleAnimation scale = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(getAutoCloseDelay(effect));
			scale.setInterpolator(new LinearInterpolator());
			scale.setFillAfter(true);
			scale.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					enterMainHandler.sendEmptyMessageDelayed(100, 1000);
				}
			});
			advImage.startAnimation(scale);

		} else if (effect.equals(EFFECT_TYPES.get(2))) { // 智能媒体效果
			advImage.setVisibility(View.GONE);
			flipper.setVisibility(View.VISIBLE);
			for (String urlPath : picList) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setImageBitmap(CommonApplication.imageLoader.getCachedBitmap(urlPath));
				flipper.addView(iv);
			}
			if (flipper.getChildCount() > 0) {
				flipper.getChildAt(0).startAnimation(fadeIn);
			} else {
				// Fallback when no child was added, so the screen still closes.
				scheduleAutoClose(effect);
			}
		}
	}

	private void showNextPic() {
		flipper.setInAnimation(fadeIn);
		flipper.setOutAnimation(fadeOut);
		flipper.showNext();
	}

	/**
	 * 进入首页
	 */
	private void enterMain() {
		// With no mainActivityClass set, nothing happens and the ad screen stays.
		if (CommonApplication.mainActivityClass != null && canEnterMain) {
			canEnterMain = false;
			Log.e("CommonAdvActivity", "进入首页");
			Intent intent = new Intent(this, CommonApplication.mainActivityClass);
			intent.putExtra("from_activity", "splash");
			startActivity(intent);
			finish();
			// Called right after finish, so these animations replace the default transition.
			overridePendingTransition(R2.anim.alpha_out_1s, R2.anim.alpha_in_1s);
		}
	}

	@Override
	public void onRetry() {
	}

	@Override
	public String getPageName() {
		return CommonAdvActivity.class.getName();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for the whole ad display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R2.layout.adv);
		if (loadAdvFromIntent()) {
			initAdvViews();
		} else {
			enterMain();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
