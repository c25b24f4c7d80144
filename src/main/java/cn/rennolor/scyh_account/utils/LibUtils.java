/*
 * Shared helpers: toasts, a connectivity check, a mainland mobile number check, and file helpers
 * for bitmaps, cache paths and copying. getLocalBitmap and copyFile log failures instead of
 * throwing.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LibUtils {
    private static final String TAG = "LibUtils";

    public static void toast(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // A null context can't show a toast, so the text goes to the log instead.
        if (context == null) {
            Log.w(TAG, msg);
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 大陆手机号
     */
    public static boolean isMobile(String phone) {
        // Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more. A number
        // starting 13 with eleven digits passes; one starting 12 fails on the second digit.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static Bitmap getLocalBitmap(String path) {
        try (FileInputStream fis = new FileInputStream(path)) {
            // Returns null when the file can't be opened, and also when its data doesn't decode as
            // an image.
            return BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            Log.e(TAG, "getLocalBitmap: ", e);
            return null;
        }
    }

    public static String getCacheDir(String sub, Context context) {
        // Prefers the external cache and falls back to internal storage when external is
        // unavailable. The subdirectory is only appended to the path, not created; for example,
        // sub "img" gives <cache dir>/img.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return base.getAbsolutePath() + File.separator + sub;
    }

    public static void copyFile(String src, String dst) {
        File target = new File(dst);
        // Creates missing parent directories so the output stream can open.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; the buffer size only affects
            // speed.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // Failures are only logged, so callers can't tell a failed or partial copy from a
            // success.
            Log.e(TAG, "copyFile: ", e);
        }
    }
}
