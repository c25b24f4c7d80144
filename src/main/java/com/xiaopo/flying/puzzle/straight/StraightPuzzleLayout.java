/*
 * Base class for layouts that divide one rectangle into rectangular areas with straight cuts.
 * setOuterBounds resets the layout to a single area covering the bounds. addLine, meant for
 * subclasses, then replaces one area with the two halves of a cut and records the cut as a line.
 * Because the list is re-sorted after every cut, a position given to addLine refers to the order
 * after the previous cut.
 */
package com.xiaopo.flying.puzzle.straight;

import android.graphics.PointF;
import android.graphics.RectF;

import com.xiaopo.flying.puzzle.Area;
import com.xiaopo.flying.puzzle.Line;
import com.xiaopo.flying.puzzle.PuzzleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// areas are kept sorted top to bottom, then left to right
public abstract class StraightPuzzleLayout implements PuzzleLayout {

    private final List<StraightArea> areas = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();

    protected StraightPuzzleLayout() {
    }

    @Override
    public void setOuterBounds(RectF bounds) {
        // Must be called before any addLine; with an empty list, the remove in addLine throws
        // IndexOutOfBoundsException.
        areas.clear();
        lines.clear();
        areas.add(new StraightArea(bounds));
    }

    @Override
    public abstract void layout();

    // ratio of the area's height (HORIZONTAL) or width (VERTICAL)
    protected void addLine(int position, Line.Direction direction, float ratio) {
        RectF rect = areas.remove(position).getAreaRect();
        RectF first = new RectF(rect);
        RectF second = new RectF(rect);
        if (direction == Line.Direction.HORIZONTAL) {
            // Example: an area with top 0, height 600 and ratio 0.25 gives y = 150, so the first
            // half spans 0 to 150 and the second spans 150 to 600.
            float y = rect.top + rect.height() * ratio;
            first.bottom = y;
            second.top = y;
            lines.add(new Line(new PointF(rect.left, y), new PointF(rect.right, y)));
        } else {
            float x = rect.left + rect.width() * ratio;
            first.right = x;
            second.left = x;
            lines.add(new Line(new PointF(x, rect.top), new PointF(x, rect.bottom)));
        }
        areas.add(new StraightArea(first));
        areas.add(new StraightArea(second));
        // Example: splitting a square vertically at 0.5 gives two areas with equal top, ordered
        // left then right at positions 0 and 1; the stable sort keeps areas with equal top and
        // left in insertion order.
        Collections.sort(areas, (a, b) -> {
            int byTop = Float.compare(a.getAreaRect().top, b.getAreaRect().top);
            return byTop != 0 ? byTop : Float.compare(a.getAreaRect().left, b.getAreaRect().left);
        });
    }

    @Override
    public int getAreaCount() {
        return areas.size();
    }

    @Override
    public Area getArea(int position) {
        return areas.get(position);
    }

    @Override
    public List<Line> getLines() {
        // Returns the live list, so changes made by callers affect this layout.
        return lines;
    }
}
