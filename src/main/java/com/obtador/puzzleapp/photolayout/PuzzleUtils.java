/*
 * Builds a square grid layout for the puzzle view, whose side is the square root of pieceCount
 * rounded to the nearest whole number.
 */
package com.obtador.puzzleapp.photolayout;

import com.xiaopo.flying.puzzle.Line;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.straight.StraightPuzzleLayout;

public class PuzzleUtils {

    // pieceCount pictures in an equal square grid (9 gives 3x3), areas row-major
    public static PuzzleLayout getPuzzleLayout(int type, int pieceCount, int themeId) {
        // Because of the rounding, 8 pictures still get a 3x3 grid and 1 picture gets a single
        // area with no lines.
        int side = (int) Math.round(Math.sqrt(pieceCount));
        return new GridLayout(side);
    }

    private static class GridLayout extends StraightPuzzleLayout {
        private final int side;

        GridLayout(int side) {
            this.side = side;
        }

        @Override
        public void layout() {
            for (int row = 0; row < side - 1; row++) {
                // Each horizontal cut takes 1/(side - row) of what is still uncut, which leaves
                // equal rows: for side 3 the ratios are 1/3, then 1/2.
                addLine(row, Line.Direction.HORIZONTAL, 1f / (side - row));
            }
            for (int row = 0; row < side; row++) {
                for (int col = 0; col < side - 1; col++) {
                    addLine(row * side + col, Line.Direction.VERTICAL, 1f / (side - col));
                }
            }
        }
    }
}
