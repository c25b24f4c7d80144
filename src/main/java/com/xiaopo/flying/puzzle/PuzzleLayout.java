/*
 * Grid contract used by PuzzleView: give it bounds, call layout, then read the areas by index and
 * the divider lines.
 */
package com.xiaopo.flying.puzzle;

import android.graphics.RectF;

import java.util.List;

public interface PuzzleLayout {

    void setOuterBounds(RectF bounds);

    void layout();

    int getAreaCount();

    Area getArea(int position);

    List<Line> getLines();
}
