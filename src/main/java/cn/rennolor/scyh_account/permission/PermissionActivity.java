/*
 * Base activity that feeds permission and overlay-settings results into the RequestPermissions
 * singleton. A subclass supplies the initial permission list, which onCreate writes into the
 * shared static field before any request is made. Runtime-permission results pass straight to
 * applyResultDispose. A return from the overlay settings screen instead starts a thread that waits
 * 500 ms and then messages the handler, which makes the same call with the floating code on the
 * handler's thread.
 */
package cn.rennolor.scyh_account.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Created with the activity, so it binds to the looper of the thread that builds the activity;
     * handleMessage ignores the message's what value.
     */
    public Handler handler = new MyHandler(this);

    static class MyHandler extends Handler {
        /**
         * Weak so that a pending message does not keep a finished activity in memory; once the
         * reference is cleared, the message is dropped.
         */
        private final WeakReference<Activity> activityWeakReference;//持有弱引用

        public MyHandler(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        public MyHandler(Callback callback, Activity activity) {
            super(callback);
            activityWeakReference = new WeakReference<>(activity);
        }

        public MyHandler(Looper looper, Activity activity) {
            super(looper);
            activityWeakReference = new WeakReference<>(activity);
        }

        public MyHandler(Looper looper, Callback callback, Activity activity) {
            super(looper, callback);
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }

            // Null grant results are passed here because the floating branch reads only the
            // overlay setting.
            RequestPermissions.getInstance().applyResultDispose(RequestPermissions.PERMISSION_LAUNCH_FLOATING_CODE, null, activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the static list used by permissionsInit, so it affects every later init
        // request.
        RequestPermissions.permissions = setPermissions();
    }

    protected abstract String[] setPermissions();

    /*
     * 全局申请权限结果回调
     *
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissions.getInstance().applyResultDispose(requestCode, grantResults, this);
    }

    /*
     * 悬浮权限返回结果的回调
     *
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestPermissions.PERMISSION_LAUNCH_FLOATING_CODE) {
            new FloatingResultThread().start();
        } else {
            RequestPermissions.getInstance().applyResultDispose(requestCode, null, this);
        }
    }

    class FloatingResultThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }
    }


}
