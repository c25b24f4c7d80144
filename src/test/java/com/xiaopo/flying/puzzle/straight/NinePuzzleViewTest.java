/*
 * Robolectric tests of NinePuzzleView, a 3 by 3 grid view, along with helpers that other view
 * tests reuse. gridPicture is laid out at 310 by 310 so that each of its nine coloured 100 px
 * blocks sits on one cell, with gray in the 5 px gaps. The tests then read cells through
 * getCutBitmapList to check cutting, dragging with a spring back, pinching, a quarter turn, and an
 * overlay plus text drawn on a chosen cell. layout sizes a view with no parent, and settle lets
 * delayed main-thread work finish after a gesture.
 */
package com.xiaopo.flying.puzzle.straight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.xiaopo.flying.puzzle.PuzzlePiece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NinePuzzleViewTest {

    /** Cell colours (exact in RGB_565 up to rounding); cell 4 white so black text shows. */
    public static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE,
            Color.CYAN, Color.MAGENTA, Color.BLACK, 0xFFFF8000};

    /** A 310 px picture whose 3x3 blocks of 100 px lie exactly where the view's cells are (5 px gaps). */
    public static Bitmap gridPicture() {
        // The gray background stays visible only in the 5 px gaps between blocks.
        Bitmap bitmap = Bitmap.createBitmap(310, 310, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        Paint paint = new Paint();
        for (int i = 0; i < 9; i++) {
            paint.setColor(COLORS[i]);
            // Block i sits at column i % 3 and row i / 3, with a stride of 105 (a 100 px block
            // plus a 5 px gap); for example i = 5 gives the rectangle from (210, 105) to (310,
            // 205).
            int x = i % 3 * 105;
            int y = i / 3 * 105;
            canvas.drawRect(x, y, x + 100, y + 100, paint);
        }
        return bitmap;
    }

    public static void assertColor(int expected, int actual) {
        // Alpha is ignored, and each colour channel may differ by up to 11, which absorbs rounding
        // in the cut bitmaps.
        boolean near = Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
        assertTrue(String.format("expected %08X, got %08X", expected, actual), near);
    }

    public static MotionEvent event(int action, float... xy) {
        // xy holds one x, y pair for each pointer, and pointer ids run 0, 1 and so on; an odd
        // trailing value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0 and both
        // precisions are 1; the tests vary only the action and the positions.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public static void layout(View view, int size) {
        // Exact specs in both directions give the view a size by size square with no parent
        // layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, size, size);
    }

    public static void settle() {
        // Moves the main looper's clock forward 500 ms, running delayed tasks; the drag test needs
        // this for the picture to return to its place after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private NinePuzzleView showGrid() {
        Context context = RuntimeEnvironment.getApplication();
        NinePuzzleView view = new NinePuzzleView(context);
        view.setMainDrawable(new BitmapDrawable(context.getResources(), gridPicture()));
        layout(view, 310);
        return view;
    }

    private static int cellCentre(NinePuzzleView view, int cell) {
        // (50, 50) is the centre of a 100 px cell.
        return view.getCutBitmapList().get(cell).getPixel(50, 50);
    }

    @Test
    public void cutsThePictureIntoTheNineCellsItShows() {
        NinePuzzleView view = showGrid();
        Bitmap shown = Bitmap.createBitmap(310, 310, Bitmap.Config.ARGB_8888);
        // The whole view is drawn, so the screen can be compared with the cut bitmaps.
        view.draw(new Canvas(shown));

        List<Bitmap> cells = view.getCutBitmapList();

        assertEquals(9, cells.size());
        for (int i = 0; i < 9; i++) {
            Bitmap cell = cells.get(i);
            assertEquals(100, cell.getWidth());
            assertColor(COLORS[i], cell.getPixel(0, 0));
            assertColor(COLORS[i], cell.getPixel(99, 99));
            // Cell i's screen centre; for example cell 4 lies at (155, 155).
            assertColor(COLORS[i], shown.getPixel(i % 3 * 105 + 50, i / 3 * 105 + 50));
        }
    }

    @Test
    public void dragAndPinchMoveThePicture() {
        NinePuzzleView view = showGrid();

        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 50));
        // A 30 px drag to the left makes cell 0's pixel at x 85 show picture x 115, which lies in
        // block 1 (105 to 205), so it reads green while the finger is still down.
        assertColor(COLORS[1], view.getCutBitmapList().get(0).getPixel(85, 50));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 20, 50));
        settle();
        // After lift and settle, the same pixel is red again, so the picture went back.
        assertColor(COLORS[0], view.getCutBitmapList().get(0).getPixel(85, 50));

        // two fingers 110 px apart spread to 220 px: twice the size around (155, 155)
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // The first finger goes down at x 100 and the second at x 210, 110 px apart; moving the
        // second finger to x 320 makes the gap 220.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 155));
        view.onTouchEvent(event(pointerDown, 100, 155, 210, 155));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 155, 320, 155));
        // Only one pointer is left when the gesture ends.
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 155));
        settle();
        // At twice the size around (155, 155), cell 0's (90, 90) shows picture point 155 + (90 -
        // 155) / 2 = 122.5, inside block 4, which is white; settle does not undo the zoom.
        assertColor(Color.WHITE, view.getCutBitmapList().get(0).getPixel(90, 90));
    }

    @Test
    public void rotatesThePictureAQuarterTurn() {
        NinePuzzleView view = showGrid();

        view.rotate(90);

        // A clockwise quarter turn: the top row now shows the left column read from bottom to top
        // (blocks 6, 3, 0), and so on down the rows.
        int[] expected = {6, 3, 0, 7, 4, 1, 8, 5, 2};
        for (int i = 0; i < 9; i++) {
            assertColor(COLORS[expected[i]], cellCentre(view, i));
        }
    }

    @Test
    public void drawsTheOverlayAndTheTextOfACell() {
        NinePuzzleView view = showGrid();
        Bitmap overlay = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Only the top-left pixel of the 2 by 2 overlay is coloured; the other three stay
        // transparent.
        overlay.setPixel(0, 0, Color.MAGENTA);

        // Stretched over the grid, the magenta quarter covers cell 0's centre, while cell 8's
        // centre lies under a transparent pixel and keeps its own colour.
        view.setOverDrawable(new BitmapDrawable(view.getResources(), overlay));
        // Cell 4 is the white one, so black text drawn there shows up as dark pixels.
        view.setHandlingRect(4);
        view.setHandlingTextInfo(new PuzzlePiece.TextInfo("WW", Color.BLACK, 40f));

        List<Bitmap> cells = view.getCutBitmapList();
        assertColor(Color.MAGENTA, cells.get(0).getPixel(50, 50));
        assertColor(COLORS[8], cells.get(8).getPixel(50, 50));
        // The white cell has no pixel with red below 64, so more than 100 such pixels means the
        // text was drawn into it.
        int dark = 0;
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                if (Color.red(cells.get(4).getPixel(x, y)) < 64) {
                    dark++;
                }
            }
        }
        assertTrue("text pixels: " + dark, dark > 100);
    }
}
