/*
 * Drives GridMakeActivity in both of its modes, each started with an EXTRA_TYPE and a list of
 * EXTRA_PATHS. The nine-cut tests edit one picture on a NinePuzzleView: replace, rotate, shape,
 * paster, filter, text and drag. They then check the nine saved 9_n.jpg cells. The nine-patch
 * tests work on a PuzzleView whose missing pieces have the path "add" and edit it through flip,
 * rotate, filter, swap, reset and shape, saving a single PAT.jpg. Colours are checked by sampling
 * pixels from rendered views and decoded files, and the database through rows.
 */
package com.obtador.artistalbum.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obtador.artistalbum.R;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.filter.HUAWEIFilter;
import com.xiaopo.flying.puzzle.straight.NinePuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, which every colour assertion here
 * depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridMakeActivityTest extends EditorTestSupport {

    private static GridMakeActivity start(int type, List<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridMakeActivity.class)
                .putExtra(GridMakeActivity.EXTRA_TYPE, type)
                .putStringArrayListExtra(GridMakeActivity.EXTRA_PATHS, new ArrayList<>(paths));
        // setup takes the activity through create, start and resume; idle then lets the layout and
        // any posted work run.
        GridMakeActivity activity = Robolectric.buildActivity(GridMakeActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void nineGridCutEditsEachCellAndSavesNinePictures() throws Exception {
        GridMakeActivity activity = start(GridMakeActivity.TYPE_NINE_CUT, List.of(picture("start", GREEN, GREEN)));
        NinePuzzleView overlay = activity.findViewById(R.id.overlay);
        RecyclerView thumbnails = activity.findViewById(R.id.thumbnails);
        // A 3 × 3 square puts the centre of the top-right cell at (size − size/6, size/6). With
        // size 900, that is (750, 150).
        int size = overlay.getWidth(), topRight = size - size / 6;

        click(activity.findViewById(R.id.btn_replace));
        pick(activity, picture("red_blue", RED, BLUE));
        // After the replace, the top-right cell lies over the picture's right, blue half. After
        // the rotate, the red half appears at the same point.
        assertColor(BLUE, render(overlay).getPixel(topRight, size / 6));
        click(activity.findViewById(R.id.btn_rotate));
        assertColor(RED, render(overlay).getPixel(topRight, size / 6));

        clickItem(thumbnails, 1); // shape: a white frame over the square
        // The shape at position 1 draws a white frame, so the corner pixel (2, 2) turns white.
        assertColor(0xFFFFFFFF, render(overlay).getPixel(2, 2));
        click(activity.findViewById(R.id.paster));
        clickItem(thumbnails, 2); // paster in its place: a block at the bottom right
        assertColor(0xFFE91E63, render(overlay).getPixel(size - 3, size - 3));

        click(activity.findViewById(R.id.filter)); // selects cell 0
        clickItem(thumbnails, 1); // black and white
        // The black-and-white bitmap for cell 0 is produced in the background, so the test waits
        // until it appears in the list.
        waitFor(() -> overlay.getFilterBitmapList().get(0) != null);
        click(activity.findViewById(R.id.text));
        // Writes "WWW" with 5 size steps and the colour at position 5; the saved first cell is
        // later checked for these non-gray text pixels.
        writeText(activity, activity.findViewById(R.id.add_text), "WWW", 5, 5);

        long now = SystemClock.uptimeMillis(); // a drag right: the picture slides back before the cells are copied
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, size / 2f, size / 2f, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, size * 2 / 3f, size / 2f, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, size * 2 / 3f, size / 2f, 0));
        // The bitmap of cell 6 is captured by reference, so a recopy after the drag shows up as a
        // different object even if its pixels are unchanged.
        Bitmap copied = overlay.getFilterBitmapList().get(6);
        waitFor(() -> overlay.getFilterBitmapList().get(6) != copied);
        click(activity.findViewById(R.id.iv_finish));
        File work = savedWork(activity);
        String[] names = work.list();
        Arrays.sort(names);
        // Sorting fixes the order, since list() gives none. Cells are saved as 9_1 to 9_9, and
        // index 0 in the bitmap list corresponds to 9_1.
        assertEquals("[9_1.jpg, 9_2.jpg, 9_3.jpg, 9_4.jpg, 9_5.jpg, 9_6.jpg, 9_7.jpg, 9_8.jpg, 9_9.jpg]", Arrays.toString(names));
        Bitmap first = BitmapFactory.decodeFile(new File(work, "9_1.jpg").getPath());
        // The bottom-left area of cell 9_1 is gray because the black-and-white filter was applied
        // to cell 0.
        assertTrue(isGray(first.getPixel(first.getWidth() / 5, first.getHeight() - 3)));
        int text = 0, row = first.getHeight() / 2;
        // Counts the pixels in the middle row that are not gray; only the text drawn on that cell
        // can supply them.
        for (int x = 0; x < first.getWidth(); x++) if (!isGray(first.getPixel(x, row))) text++;
        assertTrue(text > 0); // the green text on the black-and-white cell
        // 9_3 is the top-right cell, which showed red after the rotate.
        assertColor(RED, BitmapFactory.decodeFile(new File(work, "9_3.jpg").getPath()).getPixel(5, 5));
        Bitmap seventh = BitmapFactory.decodeFile(new File(work, "9_7.jpg").getPath());
        assertColor(BLUE, seventh.getPixel(seventh.getWidth() / 4, seventh.getHeight() / 2));
        Bitmap last = BitmapFactory.decodeFile(new File(work, "9_9.jpg").getPath());
        // The paster placed at the bottom right appears in the corner of the last cell.
        assertColor(0xFFE91E63, last.getPixel(last.getWidth() - 3, last.getHeight() - 3));
        // One work with nine picture rows, all of type 0.
        assertEquals("1 9 0", rows(work));
    }

    @Test
    public void ninePhotoPuzzleFillsEditsAndSavesOnePicture() throws Exception {
        // Only eight paths are given, so the ninth piece stays empty; the first picture is the
        // red/blue one so flips and rotations can be seen.
        List<String> paths = new ArrayList<>(Collections.nCopies(8, picture("green", GREEN, GREEN)));
        paths.set(0, picture("red_blue", RED, BLUE));
        GridMakeActivity activity = start(GridMakeActivity.TYPE_NINE_PATCH, paths);
        PuzzleView puzzle = activity.findViewById(R.id.puzzleview);
        List<PuzzlePiece> pieces = puzzle.getPuzzlePieces();
        // One third of the square's width, which is one cell.
        float big = puzzle.getWidth() / 3f;

        assertEquals("add", pieces.get(8).getPath());
        // The empty ninth cell is drawn in the light gray 0xFFEEEEEE.
        assertColor(0xFFEEEEEE, render(puzzle).getPixel((int) (big * 2.2f), (int) (big * 2.2f)));
        click(activity.findViewById(R.id.iv_finish));
        // Finishing is refused while any cell is empty, and a toast with this text is shown
        // instead.
        assertEquals("请补全图片", ShadowToast.getTextOfLatestToast());

        tap(puzzle, big * 2.5f, big * 2.5f); // the empty cell asks for a picture
        pick(activity, picture("blue", BLUE, BLUE));
        // Once filled from the picker, the piece's path is no longer "add" but empty.
        assertEquals("", pieces.get(8).getPath());
        assertColor(BLUE, render(puzzle).getPixel((int) (big * 2.5f), (int) (big * 2.5f)));

        // Tapping the centre of the first cell selects piece 0. A horizontal flip moves blue to
        // the left quarter, and a rotate then puts blue on top and red at the bottom.
        tap(puzzle, big / 2, big / 2);
        click(activity.findViewById(R.id.btn_flip_horizontal));
        assertColor(BLUE, render(puzzle).getPixel((int) (big / 4), (int) (big / 2)));
        click(activity.findViewById(R.id.btn_rotate));
        assertColor(BLUE, render(puzzle).getPixel((int) (big / 2), (int) (big / 4)));
        assertColor(RED, render(puzzle).getPixel((int) (big / 2), (int) (big * 3 / 4)));

        click(activity.findViewById(R.id.btn_filter)); // the filter list takes room: the square shrinks
        RecyclerView filters = activity.findViewById(R.id.thumbnails);
        // The cell size is measured again because the square has shrunk.
        float cell = puzzle.getWidth() / 3f;
        assertColor(BLUE, render(puzzle).getPixel((int) (cell / 2), (int) (cell / 4)));
        clickItem(filters, 1);
        // The filter result is applied asynchronously, so the test waits for the gray pixel and
        // then for the selection marker at position 1.
        waitFor(() -> isGray(render(puzzle).getPixel((int) (cell / 2), (int) (cell * 3 / 4))));
        waitFor(() -> filterMark(filters) == View.VISIBLE);
        tap(puzzle, cell * 1.5f, cell / 2); // another piece: the filter choice is cleared
        waitFor(() -> filterMark(filters) == View.GONE);

        long down = SystemClock.uptimeMillis(); // long press on piece 0, drop it on piece 1
        puzzle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, cell / 2, cell / 2, 0));
        // One second of looper time passes the long-press timeout, so the drag that follows moves
        // piece 0 onto piece 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        puzzle.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, cell * 1.5f, cell / 2, 0));
        puzzle.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, cell * 1.5f, cell / 2, 0));
        idle();
        // After the drop, the two pieces have swapped: green from piece 1 is now at position 0,
        // and the gray filtered picture is at position 1.
        assertColor(GREEN, render(puzzle).getPixel((int) (cell / 2), (int) (cell / 2)));
        assertTrue(isGray(render(puzzle).getPixel((int) (cell * 1.5f), (int) (cell / 2))));

        tap(puzzle, cell * 2.5f, cell * 2.5f);
        // Reset on the selected last piece empties it back to "add". It is then refilled with
        // red/blue and flipped, so the saved file can show both colours.
        click(activity.findViewById(R.id.btn_reset));
        assertEquals("add", pieces.get(8).getPath());
        tap(puzzle, cell * 2.5f, cell * 2.5f);
        pick(activity, picture("red_blue", RED, BLUE));
        click(activity.findViewById(R.id.btn_flip_horizontal));

        click(activity.findViewById(R.id.btn_shape)); // the edit bar goes: the square grows
        clickItem(filters, 1);
        // Choosing the shape at position 1 sets a drawable on the cut_shape view.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.cut_shape)).getDrawable());
        click(activity.findViewById(R.id.iv_finish));
        File work = savedWork(activity);
        assertEquals("[PAT.jpg]", Arrays.toString(work.list()));
        Bitmap saved = BitmapFactory.decodeFile(new File(work, "PAT.jpg").getPath());
        // The saved picture is exactly as wide as the puzzle view on screen.
        assertEquals(puzzle.getWidth(), saved.getWidth());
        float third = saved.getWidth() / 3f;
        // In the flipped last cell, blue is at 2.25 cells across and red at 2.75, both half a cell
        // down in the bottom row.
        assertColor(BLUE, saved.getPixel((int) (third * 2.25f), (int) (third * 2.5f)));
        assertColor(RED, saved.getPixel((int) (third * 2.75f), (int) (third * 2.5f)));
        // One work with one picture row of type 1.
        assertEquals("1 1 1", rows(work));
    }

    @Test
    public void bothGridScreensSurviveRecreation() throws Exception {
        // The same one-picture list is used for both grid types.
        ArrayList<String> paths = new ArrayList<>(List.of(picture("green", GREEN, GREEN)));
        for (int type : new int[]{GridMakeActivity.TYPE_NINE_CUT, GridMakeActivity.TYPE_NINE_PATCH}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridMakeActivity.class)
                    .putExtra(GridMakeActivity.EXTRA_TYPE, type).putStringArrayListExtra(GridMakeActivity.EXTRA_PATHS, paths);
            // recreate() destroys the activity after setup and builds a new one, so the grid must
            // be restored from its intent or saved state.
            GridMakeActivity activity = Robolectric.buildActivity(GridMakeActivity.class, intent).setup().recreate().get();
            idle();
            View grid = activity.findViewById(type == GridMakeActivity.TYPE_NINE_CUT ? R.id.overlay : R.id.puzzleview);
            // The point at 1/6 of the width and height is the centre of the first cell, which must
            // still show the green picture.
            assertColor(GREEN, render(grid).getPixel(grid.getWidth() / 6, grid.getHeight() / 6));
        }
    }

    @Test
    public void nineGridCutFiltersACellWithoutThePhoneStatePermission() throws Exception {
        HUAWEIFilter.getInstance().init(RuntimeEnvironment.getApplication()); // set up by an earlier screen
        // The filter is already initialised, and the permission is then denied, so this checks
        // that cell 0 still gets a filtered bitmap.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        GridMakeActivity activity = start(GridMakeActivity.TYPE_NINE_CUT, List.of(picture("start", GREEN, GREEN)));
        NinePuzzleView overlay = activity.findViewById(R.id.overlay);

        click(activity.findViewById(R.id.filter));
        clickItem(activity.findViewById(R.id.thumbnails), 1);
        waitFor(() -> overlay.getFilterBitmapList().get(0) != null);
    }

    private static int filterMark(RecyclerView filters) {
        // Returns −1 while the holder at position 1 is not bound; otherwise it returns the
        // visibility of that item's selection marker.
        RecyclerView.ViewHolder holder = filters.findViewHolderForAdapterPosition(1);
        return holder == null ? -1 : holder.itemView.findViewById(com.xiaopo.flying.puzzle.R.id.v_filter_selected).getVisibility();
    }

    @Test
    public void textDialogSetsTextSizeAndColourOfTheSelectedPiece() throws Exception {
        GridMakeActivity patch = start(GridMakeActivity.TYPE_NINE_PATCH, List.of(picture("green", GREEN, GREEN)));
        PuzzleView puzzle = patch.findViewById(R.id.puzzleview);
        // The tap at (10, 10) selects piece 0 before the text dialog opens.
        tap(puzzle, 10, 10);
        writeText(patch, patch.findViewById(R.id.btn_text), "Yo", 0, 7);
        PuzzlePiece.TextInfo piece = puzzle.getPuzzlePieces().get(0).getTextInfo();
        assertEquals("Yo", piece.getText());
        // With no size steps, the piece keeps a text size of 16.
        assertEquals(16f, piece.getTextSize(), 0f);
        // Colour position 7 in the list corresponds to R.color.color8.
        assertEquals(ContextCompat.getColor(patch, R.color.color8), piece.getTextColor());
    }
}
