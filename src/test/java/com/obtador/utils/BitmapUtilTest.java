/*
 * Robolectric tests of BitmapUtil with native graphics. One test puts a file where createFile must
 * write, so createFile has to return an error text instead of a path. The other writes a bitmap,
 * stamps a 90 degree EXIF orientation on the file, and checks that readPictureDegree and
 * rotateBitmap turn a 30 by 20 image into 20 by 30.
 */
package com.obtador.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    /**
     * The application context that createFile receives.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** BitmapFactory.decodeFile needs --add-opens java.base/java.io under Robolectric; a stream does not. */
    private static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void reportsAnErrorWhenItCannotWrite() throws Exception {
        // mkdirs returns false when the directory already exists, so this assertion needs getPath
        // to name a directory not yet made.
        assertTrue(new File(BitmapUtil.getPath()).mkdirs());
        // An ordinary file named taken now occupies the name passed as createFile's third
        // argument, which the test expects to make the write fail.
        assertTrue(new File(BitmapUtil.getPath(), "taken").createNewFile());

        String result = BitmapUtil.createFile(context, solid(Color.RED, 4, 4), "taken", "LOG");

        // The result doubles as the failure message, so a failing run prints what createFile
        // returned; the check needs only ERROR somewhere in it.
        assertTrue(result, result.contains("ERROR"));
    }

    @Test
    public void turnsAPhotoByItsExifOrientation() throws Exception {
        String path = BitmapUtil.createFile(context, solid(Color.RED, 30, 20), "exif", "photo");
        ExifInterface exif = new ExifInterface(path);
        // saveAttributes writes the orientation tag back into the file, so readPictureDegree sees
        // it when it reads the path.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        int degree = BitmapUtil.readPictureDegree(path);
        Bitmap turned = BitmapUtil.rotateBitmap(degree, decode(path));

        assertEquals(90, degree);
        // A quarter turn swaps the sides: 30 wide by 20 high becomes 20 wide by 30 high.
        assertEquals(20, turned.getWidth());
        assertEquals(30, turned.getHeight());
    }
}
