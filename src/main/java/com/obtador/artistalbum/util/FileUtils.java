/*
 * Helpers for the app's image files: decoding a raw resource, cutting a bitmap into a grid of
 * tiles, saving bitmaps as JPEG, working out a screen-fitted size, and creating the NineCut folder
 * on external storage. It also registers saved images with the system gallery. getNineCutDir
 * creates the root folder, and ensureSubDir only works once that root exists. The media-store
 * helpers share buildImageValues, which fills name, path, size and time columns from the file on
 * disk.
 */
package com.obtador.artistalbum.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class FileUtils {

    /**
     * A zero or negative time means "not given", so the current clock time is used instead.
     */
    private static long getTimeOrNow(long timeMs) {
        return timeMs > 0 ? timeMs : System.currentTimeMillis();
    }

    /**
     * SIZE comes from file.length(), so the file should be written before this is called; a
     * missing file gives 0.
     */
    private static ContentValues buildImageValues(String filePath, long timeMs) {
        ContentValues result = new ContentValues();
        File file = new File(filePath);
        long filteredTimeMs = getTimeOrNow(timeMs);
        result.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        result.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        result.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, filteredTimeMs);
        result.put(MediaStore.Images.ImageColumns.DATE_ADDED, filteredTimeMs);
        result.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        result.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        return result;
    }

    @SuppressWarnings("SameParameterValue")
    public static Bitmap decodeRawResource(Context context, int resId, int sampleSize) {
        // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888. An inSampleSize of
        // 2 decodes at half the width and height, so a quarter of the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sampleSize;
        try (InputStream is = context.getResources().openRawResource(resId)) {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            // Only closing the stream can reach this catch; a stream that cannot be decoded makes
            // decodeStream itself return null.
            return null;
        }
    }

    /**
     * Returns null when external storage is not mounted or the folder cannot be created, so
     * callers must check before using the result.
     */
    public static File getNineCutDir() {
        if (!isExternalStorageMounted()) {
            return null;
        }

        File storageDir = Environment.getExternalStorageDirectory();
        File nineCutDir = new File(storageDir, "NineCut");
        if (!nineCutDir.exists()) {
            if (!nineCutDir.mkdirs()) {
                return null;
            }
        }

        return nineCutDir;
    }

    /**
     * Returns null if the parent folder is missing or the subfolder cannot be made; an existing
     * subfolder is returned as is.
     */
    public static File ensureSubDir(File ninecutDir, String name) {
        if (ninecutDir.exists()) {
            File subDir = new File(ninecutDir, name);
            if (!subDir.exists()) {
                if (!subDir.mkdirs()) {
                    return null;
                }
            }
            return subDir;
        }
        return null;
    }

    @SuppressWarnings("UnusedAssignment")
    public static List<Bitmap> cutBitmap(Bitmap src, int row, int column, int gap) {
        if (src == null) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        int bmpW = src.getWidth();
        int bmpH = src.getHeight();

        Bitmap bmp = null;

        // Gaps sit only between tiles, so column - 1 gaps are removed first. For example, width
        // 1000, 3 columns and gap 5 give (1000 - 10) / 3 = 330. Row and column must be positive.
        int segW = (bmpW - gap * (column - 1)) / column;
        int segH = (bmpH - gap * (row - 1)) / row;

        for (int r = 0; r < row; r++) {
            for (int c = 0; c < column; c++) {
                // Tiles are read row by row, left to right. In the example above, column 2 starts
                // at x = 2*330 + 2*5 = 670 and ends at 1000. Any remainder from the integer
                // division is dropped at the right and bottom edges.
                bmp = Bitmap.createBitmap(src, c * segW + c * gap, r * segH + r * gap, segW, segH);
                bitmaps.add(bmp);
            }
        }
        return bitmaps;
    }

    public static void notifyMediaScanner(Context context, String filePath) {
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);

        try {
            // insertImage adds the image to the gallery through the content resolver. A
            // FileNotFoundException is only logged, and the scan broadcast below is still sent.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            Log.e("FileUtils", "========FileNotFoundException");
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
    }

    public static boolean saveBitmap(Bitmap bmp, String filePath) {
        File file = new File(filePath);
        // The old file is removed first so the JPEG is written to a new file.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The JPEG is written at quality 100, the highest setting. The result is what compress
            // reports, and an IOException from opening or closing the stream returns false.
            boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean fileExists(String path) {
        File file = new File(path);
        boolean bExists = file.exists();
        if(!bExists) {
            Log.e("FileUtils", "文件不存在 path = " + path);
        }
        return bExists;
    }

    public static int[] computeScaledSize(Context context, String filePath, int screenWidth, int screenHeight) {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height without loading pixels.
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

        int originalWidth = bmpFactoryOptions.outWidth;
        int originalHeight = bmpFactoryOptions.outHeight;
        float scaledWidth = originalWidth;
        float scaledHeight = originalHeight;

        float bmpRatio = originalWidth * 1.0f / originalHeight;

        int templateWidth;
        int templateHeight;

        // Landscape images are capped by the screen width and portrait images by the screen
        // height, keeping the aspect ratio. For example, 4000x3000 on a 1080-wide screen gives
        // 1080 x (1080/4000*3000) = 1080x810. A 3000x4000 image with screen height 1920 gives
        // 1440x1920.
        if (bmpRatio > 1.0f) {
            if (originalWidth > screenWidth) {
                templateWidth = screenWidth;
                scaledHeight = (templateWidth * 1.0f / originalWidth) * originalHeight;
            } else {
                templateWidth = originalWidth;
            }
            templateHeight = (int) scaledHeight;
        } else if (bmpRatio < 1.0f) {
            if (originalHeight > screenHeight) {
                templateHeight = screenHeight;
                scaledWidth = (templateHeight * 1.0f / originalHeight) * originalWidth;
            } else {
                templateHeight = originalHeight;
            }
            templateWidth = (int) scaledWidth;
        } else {
            // A square image wider than the screen becomes screenWidth on both sides; otherwise it
            // keeps its own size.
            if (originalWidth > screenWidth) {
                templateWidth = screenWidth;
                templateHeight = screenWidth;
            } else {
                templateWidth = originalWidth;
                templateHeight = originalHeight;
            }
        }

        return  new int[]{templateWidth, templateHeight};
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @NonNull
    private static String getMimeType(@NonNull String path) {
        String lowerPath = path.toLowerCase();
        // The suffix is matched without the dot, case-insensitively. Any other ending falls back
        // to image/jpeg.
        if (lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg")) {
            return "image/jpeg";
        } else if (lowerPath.endsWith("png")) {
            return "image/png";
        } else if (lowerPath.endsWith("gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }

    public static void addToMediaStore(Context context, String photoPath, int orientation, int duration) {
        if (!fileExists(photoPath)) {
            return;
        }

        long currentTimeMs = System.currentTimeMillis();

        ContentValues values = buildImageValues(photoPath, currentTimeMs);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentTimeMs);
        // Orientation defaults to 0 and is replaced only by a positive value.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

        if (orientation > 0) {
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        }
        if (duration <= 0) {
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getMimeType(photoPath));
        }
        values.put(MediaStore.Video.VideoColumns.HEIGHT, 0);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, getMimeType(photoPath));
        // The application context is used for the insert. The row goes into the external images
        // table with the current time as added, modified and taken time.
        context.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
