/*
 * Keeps one shared stack of open library pages. Pages add and remove themselves, and
 * finishActivity closes a page while keeping the stack in step.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 账号库页面栈管理
 */
public class LibAppManager {
    private static LibAppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static LibAppManager getAppManager() {
        if (instance == null) {
            instance = new LibAppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removing a page that is not present does nothing, so onDestroy calling this after
        // finishActivity is harmless.
        activityStack.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // Skips finish when the page is already closing, so repeated calls don't finish it
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
