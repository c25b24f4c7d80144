/*
 * A rectangular puzzle area that keeps its own copy of the bounds; getAreaRect returns that copy
 * itself, not a new one.
 */
package com.xiaopo.flying.puzzle.straight;

import android.graphics.RectF;

import com.xiaopo.flying.puzzle.Area;

public class StraightArea implements Area {

    private final RectF rect;

    StraightArea(RectF bounds) {
        rect = new RectF(bounds);
    }

    @Override
    public RectF getAreaRect() {
        return rect;
    }
}
