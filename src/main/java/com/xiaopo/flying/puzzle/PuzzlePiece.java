/*
 * One picture placed in one area. Its matrix maps the drawable's intrinsic bounds into view
 * coordinates, and draw clips to the area before applying that matrix. Gestures call record once,
 * then translate or zoomAndTranslate rebuild the matrix from that snapshot, while rotate and the
 * flips change the live matrix. fillArea and moveToFillArea bring the picture back over its area,
 * either at once or through a short animation that rewrites the same matrix frame by frame.
 */
package com.xiaopo.flying.puzzle;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class PuzzlePiece {

    /**
     * Half-pixel tolerance, so rounding in the mapped bounds does not count as a gap.
     */
    private static final float EPSILON = 0.5f;

    Drawable drawable;
    Area area;
    /**
     * PuzzleView also resets and concatenates this matrix directly, so it is shared state and is
     * never replaced.
     */
    final Matrix matrix;
    /**
     * Holds the matrix as of the last record call; translate and zoom start from it, so their
     * deltas are totals since then, not per event.
     */
    private final Matrix previousMatrix = new Matrix();
    private final Rect drawableBounds = new Rect();
    String path = "";
    TextInfo textInfo = new TextInfo();
    private ValueAnimator animator;

    public PuzzlePiece(Drawable drawable, Area area, Matrix matrix) {
        this.area = area;
        this.matrix = matrix;
        setDrawable(drawable);
    }

    // quickMode: a straight area is clipped exactly, so both modes draw alike
    public void draw(Canvas canvas, boolean quickMode) {
        canvas.save();
        // The clip and the matrix stay between save and restore, so they do not reach the next
        // piece or the lines drawn after it.
        canvas.clipRect(area.getAreaRect());
        canvas.concat(matrix);
        drawable.setBounds(drawableBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    public boolean contains(float x, float y) {
        return area.getAreaRect().contains(x, y);
    }

    /**
     * A running animation is jumped to its end first, so the snapshot is the settled matrix, not a
     * frame midway.
     */
    public void record() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        previousMatrix.set(matrix);
    }

    public void translate(float dx, float dy) {
        matrix.set(previousMatrix);
        matrix.postTranslate(dx, dy);
    }

    public void zoomAndTranslate(float scaleX, float scaleY, PointF midPoint, float dx, float dy) {
        matrix.set(previousMatrix);
        matrix.postTranslate(dx, dy);
        matrix.postScale(scaleX, scaleY, midPoint.x, midPoint.y);
    }

    /**
     * After the turn about the area's centre, a picture that is too small in either direction is
     * scaled up by the larger ratio. Example: a 100x50 picture exactly filling a 100x50 area
     * becomes 50x100 after 90 degrees; the ratios are 2 and 0.5, so it grows by 2 to 100x200. The
     * final offset then closes any edge gap.
     */
    public void postRotate(float degrees) {
        RectF rect = area.getAreaRect();
        matrix.postRotate(degrees, rect.centerX(), rect.centerY());
        RectF mapped = getMappedBounds();
        float scale = Math.max(rect.width() / mapped.width(), rect.height() / mapped.height());
        if (scale > 1f) {
            matrix.postScale(scale, scale, mapped.centerX(), mapped.centerY());
        }
        PointF offset = getFillOffset();
        matrix.postTranslate(offset.x, offset.y);
    }

    public void postFlipHorizontally() {
        RectF rect = area.getAreaRect();
        // Mirroring about the area's centre keeps a picture that covered the area still covering
        // it, since the area is symmetric about that point.
        matrix.postScale(-1, 1, rect.centerX(), rect.centerY());
    }

    public void postFlipVertically() {
        RectF rect = area.getAreaRect();
        matrix.postScale(1, -1, rect.centerX(), rect.centerY());
    }

    public boolean isFilledArea() {
        RectF mapped = getMappedBounds();
        RectF rect = area.getAreaRect();
        return mapped.left <= rect.left + EPSILON && mapped.top <= rect.top + EPSILON
                && mapped.right >= rect.right - EPSILON && mapped.bottom >= rect.bottom - EPSILON;
    }

    /**
     * Checks size only: when true, a translation alone, as in moveToFillArea, can cover the area.
     */
    public boolean canFilledArea() {
        RectF mapped = getMappedBounds();
        RectF rect = area.getAreaRect();
        return mapped.width() >= rect.width() - EPSILON && mapped.height() >= rect.height() - EPSILON;
    }

    public void moveToFillArea(View view) {
        PointF offset = getFillOffset();
        Matrix end = new Matrix(matrix);
        end.postTranslate(offset.x, offset.y);
        animateTo(view, end, false);
    }

    public void fillArea(View view, boolean quick) {
        RectF mapped = getMappedBounds();
        RectF rect = area.getAreaRect();
        // Centre-crop scale, which may also shrink the picture. Example: a 400x200 picture in a
        // 100x100 area gets ratios 0.25 and 0.5, so it becomes 200x100 and overhangs 50 on each
        // side. Scaling about the mapped centre leaves that centre in place, so one translation by
        // the difference between the centres lines it up.
        float scale = Math.max(rect.width() / mapped.width(), rect.height() / mapped.height());
        Matrix end = new Matrix(matrix);
        end.postScale(scale, scale, mapped.centerX(), mapped.centerY());
        end.postTranslate(rect.centerX() - mapped.centerX(), rect.centerY() - mapped.centerY());
        animateTo(view, end, quick);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Every matrix is built against these bounds, so a new drawable of another size needs a
        // refit, as PuzzleView's replace and swap do.
        drawableBounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public String getPath() {
        return path;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    private RectF getMappedBounds() {
        RectF mapped = new RectF(drawableBounds);
        // mapRect gives the axis-aligned box around the transformed rectangle, so after a rotation
        // this is the outer box.
        matrix.mapRect(mapped);
        return mapped;
    }

    private PointF getFillOffset() {
        RectF mapped = getMappedBounds();
        RectF rect = area.getAreaRect();
        PointF offset = new PointF();
        // On each axis the near edge is checked first, so a picture too small to cover both edges
        // is aligned to the left or top. Example: with the area from 0 to 100 and the picture from
        // 10 to 210, the offset is -10.
        if (mapped.left > rect.left) {
            offset.x = rect.left - mapped.left;
        } else if (mapped.right < rect.right) {
            offset.x = rect.right - mapped.right;
        }
        if (mapped.top > rect.top) {
            offset.y = rect.top - mapped.top;
        } else if (mapped.bottom < rect.bottom) {
            offset.y = rect.bottom - mapped.bottom;
        }
        return offset;
    }

    private void animateTo(View view, Matrix end, boolean quick) {
        if (animator != null) {
            animator.cancel();
        }
        if (quick) {
            matrix.set(end);
            view.invalidate();
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        // These arrays are reused on every frame; each of the nine matrix values moves linearly
        // from start to end.
        final float[] values = new float[9];
        matrix.getValues(from);
        end.getValues(to);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(50); // ends before NinePuzzleView copies its cells (100 ms)
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            for (int i = 0; i < 9; i++) {
                values[i] = from[i] + (to[i] - from[i]) * fraction;
            }
            matrix.setValues(values);
            view.invalidate();
        });
        animator.start();
    }

    public static class TextInfo {
        private final String text;
        private final int textColor;
        private final float textSize;

        /**
         * Default: no text, so PuzzleView draws nothing; the colour is dark grey and the size 16.
         */
        public TextInfo() {
            this(null, Color.DKGRAY, 16f);
        }

        public TextInfo(String text, int textColor, float textSize) {
            this.text = text;
            this.textColor = textColor;
            this.textSize = textSize;
        }

        public String getText() {
            return text;
        }

        public int getTextColor() {
            return textColor;
        }

        // in sp
        public float getTextSize() {
            return textSize;
        }
    }
}
