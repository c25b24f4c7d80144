/*
 * A square view that shows one picture as a single puzzle piece covering its whole area; the piece
 * can be rotated, flipped, dragged and pinched. The piece is built from mainDrawable with a fresh
 * matrix whenever the view has a size, either in setMainDrawable or in onSizeChanged, so each
 * rebuild drops earlier edits. In edit mode, ACTION_DOWN records the piece and each move passes
 * offsets measured from the down point. On release, the piece is brought back to fill the area if
 * it no longer does. A tap with no movement turns edit mode on and notifies the listener.
 */
package com.xiaopo.flying.puzzle.straight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.R;

// a tap selects the picture for editing; while editing, the scroll parent holds still
public class NestedScrollSquarePuzzleView extends View {

    /**
     * Stroke-only border, 2dp wide in the primary colour, drawn around the view only while edit is
     * true.
     */
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pinch centre, fixed when the second finger touches down and reused for every zoom step of
     * that gesture.
     */
    private final PointF midPoint = new PointF();
    /**
     * Distance in pixels a finger must travel before the gesture stops counting as a tap.
     */
    private final int touchSlop;
    private BitmapDrawable mainDrawable;
    /**
     * Null until a drawable is set and the view has a width; every public operation and the touch
     * handler return early while it is null.
     */
    private PuzzlePiece handlingPiece;
    /**
     * Parent scroll container that is told to stop intercepting touches during an edit gesture; it
     * may stay null.
     */
    private ViewGroup viewGroup;
    private OnPieceSelectedListener onPieceSelectedListener;
    /**
     * Turns on both the selection border and gesture editing; only a tap or setEdit changes it.
     */
    private boolean edit;
    /**
     * Set when a second finger lands in edit mode and cleared only on the next ACTION_DOWN, so
     * single-finger drags are ignored for the rest of a pinch gesture.
     */
    private boolean zooming;
    /**
     * Set by a move beyond touchSlop or by any second finger; a release with it set is not treated
     * as a tap.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Finger distance when the pinch started; each zoom scale is the current distance divided by
     * this.
     */
    private float previousDistance;

    public NestedScrollSquarePuzzleView(Context context) {
        this(context, null);
    }

    public NestedScrollSquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(getResources().getColor(R.color.colorPrimary, null));
        selectedPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces the height to equal the measured width, whatever height the parent offered.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the piece for the new size, which resets any rotation, flip or zoom the user
        // applied.
        if (mainDrawable != null) {
            createPiece();
        }
    }

    public void setMainDrawable(BitmapDrawable drawable) {
        mainDrawable = drawable;
        // Before layout the width is 0, so building waits for onSizeChanged.
        if (getWidth() > 0) {
            createPiece();
        }
        invalidate();
    }

    /**
     * Bounds are the full view rectangle, and the matrix starts as identity before fillArea fits
     * the drawable into them.
     */
    private void createPiece() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        handlingPiece = new PuzzlePiece(mainDrawable, new StraightArea(bounds), new Matrix());
        handlingPiece.fillArea(this, true);
    }

    // path is not kept: the long-image editor never reads it
    public void replace(Bitmap bitmap, String path) {
        setMainDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    public void rotate(float degrees) {
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.postRotate(degrees);
        // Records the rotated state, as ACTION_DOWN does before each drag.
        handlingPiece.record();
        invalidate();
    }

    public void flipHorizontally() {
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.postFlipHorizontally();
        invalidate();
    }

    public void flipVertically() {
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.postFlipVertically();
        invalidate();
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        invalidate();
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener onPieceSelectedListener) {
        this.onPieceSelectedListener = onPieceSelectedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.draw(canvas, false);
        if (edit) {
            // Insetting by half the stroke keeps the whole line inside the view, because a stroke
            // is centred on the rectangle edge.
            float inset = selectedPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, selectedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no piece, events go to the default View handling, so taps cannot select anything.
        if (handlingPiece == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                zooming = false;
                // Outside edit mode the parent keeps scrolling and the piece is not recorded; the
                // gesture can still end up as a tap.
                if (edit) {
                    handlingPiece.record();
                    holdParent(true);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always rules out a tap, even outside edit mode.
                moved = true;
                if (edit) {
                    zooming = true;
                    previousDistance = calculateDistance(event);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are taken from the first down point, not from the previous move, so each
                // step describes the total motion since the recorded state.
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                }
                if (edit && !zooming) {
                    handlingPiece.translate(dx, dy);
                } else if (edit && event.getPointerCount() > 1) {
                    // Example: fingers 100 px apart when the pinch began and 150 px apart now give
                    // a scale of 1.5 on both axes.
                    float scale = calculateDistance(event) / previousDistance;
                    handlingPiece.zoomAndTranslate(scale, scale, midPoint, dx, dy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only in edit mode, and only if the piece no longer covers its area, is it
                // brought back: moveToFillArea when canFilledArea is true, otherwise fillArea.
                if (edit && !handlingPiece.isFilledArea()) {
                    if (handlingPiece.canFilledArea()) {
                        handlingPiece.moveToFillArea(this);
                    } else {
                        handlingPiece.fillArea(this, false);
                    }
                }
                // Released on every up or cancel, even if it was never held because edit was off.
                holdParent(false);
                // ACTION_CANCEL never counts as a tap; an UP without movement turns edit on and
                // then notifies the listener.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved) {
                    setEdit(true);
                    if (onPieceSelectedListener != null) {
                        onPieceSelectedListener.onPieceSelected();
                    }
                }
                break;
        }
        // Claiming every event makes the rest of the gesture keep coming to this view.
        return true;
    }

    private void holdParent(boolean hold) {
        if (viewGroup != null) {
            viewGroup.requestDisallowInterceptTouchEvent(hold);
        }
    }

    /**
     * Uses pointers 0 and 1 only; it is called only when at least two pointers are down.
     */
    private float calculateDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public interface OnPieceSelectedListener {
        void onPieceSelected();
    }
}
