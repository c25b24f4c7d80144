/*
 * Decodes an image file into a Bitmap no larger than the device screen, reading the file twice.
 * The first pass reads only the dimensions. A power-of-two sample size is then chosen from those
 * dimensions and the display metrics, and the second pass decodes with it. Any exception is logged
 * and yields a null result.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.huawei.secure.android.common.util.LogsUtil;

public class SafeBitmapDecoder {
    private static final String logTag = "SafeBitmapDecoder";

    /**
     * Same as decodeSafelyWithOptions with fresh default options.
     */
    public static Bitmap decodeSafely(Context context, String pathName) {
        return decodeSafelyWithOptions(context, pathName, null);
    }

    /**
     * Mutates the options it is given: inJustDecodeBounds ends false and inSampleSize is
     * overwritten, so any sample size the caller set is ignored. A null context, like any other
     * exception here, makes the result null.
     */
    public static Bitmap decodeSafelyWithOptions(Context context, String pathName, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = options;
            if (opts == null) {
                opts = new BitmapFactory.Options();
            }
            // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, opts);
            int outWidth = opts.outWidth;
            int outHeight = opts.outHeight;
            // Must be reset before the second decode, since a bounds-only decode returns no
            // bitmap.
            opts.inJustDecodeBounds = false;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            opts.inSampleSize = calculateInSampleSize(outWidth, outHeight, screenWidth, screenHeight);
            bitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (Exception e) {
            LogsUtil.e(logTag, "getSafeDecodeFile Exception " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Doubles the sample size until both scaled sides fit the screen. Example: a 4000x3000 image
     * on a 1080x1920 screen tries 1 (3000 > 1920), then 2 (2000 > 1080), then 4 (1000 and 750 both
     * fit), and returns 4. Non-positive image sides return 1 at once.
     */
    private static int calculateInSampleSize(int width, int height, int screenWidth, int screenHeight) {
        int inSampleSize = 1;
        for (; height / inSampleSize > screenHeight || width / inSampleSize > screenWidth;
             inSampleSize *= 2) {
        }
        return inSampleSize;
    }
}
