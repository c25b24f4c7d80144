/*
 * Adds a single horizontal line to area 0 at ratio 0.5 when laid out.
 */
package com.xiaopo.flying.puzzle.straight;

import com.xiaopo.flying.puzzle.Line;

public class OneStraightLayout extends StraightPuzzleLayout {

  public OneStraightLayout() {
    super();
  }

  @Override
  public void layout() {
    addLine(0, Line.Direction.HORIZONTAL, 0.5f);
  }

}
