/*
 * Serves as the abstract base for the main screen: it joins the application's observable so data
 * events drive refreshData or onLoadFailed, and passes page events on to registered PageListeners.
 * onCreate registers the observer before the subclass builds its views, then runs the update
 * check, the splash-image download and intent handling, so subclasses must be ready for update
 * calls from that point. Back presses are timed so that a press within three seconds of a warning
 * passes through to the superclass.
 */
package cn.com.obrafen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.obrafen.data.manager.DataManager;
import cn.com.obrafen.data.manager.DataNotifier;
import cn.com.obrafen.common.download.PrivacyZipDownloader;
import cn.com.obrafen.listener.PageListener;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.util.UpdateManager;
import cn.com.obrafen.widget.BaseView;
import cn.com.obrafen.widget.MainHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

abstract public class CommonMainActivity extends BaseFragmentActivity implements Observer {
    public static String defaultTitle = "";
    /**
     * Holds seconds, not milliseconds, of the last back press that showed the warning; starting at
     * zero makes the first press always warn.
     */
    private long lastBackPressTime = 0;//用于点击退出
    protected int selectedIndex = -1;
    private List<PageListener> listeners = new ArrayList<PageListener>();

    private void checkUpdate() {// 更新程序
        // Skips the update check when the application channel equals this literal; otherwise the
        // callback ignores completion.
        if (CommonApplication.channel.equals("googleplay"))
            return;
        new UpdateManager(this, new UpdateManager.UpdateCallback() {

            @Override
            public void onFinish() {
            }
        }).checkUpdate();
    }

    private void showSplash() {// 显示开机图片
        PrivacyZipDownloader downLoader = new PrivacyZipDownloader(this);
        downLoader.download(AppValue.appInfo.getSplash(), false, 0);
        downLoader.start();
    }

    abstract protected void initView();

    abstract protected void refreshData();

    public abstract void loadContent(String key);

    abstract public void onAppReady();

    abstract protected void onLoadFailed();

    public void onLoadStateChanged(String key, boolean isLoading) {

    }

    public abstract MainHorizontalScrollView getHorizontalScrollView();

    public abstract BaseView getCurrentView();

    /**
     * Maps state 0 to hiding all indicators, 1 to loading and 2 to error on the current view; any
     * other value, or a null view, does nothing.
     */
    public void selectTab(int state) {
        if (getCurrentView() == null)
            return;
        if (state == 0) {
            getCurrentView().hideAll();
        } else if (state == 1) {
            getCurrentView().showLoading();
        } else if (state == 2) {
            getCurrentView().showError();
        }
    }

    public void onSettingsChanged() {
    }

    /**
     * 处理传入的Intent
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            DataManager.getInstance(getActivity()).handleIntent(intent, null);
        }
    }

    @Override
    protected void exitApp() {
        super.exitApp();
        // Releases the data manager and then the application after the superclass exit steps.
        DataManager.getInstance(this).release();
        CommonApplication.release();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only request code 100 with RESULT_OK refreshes the listeners, and that happens before
        // the superclass sees the result.
        if (resultCode == RESULT_OK && requestCode == 100) {
            notifyListeners();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void notifyListeners() {
        for (PageListener listener : listeners) {
            listener.onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers under this page's name before initView, so events that arrive during setup
        // already reach update.
        CommonApplication.appObservable.addObserver(this, getPageName());
        initView();
        checkUpdate();
        showSplash();
        handleIntent(getIntent());
    }

    public void addListener(PageListener listener) {
        // Nothing checks for duplicates or removes listeners, so a listener added twice gets each
        // refresh and message twice.
        listeners.add(listener);
    }

    /**
     * 分发消息给监听者
     */
    public void dispatchMessage(String menuId) {
        for (PageListener pageListener : listeners) {
            pageListener.onMessage(menuId);
        }
    }

    @Override
    public void onRetry() {
        DataManager.getInstance(this).retry();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // 连按两次返回键退出程序
            long currentTime = System.currentTimeMillis() / 1000;
            // Uses integer seconds: a first press at 100 s warns and is consumed; a second at 101
            // s gives 1 < 3 and falls through to the superclass; a press at 103 s warns again.
            if ((currentTime - lastBackPressTime) >= 3) {
                lastBackPressTime = currentTime;
                Toast.makeText(this,R.string.exit_app,1000).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof DataNotifier.Event) {
            // Only event types 1 and 4 act; other types and non-event data are ignored.
            switch (((DataNotifier.Event) data).type) {
                case 1:
                    refreshData();
                    break;
                case 4:
                    onLoadFailed();
                    break;
            }
        }
    }

}
