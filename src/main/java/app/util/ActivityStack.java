/*
 * Tracks open activities in a shared static stack, so code outside them, such as
 * JsonParamInterceptor's session handling, can finish one activity, the first of a class, or all
 * of them. A separate weak reference, guarded by a lock, holds the current activity so that it
 * does not keep a destroyed activity alive.
 */
package app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityStack {
    public static Stack<Activity> activityStack;
    public static ActivityStack instance;
    public static Object lock = new Object();
    public static WeakReference<Activity> currentActivityRef;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    //添加Activity到栈
    public void push(Activity activity) {
        if (activityStack == null) {
            // The stack is created lazily on the first push, so the finish and lookup methods need
            // at least one push first.
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    //退出栈顶Activity
    public void finishTop() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    public void setCurrentActivity(Activity activity) {
        synchronized (lock) {
            currentActivityRef = new WeakReference<>(activity);
        }
    }

    public Activity getCurrentActivity() {
        synchronized (lock) {
            return currentActivityRef != null ? currentActivityRef.get() : null;
        }
    }

    //退出指定的Activity
    public void finishActivity(Activity activity) {
        // An activity that is already finishing is left in the stack.
        if (activity != null && !activity.isFinishing()) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    //获取当前栈顶Activity
    public Activity getTopActivity() {
        return activityStack.lastElement();
    }

    //根据类名退出指定的Activity
    public void finishActivityByClass(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                // Only the first activity of that class, counted from the bottom of the stack, is
                // finished; breaking here also stops iteration once remove has changed the stack.
                break;
            }
        }
    }

    //退出所有Activity
    public void finishAll() {
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }
}
