/*
 * RelativeLayout holding one full-size ImageView whose image is fetched by URL. An externally
 * supplied progress view is shown and hidden through the ImageLoadCallback methods. setUrl clears
 * the image and shows the progress view. Without useCache it then hands the URL to the application
 * image loader with the fixed size. With useCache it uses a cached or background-loaded bitmap and
 * resizes itself to the fixed height, taking the width from the bitmap's aspect ratio. Results
 * that arrive for a URL since replaced are dropped.
 */
package cn.com.obrafen.ziwu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.ziwu.MyApplication;
import cn.com.obrafen.ziwu.R;
import cn.com.drararel.listener.ImageLoadCallback;

public class TouchLoadingImage extends RelativeLayout implements
		ImageLoadCallback {

	private ImageView imageView;
	private Context context;
	private int type;
	private int width;
	private int height;

	private ImageView progressView;

	private int ringSize;

	public TouchLoadingImage(Context context, int width, int height,
			ImageView progressView) {
		this(context, 0, width, height, progressView);
	}

	public TouchLoadingImage(Context context, int type, int width, int height,
			ImageView progressView) {
		super(context);
		this.context = context;
		this.type = type;
		this.width = width;
		this.height = height;
		this.progressView = progressView;
		initViews();
	}

	private void initViews() {
		ringSize = context.getResources().getDimensionPixelSize(
				R.dimen.red_ring_size_small);
		imageView = new ImageView(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(imageView, params);
	}

	
	@Override
	public void onLoadStart() {
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadSuccess(Bitmap bitmap, NinePatchDrawable patchDrawable, byte[] bytes) {
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadFailed() {
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Latest requested URL; the background task compares its own URL against this one to detect
	 * stale results.
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public boolean useCache = false;

	public void setUrl(final String url) {
		this.url = url;
		imageView.setImageBitmap(null);
		onLoadStart();
		// An empty or null URL leaves the image cleared and the progress view visible.
		if (!TextUtils.isEmpty(url)) {
			if (useCache) {
				Bitmap tmp = CommonApplication.imageLoader.getCachedBitmap(url);
				if (tmp == null) {
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							return CommonApplication.imageLoader.loadBitmap(url);
						}

						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							// If setUrl was called again during loading, this result belongs to an
							// older URL and is ignored, leaving the newer request in charge of the
							// image and the progress view.
							if (!url.equals(getUrl())) {
								return;
							}
							if (result != null) {
								Bitmap map = (Bitmap) result;
								// Width follows the bitmap's aspect ratio at the fixed height: a
								// height of 300 and an 800x600 bitmap give 300 * 800 / 600 = 400.
								// Multiplying before dividing keeps integer precision.
								int width = height * map.getWidth()
										/ map.getHeight();
								// FrameLayout params are set on this view, so the sizing takes
								// effect inside a FrameLayout parent.
								FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
										width, height);
								setLayoutParams(layoutParams);
								imageView
										.setLayoutParams(new RelativeLayout.LayoutParams(
												width, height));
								imageView.setImageBitmap(map);
							} else {
								// Falls back to the image loader with width 0 and passes this
								// view, so onLoadSuccess or onLoadFailed hides the progress view.
								// The early return skips the manual success call below.
								MyApplication.imageLoader.loadImage(imageView, url, 0, height,
										TouchLoadingImage.this);
								return;
							}
							// Called directly with nulls only to hide the progress view after a
							// bitmap has been applied here.
							onLoadSuccess(null, null, null);
						}
					}.execute();
				} else {
					Bitmap map = tmp;
					int width = height * map.getWidth() / map.getHeight();
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							width, height);
					setLayoutParams(layoutParams);
					imageView.setLayoutParams(new RelativeLayout.LayoutParams(
							width, height));
					imageView.setImageBitmap(map);
					onLoadSuccess(null, null, null);
				}
			} else {
				MyApplication.imageLoader.loadImage(imageView, url, width, height, this);
			}
		}
	}
}
