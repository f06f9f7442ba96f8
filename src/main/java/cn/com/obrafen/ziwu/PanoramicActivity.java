/*
 * Shows one panoramic image whose address arrives in the "url" intent extra. Universal Image
 * Loader downloads it as a bitmap, and on success the bitmap is handed to a VrPanoramaView; a
 * close button ends the activity. The pause, resume and destroy callbacks are forwarded to the
 * same view, so rendering stops while the activity is hidden and the view is shut down along with
 * it.
 */
package cn.com.obrafen.ziwu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.drararel.util.ImageCacheHelper;
import cn.com.obrafen.ziwu.util.PageHelper;

import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Activity for the Panorama "media" viewer app.
 */
public class PanoramicActivity extends Activity {

    private PageHelper loader;
    private String imageUrl = "";
    private ImageCacheHelper cacheHelper;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panoramic);
        final String url = getIntent().getStringExtra("url");
        final ImageView close = (ImageView) findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final VrPanoramaView panoramaView = (VrPanoramaView) findViewById(R.id.vrPanoramaView);
        // Dragging turns the view. The built-in fullscreen, info and stereo buttons are hidden, so
        // the close button is the only control.
        panoramaView.setTouchTrackingEnabled(true);
        panoramaView.setFullscreenButtonEnabled(false);
        panoramaView.setInfoButtonEnabled(false);
        panoramaView.setStereoModeButtonEnabled(false);
        // The panorama is shown only after a successful load. A failure shows a toast; on failure
        // or cancel the view is left as it was, and the close button still works.
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Toast.makeText(PanoramicActivity.this, "图片加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                VrPanoramaView.Options options = new VrPanoramaView.Options();
                // TYPE_MONO tells the view that the bitmap is a single image for both eyes, not a
                // stereo pair stacked top and bottom.
                options.inputType = VrPanoramaView.Options.TYPE_MONO;

                panoramaView.loadImageFromBitmap(loadedImage, options);
                panoramaView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });


    }


    @Override
    protected void onDestroy() {


        ((VrPanoramaView) findViewById(R.id.vrPanoramaView)).shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ((VrPanoramaView) findViewById(R.id.vrPanoramaView)).pauseRendering();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((VrPanoramaView) findViewById(R.id.vrPanoramaView)).resumeRendering();
    }
}
