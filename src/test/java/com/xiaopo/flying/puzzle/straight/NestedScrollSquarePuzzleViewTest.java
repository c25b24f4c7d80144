/*
 * Puts NestedScrollSquarePuzzleView inside a FrameLayout that stands in for a scrolling parent and
 * records each request not to intercept touches. Given a fixed 300 px width and an unspecified
 * height, the view must measure itself square and show a 200 by 100 picture with its two halves
 * split at the view's middle. It must ignore a drag until a tap selects the picture, mark the
 * selection with a colorPrimary edge, move the picture on a later drag while holding the parent,
 * and show a replacement bitmap. The event and assertColor helpers come from NinePuzzleViewTest.
 */
package com.xiaopo.flying.puzzle.straight;

import static com.xiaopo.flying.puzzle.straight.NinePuzzleViewTest.assertColor;
import static com.xiaopo.flying.puzzle.straight.NinePuzzleViewTest.event;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NestedScrollSquarePuzzleViewTest {

    /**
     * Draws the view into a new bitmap of its own size so single screen pixels can be sampled.
     */
    private static Bitmap render(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void editsOneSquarePictureInsideAScrollingParent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> holds = new ArrayList<>();
        // The override records each request and does not pass it on, so holds shows exactly what
        // the view asked of its parent.
        FrameLayout scrollParent = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                holds.add(disallow);
            }
        };
        // A one-element array, so the lambda can count taps.
        int[] taps = {0};
        NestedScrollSquarePuzzleView view = new NestedScrollSquarePuzzleView(activity);
        view.setViewGroup(scrollParent);
        view.setOnPieceSelectedListener(() -> taps[0]++);
        // 200 x 100: left half red, right half blue; set before the view has a size, as the editor does
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        view.setMainDrawable(new BitmapDrawable(activity.getResources(), picture));
        // The width is exact and the height unspecified; the height assertion below shows the view
        // sizes itself 300 by 300.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        assertEquals(300, view.getHeight());
        Bitmap shown = render(view);
        // Both samples lie at mid-height, 75 px either side of the middle column at x 150, one red
        // and one blue.
        assertColor(Color.RED, shown.getPixel(75, 150));
        assertColor(Color.BLUE, shown.getPixel(225, 150));

        // a drag before the picture is selected moves nothing
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 150));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 250, 150));
        // The listener has not fired, so a press that moves is not a tap, and the blue sample
        // shows the picture stayed put.
        assertEquals(0, taps[0]);
        assertColor(Color.BLUE, render(view).getPixel(225, 150));

        // A press and release at the same point counts as one tap; afterwards the pixel at x 1
        // takes colorPrimary, a mark drawn at the view's edge.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 150, 150));
        assertEquals(1, taps[0]);
        assertColor(activity.getColor(com.xiaopo.flying.puzzle.R.color.colorPrimary), render(view).getPixel(1, 150));

        holds.clear();
        // After selection, the same 100 px drag to the right turns the sample at x 225 red, so the
        // picture moved right. The parent gets true when the drag starts and false when it ends.
        // The tap count stays 1.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 150));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 250, 150));
        assertColor(Color.RED, render(view).getPixel(225, 150));
        assertEquals(List.of(true, false), holds);
        assertEquals(1, taps[0]);

        Bitmap yellow = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        // The 50 by 80 yellow bitmap fills the square down to its bottom-left corner, sampled at
        // (10, 290).
        view.replace(yellow, "");
        assertColor(Color.YELLOW, render(view).getPixel(10, 290));
    }
}
