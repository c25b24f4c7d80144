package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

/**
 * A cell of a puzzle layout that one piece fills.
 */
public interface Area {
    RectF getAreaRect();
}
