/*
 * Stand-in for the MD360 player's bitmap texture (MD360Player4Android is not served on Maven
 * Central). It asks its provider for the bitmap once and keeps what the provider hands back.
 */
package cn.vr.player.texture;

import android.graphics.Bitmap;

import cn.vr.player.VrPlayer;

public class BitmapTexture {

    public interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }

    private final VrPlayer.BitmapProvider provider;
    private Bitmap bitmap;

    public BitmapTexture(VrPlayer.BitmapProvider provider) {
        this.provider = provider;
    }

    /** Asks the provider; listener hears of the bitmap when the provider hands it over. */
    public void load(final Callback listener) {
        provider.onProvideBitmap(new Callback() {
            @Override
            public void onBitmapReady(Bitmap ready) {
                bitmap = ready;
                listener.onBitmapReady(ready);
            }
        });
    }

    public void release() {
        bitmap = null;
    }
}
