// A small replacement for wildma PictureSelector's FileUtils (not served): directory creation and the
// selector's image cache (the cropped copies PictureSelectActivity writes).
package com.wildma.pictureselector;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static boolean createOrExistsDir(String dirPath) {
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static void deleteAllCacheImage(Context context) {
        File[] files = imageCacheDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    static File imageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        createOrExistsDir(dir.getAbsolutePath());
        return dir;
    }
}
