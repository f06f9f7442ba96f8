/*
 * Shows a single image in the VR player instead of a video: the player built here asks for a
 * bitmap, which Picasso fetches from the activity's intent Uri and hands back through the player's
 * callback. The base layout's play/pause button and volume bar are hidden.
 */
package cn.com.obrafen.vrvideo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.com.obrafen.R2;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BitmapPlayerActivity extends MD360PlayerActivity {

    private void loadBitmap(Uri uri, final cn.vr.player.texture.BitmapTexture.Callback listener) {
        m_bitmapTarget = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                listener.onBitmapReady(bitmap);
                hideProgress();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                hideProgress();
                Toast.makeText(BitmapPlayerActivity.this, "图片加载失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Picasso keeps only a weak reference to a Target, so the anonymous target is stored in
        // m_bitmapTarget to keep it alive until one of its callbacks fires.
        Picasso.with(getApplicationContext()).load(uri).into(m_bitmapTarget);
    }

    @Override
    protected cn.vr.player.VrPlayer createPlayer() {
        // Starts with display mode 3 and interactive mode 1, the values the base class maps to its
        // vr_danping and vr_zhongli icons.
        return cn.vr.player.VrPlayer.with(this)
                .displayMode(3)
                .interactiveMode(1)
                .bitmapProvider(new cn.vr.player.VrPlayer.BitmapProvider() {
                    @Override
                    public void onProvideBitmap(cn.vr.player.texture.BitmapTexture.Callback listener) {
                        loadBitmap(getVideoUri(), listener);
                    }
                })
                .build(R2.id.surface_view1,R2.id.surface_view2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_playPauseButton.setVisibility(View.INVISIBLE);
        m_volumeSeekBar.setVisibility(View.INVISIBLE);

        hideProgress();
    }

    private Target m_bitmapTarget;
}
