/*
 * Checks AutoSizeTextView under Robolectric's native graphics. Views holding short and long text
 * are laid out in the same 200-pixel square. The test compares the text sizes each view picked
 * within its 8-to-80 range and checks that drawing marks the bitmap. It then reads the private
 * path field by reflection to confirm the column path matches the view's current height after a
 * new layout.
 */
package com.huawei.hms.image.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.TypedValue;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoSizeTextViewTest {
    /**
     * Turns on auto-sizing in pixels from 8 to 80 in steps of 2, then measures and lays out at
     * exactly 200 by 200, so the view has a box to fit its text into before getTextSize is read.
     */
    private static AutoSizeTextView laidOut(String text) {
        AutoSizeTextView view = new AutoSizeTextView(RuntimeEnvironment.getApplication());
        view.configureAutoSize(8, 80, 2, TypedValue.COMPLEX_UNIT_PX);
        view.setText(text);
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 200, 200);
        return view;
    }

    /**
     * Draws onto a fresh ARGB_8888 bitmap, which starts fully transparent (all zero), so any
     * nonzero pixel is ink the view put there; the count is over all 40000 pixels.
     */
    private static int inkedPixels(View view) {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                count += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void picksTheLargestSizeThatFitsAndDrawsTheColumns() throws Exception {
        AutoSizeTextView shortText = laidOut("春眠不觉晓");
        AutoSizeTextView longText = laidOut("春眠不觉晓处处闻啼鸟夜来风雨声花落知多少床前明月光疑是地上霜举头望明月低头思故乡"
            + "白日依山尽黄河入海流欲穷千里目更上一层楼");
        float small = longText.getTextSize();
        float large = shortText.getTextSize();
        assertTrue(small + " < " + large, small < large);
        assertTrue(small >= 8 && large <= 80);
        assertTrue(large > 20);
        assertTrue(inkedPixels(shortText) > 0);
        assertTrue(inkedPixels(longText) > 0);

        // latin glyphs run along a column path, drawn afresh to the view's height each time
        AutoSizeTextView latin = laidOut("春abc");
        inkedPixels(latin);
        // Drawing again after shrinking the height to 100 must leave a path 100 long: a path kept
        // from the 200-high draw, or one added onto it, would measure 200 or 300.
        latin.layout(0, 0, 200, 100);
        inkedPixels(latin);
        Field path = AutoSizeTextView.class.getDeclaredField("path");
        path.setAccessible(true);
        assertEquals(100f, new PathMeasure((Path) path.get(latin), false).getLength(), 0.01f);
    }
}
