/*
 * Cuts a bitmap into a grid of equal tiles with a fixed gap between neighbours, and returns the
 * tiles in row-major order.
 */
package com.xiaopo.flying.puzzle.straight;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CutUtils {

    // row-major, gap pixels between the cells
    public static List<Bitmap> cutBitmap(Bitmap src, int rows, int cols, int gap) {
        List<Bitmap> bitmaps = new ArrayList<>();
        // Example: width 1000, 3 columns, gap 20 gives (1000 - 40) / 3 = 320, so the columns start
        // at x 0, 340 and 680; integer division leaves any remainder unused at the right or
        // bottom.
        int width = (src.getWidth() - gap * (cols - 1)) / cols;
        int height = (src.getHeight() - gap * (rows - 1)) / rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                bitmaps.add(Bitmap.createBitmap(src, c * (width + gap), r * (height + gap), width, height));
            }
        }
        return bitmaps;
    }
}
