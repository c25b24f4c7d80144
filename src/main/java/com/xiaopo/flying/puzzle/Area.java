/*
 * Gives the rectangle, in view coordinates, that a piece is clipped to, filled against and
 * hit-tested with.
 */
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

public interface Area {
    RectF getAreaRect();
}
