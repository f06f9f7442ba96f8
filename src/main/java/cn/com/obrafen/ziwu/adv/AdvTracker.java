/*
 * Times the gap between a first advert report and one follow-up. report() stamps the time and
 * traces the page's "Adv_" name as true, and reportDelayed() traces it as false and logs the
 * elapsed milliseconds.
 */
package cn.com.obrafen.ziwu.adv;

import android.app.Activity;

import cn.com.drararel.util.LogUtils;
import cn.com.drararel.util.TraceManager;

/**
 * 广告上报：开屏广告结束（或开机动画结束）进入首页时上报一次，
 * 稍后再带原因补报一次，两次之间的时长记入统计。
 */
public class AdvTracker {

    private static final String TAG = "AdvTracker";

    private String pageName;
    private long reportTime;
    private boolean reported = false;
    private boolean delayedReported = false;

    public AdvTracker(Activity activity) {
        this.pageName = activity.getClass().getSimpleName();
    }

    /**
     * 上报广告结束，开始计时
     */
    public void report() {
        reportTime = System.currentTimeMillis();
        reported = true;
        TraceManager.getInstance().trace(traceName(), true);
        LogUtils.log(TAG, pageName + " report");
    }

    /**
     * 补报，结束计时；每个上报只补报一次
     *
     * @param reason 补报原因，如"delay"
     */
    public void reportDelayed(String reason) {
        // Ignored until report() has run and after the first follow-up; the flags are never reset,
        // so one tracker sends at most one.
        if (!reported || delayedReported) {
            return;
        }
        delayedReported = true;
        TraceManager.getInstance().trace(traceName(), false);
        LogUtils.log(TAG, pageName + " " + reason + " "
                + (System.currentTimeMillis() - reportTime) + "ms");
    }

    private String traceName() {
        return "Adv_" + pageName;
    }
}
