package com.obtador.utils;

import static com.xiaopo.flying.puzzle.straight.NinePuzzleViewTest.assertColor;
import static com.xiaopo.flying.puzzle.straight.NinePuzzleViewTest.event;
import static com.xiaopo.flying.puzzle.straight.NinePuzzleViewTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.MotionEvent;

import com.obtador.puzzleapp.photolayout.PuzzleUtils;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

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
    public void savesEachWorkInItsFolderAndDeletesIt() throws Exception {
        String first = BitmapUtil.createFile(context, solid(Color.RED, 30, 20), "2024-05-01 10:00:00", "9_1");
        BitmapUtil.createFile(context, solid(Color.BLUE, 30, 20), "2024-05-01 10:00:00", "9_2");
        String other = BitmapUtil.createFile(context, solid(Color.GREEN, 30, 20), "2024-05-02 09:00:00", "PAT");

        assertEquals(BitmapUtil.getPath() + "/2024-05-01 10:00:00/9_1.jpg", first);
        Bitmap saved = decode(first);
        assertEquals(30, saved.getWidth());
        assertColor(Color.RED, saved.getPixel(15, 10));

        BitmapUtil.deleteDirectory(context, BitmapUtil.getPath() + "/2024-05-01 10:00:00");
        assertFalse(new File(BitmapUtil.getPath(), "2024-05-01 10:00:00").exists());
        assertTrue(new File(other).exists());

        BitmapUtil.deleteRootDirectory(context);
        assertFalse(new File(BitmapUtil.getPath()).exists());
    }

    @Test
    public void reportsAnErrorWhenItCannotWrite() throws Exception {
        assertTrue(new File(BitmapUtil.getPath()).mkdirs());
        assertTrue(new File(BitmapUtil.getPath(), "taken").createNewFile());

        String result = BitmapUtil.createFile(context, solid(Color.RED, 4, 4), "taken", "LOG");

        assertTrue(result, result.contains("ERROR"));
    }

    @Test
    public void rendersThePuzzleWithoutTheSelection() {
        PuzzleView puzzleView = new PuzzleView(context);
        puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(1, 9, 0));
        puzzleView.setSelectedLineColor(Color.BLUE);
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            bitmaps.add(solid(Color.RED, 10, 10));
        }
        puzzleView.addPieces(bitmaps);
        layout(puzzleView, 300);
        puzzleView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        puzzleView.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 150));
        assertNotNull(puzzleView.getHandlingPiece());

        Bitmap puzzle = BitmapUtil.createBitmap(puzzleView);
        assertEquals(300, puzzle.getHeight());
        assertColor(Color.RED, puzzle.getPixel(101, 150));
    }

    @Test
    public void turnsAPhotoByItsExifOrientation() throws Exception {
        String path = BitmapUtil.createFile(context, solid(Color.RED, 30, 20), "exif", "photo");
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        int degree = BitmapUtil.readPictureDegree(path);
        Bitmap turned = BitmapUtil.rotatingImageView(degree, decode(path));

        assertEquals(90, degree);
        assertEquals(20, turned.getWidth());
        assertEquals(30, turned.getHeight());
    }
}
