/*
 * Converts dp to pixels and reads the screen width in pixels.
 */
package com.obtador.artistalbum.util;

import android.app.Activity;
import android.content.Context;

public class DimensUtil {

    public static int dpToPixels(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int displayWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
