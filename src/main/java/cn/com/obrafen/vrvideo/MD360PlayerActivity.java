/*
 * Runs the shared full-screen VR screen for the video and image players. A subclass supplies the
 * player through createPlayer, and this class wires the layout's touch area, close button, mode
 * buttons and auto-hiding menu to it. The player is created in onCreate before any icon is drawn
 * or touch is forwarded, and the lifecycle callbacks pass pause, resume and destroy on to it.
 * Static helpers start either subclass with the media Uri as intent data, which getVideoUri reads
 * back.
 */
package cn.com.obrafen.vrvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.com.obrafen.R2;

public abstract class MD360PlayerActivity extends Activity implements View.OnClickListener {

    // hide menu param
    private int hideToken = 0;
    /**
     * Hides the menu only for the message posted by the latest showMenu, which stores the current
     * token in arg1 and then increments it. Example: two calls post arg1 0 and 1 and leave the
     * token at 2; the first message (0 + 1 != 2) is ignored and the second hides the menu.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 + 1 == hideToken) {
                hideMenu();
            }
        }
    };

    public static void startVideoPlayer(Context ctx, Uri uri) {
        launchActivity(ctx, uri, VRVideoPlayerActivity.class);
    }

    public static void startBitmapPlayer(Context ctx, Uri uri) {
        launchActivity(ctx, uri, BitmapPlayerActivity.class);
    }

    private static void launchActivity(Context ctx, Uri uri, Class<? extends Activity> c) {
        Intent i = new Intent(ctx, c);
        i.setData(uri);
        ctx.startActivity(i);
    }

    protected abstract cn.vr.player.VrPlayer createPlayer();

    private cn.vr.player.VrPlayer playerController;

    /**
     * Returns null when the activity was started without a Uri in its intent.
     */
    protected Uri getVideoUri() {
        Intent i = getIntent();
        if (i != null && i.getData() != null){
            return i.getData();
        }
        return null;
    }

    /**
     * Any mode other than 1 or 2 leaves the current icon unchanged.
     */
    private void updateInteractiveModeIcon(ImageView view) {
        switch (playerController.getInteractiveMode()) {
            case 1:
                view.setImageResource(R2.drawable.vr_zhongli);
                break;
            case 2:
                view.setImageResource(R2.drawable.vr_chumo);
                break;
        }
    }

    private void updateModeIcon(ImageView view) {
        switch (playerController.getDisplayMode()) {
            case 3:
                view.setImageResource(R2.drawable.vr_danping);
                break;
            case 4:
                view.setImageResource(R2.drawable.vr_shuangping);
                break;
        }
    }

    public void hideProgress() {
        findViewById(R2.id.progress).setVisibility(View.GONE);
    }

    public void hideMenu() {
        if (m_menuLayout.isShown()) {
            m_menuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call restarts the 5-second auto-hide, because the token check in hideHandler discards
     * any earlier pending message.
     */
    public void showMenu() {
        m_menuLayout.setVisibility(View.VISIBLE);

        Message msg = new Message();
        msg.arg1 = hideToken;
        msg.what = 300;
        hideHandler.sendMessageDelayed(msg, 5000);
        hideToken += 1;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R2.id.surface_view1 || v.getId() == R2.id.surface_view2) {
            if(m_menuLayout.isShown()) {
                hideMenu();
            }
            else {
                showMenu();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature above must run before setContentView; Android throws if it is
        // called once content has been set.
        setContentView(R2.layout.activity_md_multi);

        // Created right after the layout is set and before the listeners and icon updates below,
        // all of which call into playerController.
        playerController = createPlayer();

        // Every touch on the touchFix view goes to the player, and the player's return value
        // decides whether the event is consumed.
        findViewById(R2.id.touchFix).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return playerController.handleTouchEvent(event);
            }
        });

        findViewById(R2.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageView interactiveModeButton = (ImageView)findViewById(R2.id.vr_shuangping);
        interactiveModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerController.switchInteractiveMode(MD360PlayerActivity.this);
                updateInteractiveModeIcon(interactiveModeButton);

            }
        });
        updateInteractiveModeIcon(interactiveModeButton);

        final ImageView displayModeButton = (ImageView)findViewById(R2.id.vr_zhongli);
        displayModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerController.switchDisplayMode(MD360PlayerActivity.this);
                updateModeIcon(displayModeButton);
            }
        });
        updateModeIcon(displayModeButton);

        // These fields are assigned only here, so subclasses can use them only after
        // super.onCreate returns.
        m_menuLayout = (RelativeLayout)findViewById(R2.id.vr_menu);
        m_playPauseButton = (ImageView)findViewById(R2.id.vr_play_pause);
        m_volumeSeekBar = (SeekBar)findViewById(R2.id.vr_volumn);

        findViewById(R2.id.surface_view1).setOnClickListener(this);
        findViewById(R2.id.surface_view2).setOnClickListener(this);

        // Shows the menu at start, so it hides itself after 5 seconds unless it is toggled first.
        showMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerController.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerController.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerController.onDestroy();
    }

    public RelativeLayout m_menuLayout;
    public ImageView m_playPauseButton;
    public SeekBar m_volumeSeekBar;
}
