/*
 * Asks a version endpoint whether a newer build exists. When the server reports a higher version
 * code and a download URL, it offers a dialog whose confirm button opens that URL through an
 * ACTION_VIEW intent. checkUpdate sends the local version code and the channel, and the response
 * callback compares the codes and then calls either showUpdateDialog or finish. Each path through
 * the response handler ends in one finish call, which tells the optional UpdateCallback the check
 * is over. That call comes directly when no update applies or no dialog can be shown, and
 * otherwise when the dialog is dismissed.
 */
package cn.com.obrafen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.TreeMap;

import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.CommonApplication;
import cn.com.obrafen.api.ApiController;
import cn.com.obrafen.listener.DataCallback;

/**
 * 检查更新: asks the server for the newest version; when it is newer than this one, a dialog
 * offers to download it (the download URL opens in the browser). The callback hears when the
 * check is over.
 */
public class UpdateManager {
    private Context context;
    private UpdateCallback callback;

    public UpdateManager(Context context, UpdateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private static String getVersionUrl() {
        return app.config.AppConfig.server("https://api.slate.example/app/version");
    }

    public void checkUpdate() {
        // versionInfo is final so the anonymous callback can read it; index 0 holds the local
        // version code as a string.
        final String[] versionInfo = VersionUtil.getInstance().getVersionInfo(context);
        Map<String, String> params = new TreeMap<String, String>();
        params.put("version", versionInfo[0]);
        params.put("channel", CommonApplication.channel);
        ApiController.getInstance(context).get(getVersionUrl(), params,
                VersionInfo.class, FetchPolicy.USE_HTTP_FIRST, new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        // The code is parsed here so the comparison is numeric; VersionUtil
                        // supplies "0" when the package can't be read.
                        int current = 0;
                        try {
                            current = Integer.parseInt(versionInfo[0]);
                        } catch (NumberFormatException e) {
                            // 0: any server version is newer
                        }
                        // An update needs all three conditions: the entry is a VersionInfo, the
                        // server code is above the current one (e.g. 12 > 11), and the URL is
                        // non-empty. Anything else ends the check.
                        if (entry instanceof VersionInfo
                                && ((VersionInfo) entry).versionCode > current
                                && !TextUtils.isEmpty(((VersionInfo) entry).url)) {
                            showUpdateDialog((VersionInfo) entry);
                        } else {
                            finish();
                        }
                    }
                });
    }

    private void showUpdateDialog(final VersionInfo info) {
        // A dialog needs a live activity window, so an application context or a finishing activity
        // skips the dialog and just ends the check.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            finish();
            return;
        }
        // Both buttons close the dialog, so the dismiss listener is the one place that reports
        // completion, and it runs after the confirm button has started the URL intent.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + (info.versionName == null ? "" : info.versionName))
                .setMessage(info.desc == null ? "" : info.desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }

    private void finish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * 服务器上的最新版本
     */
    public static class VersionInfo extends Entry {
        private static final long serialVersionUID = 1L;
        int versionCode;
        String versionName;
        String url;
        String desc;
    }

    public interface UpdateCallback {
        public void onFinish();
    }
}
