/*
 * Converts sp to pixels through the display metrics, so text follows the font scale; the cast
 * drops any fraction.
 */
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.util.TypedValue;

public class DimensUtil {

    public static int spToPixels(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
