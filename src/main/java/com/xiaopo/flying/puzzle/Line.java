package com.xiaopo.flying.puzzle;

import android.graphics.PointF;

public class Line {

    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    /**
     * Endpoints are in view pixels, and PuzzleView draws each line straight between them.
     */
    final PointF start;
    final PointF end;

    public Line(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public void prepareMove() {
        // lines are fixed here (every caller passes setCanMoveLine(false)): nothing to prepare
    }
}
