package com.xiaopo.flying.puzzle;

import static com.xiaopo.flying.puzzle.straight.NinePuzzleViewTest.assertColor;
import static com.xiaopo.flying.puzzle.straight.NinePuzzleViewTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obtador.puzzleapp.photolayout.PuzzleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewTest {

    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE,
            Color.CYAN, Color.MAGENTA};

    private final List<String> events = new ArrayList<>();

    private static Bitmap solid(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static Bitmap render(PuzzleView view) {
        Bitmap shown = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    private static void tap(PuzzleView view, float x, float y) {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    /** Seven pictures of different shapes and two gray "add" placeholders, as the nine-photo editor sets it up. */
    private PuzzleView showPuzzle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PuzzleView view = new PuzzleView(activity);
        view.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(1, 9, 0));
        view.setNeedDrawLine(true);
        view.setLineColor(-1);
        view.setLineSize(4);
        view.setSelectedLineColor(Color.BLUE);
        List<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            bitmaps.add(solid(COLORS[i], 40 + 20 * i, 150 - 15 * i));
        }
        view.addPieces(bitmaps);
        for (int i = 0; i < 2; i++) {
            view.addPiece(new BitmapDrawable(view.getResources(), solid(Color.GRAY, 10, 10)), null, "add");
        }
        view.setOnPieceChangeListener(new PuzzleView.OnPieceChangeListener() {
            @Override
            public void onPieceSelect(PuzzlePiece piece, int position) {
                events.add("select " + position + " " + piece.getPath());
            }

            @Override
            public void onPieceSwiped(PuzzlePiece from, PuzzlePiece to, int fromPosition, int toPosition) {
                events.add("swap " + fromPosition + " " + toPosition);
            }
        });
        // attached, as in the editor: the long-press timer runs through the view's handler
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void showsNinePicturesInAThreeByThreeGridWithLines() {
        PuzzleView view = showPuzzle();

        Bitmap shown = render(view);

        for (int i = 0; i < 9; i++) {
            int color = i < COLORS.length ? COLORS[i] : Color.GRAY;
            int left = i % 3 * 100;
            int top = i / 3 * 100;
            assertColor(color, shown.getPixel(left + 50, top + 50));
            assertColor(color, shown.getPixel(left + 5, top + 5));
            assertColor(color, shown.getPixel(left + 94, top + 94));
            assertEquals(i < COLORS.length ? "" : "add", view.getPuzzlePieces().get(i).getPath());
        }
        assertColor(Color.WHITE, shown.getPixel(100, 50));
        assertColor(Color.WHITE, shown.getPixel(250, 200));
    }

    @Test
    public void tapSelectsAPieceAndALongPressDragSwapsTwo() {
        PuzzleView view = showPuzzle();
        List<PuzzlePiece> pieces = view.getPuzzlePieces();

        tap(view, 150, 150);
        assertSame(pieces.get(4), view.getHandlingPiece());
        assertColor(Color.BLUE, render(view).getPixel(102, 150));

        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 250));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 250, 250));

        assertEquals(List.of("select 4 ", "swap 0 8"), events);
        assertNull(view.getHandlingPiece());
        assertEquals("add", pieces.get(0).getPath());
        assertEquals("", pieces.get(8).getPath());
        Bitmap shown = render(view);
        assertColor(Color.GRAY, shown.getPixel(50, 50));
        assertColor(Color.RED, shown.getPixel(250, 250));
        assertColor(Color.RED, shown.getPixel(205, 295));
    }

    @Test
    public void editsTheSelectedPiece() {
        PuzzleView view = showPuzzle();
        Bitmap halves = solid(Color.RED, 100, 100);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                halves.setPixel(x, y, Color.BLUE);
            }
        }
        tap(view, 50, 50);
        view.replace(halves, "");

        view.flipHorizontally();
        assertColor(Color.BLUE, render(view).getPixel(25, 50));
        view.rotate(90);
        assertColor(Color.BLUE, render(view).getPixel(50, 25));
        assertColor(Color.RED, render(view).getPixel(50, 75));
        view.flipVertically();
        assertColor(Color.RED, render(view).getPixel(50, 25));

        view.setTextInfo(new PuzzlePiece.TextInfo("WW", Color.GREEN, 30f));
        Bitmap shown = render(view);
        int green = 0;
        for (int x = 5; x < 95; x++) {
            for (int y = 5; y < 95; y++) {
                if (Color.green(shown.getPixel(x, y)) > 200) {
                    green++;
                }
            }
        }
        assertTrue("text pixels: " + green, green > 50);

        tap(view, 150, 250);
        view.replace(new BitmapDrawable(view.getResources(), solid(Color.YELLOW, 30, 60)), "");
        assertEquals("", view.getPuzzlePieces().get(7).getPath());
        assertColor(Color.YELLOW, render(view).getPixel(105, 205));
    }
}
