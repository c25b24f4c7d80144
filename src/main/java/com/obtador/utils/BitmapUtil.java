/*
 * Image helpers for saved works: reading EXIF rotation and rotating bitmaps, rendering a puzzle or
 * any view into a bitmap, writing JPEG files under one root folder, and deleting those folders.
 * createFile registers each file with the media scanner, and deleteDirectory removes both the
 * files and their media store rows, so the gallery stays in step with the folder.
 */
package com.obtador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.xiaopo.flying.puzzle.PuzzleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    // root of the saved works, one folder per work
    public static String getPath() {
        // Sits directly on shared external storage, so reading and writing need the storage
        // permissions the splash screen requests.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/NineCut";
    }

    /**
     * Mirrored EXIF orientations and unreadable files both map to 0, so callers do not rotate in
     * those cases.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "readPictureDegree: ", e);
            return 0;
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Passing true as the filter flag smooths the pixels; a 90 or 270 degree turn swaps width
        // and height in the returned bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // returns the file path, or a message containing "ERROR"
    public static String createFile(Context context, Bitmap bitmap, String dir, String name) {
        File folder = new File(getPath(), dir);
        // mkdirs returns false for a folder that already exists, so it is called only when the
        // folder is missing.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return "ERROR: cannot create " + folder;
        }
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return "ERROR: cannot encode " + file;
            }
        } catch (IOException e) {
            return "ERROR: " + e.getMessage();
        }
        // This runs after the try block has closed the stream, so the scanner sees the complete
        // file; the null callback means completion is not reported.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }

    // without the selection border
    public static Bitmap createBitmap(PuzzleView puzzleView) {
        // clearHandling drops both the selected piece and the swap-target piece, so onDraw
        // outlines neither. The view must have a non-zero size, or createBitmap throws.
        puzzleView.clearHandling();
        Bitmap bitmap = Bitmap.createBitmap(puzzleView.getWidth(), puzzleView.getHeight(),
                Bitmap.Config.ARGB_8888);
        puzzleView.draw(new Canvas(bitmap));
        return bitmap;
    }

    // on white: a JPEG has no transparency
    public static Bitmap createLongBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    public static void deleteDirectory(Context context, String path) {
        // The LIKE pattern path + "/%" matches every media row under the folder; a refused delete
        // is logged, and the files stay removed.
        deleteRecursively(new File(path));
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " LIKE ?", new String[]{path + "/%"});
        } catch (SecurityException e) {
            Log.e(TAG, "deleteDirectory: ", e);
        }
    }

    public static void deleteRootDirectory(Context context) {
        deleteDirectory(context, getPath());
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty;
     * listFiles returns null for a plain or unreadable file, which ends the recursion.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "cannot delete " + file);
        }
    }
}
