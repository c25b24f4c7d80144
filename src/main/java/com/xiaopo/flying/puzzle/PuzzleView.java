/*
 * Square view that shows one picture per layout area and lets the user pick pictures or exchange
 * them. setPuzzleLayout must come before addPiece, which puts the n-th piece in area n, and
 * onSizeChanged lays the areas out again and rescales every piece. A touch selects the piece under
 * the finger on release; after a long press, sliding to another piece exchanges their pictures.
 * The selection then drives replace, rotate, flip and text calls. onDraw paints pieces and text,
 * then divider lines, the outer border and selection outlines on top.
 */
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PuzzleView extends View {

    private static final String TAG = "PuzzleView";

    /**
     * DRAG only marks a press on a piece before the long-press timeout, and nothing moves during
     * it; SWAP starts when switchToSwapAction runs.
     */
    private enum ActionMode {
        NONE, DRAG, SWAP
    }

    /**
     * Index i holds the piece in area i; swaps exchange contents, so pieces never change index.
     */
    private final List<PuzzlePiece> puzzlePieces = new ArrayList<>();
    /**
     * Content rectangle inside the padding, handed to the layout as its outer bounds.
     */
    private final RectF bounds = new RectF();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Posted on touch-down with the long-press timeout; moving past the touch slop or lifting the
     * finger removes it first.
     */
    private final Runnable switchToSwapAction = () -> {
        currentMode = ActionMode.SWAP;
        invalidate();
    };

    private PuzzleLayout puzzleLayout;
    private PuzzlePiece handlingPiece;
    private PuzzlePiece replacePiece;
    private ActionMode currentMode = ActionMode.NONE;
    private OnPieceChangeListener onPieceChangeListener;
    private boolean touchEnable = true;
    private boolean needDrawLine;
    private boolean needDrawOuterLine;
    private float downX;
    private float downY;

    public PuzzleView(Context context) {
        this(context, null);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(4);
        selectedAreaPaint.setStyle(Paint.Style.STROKE);
        selectedAreaPaint.setColor(Color.BLUE);
        selectedAreaPaint.setStrokeWidth(4);
    }

    /**
     * Height follows the measured width, so the view and its grid are square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Copied before bounds is overwritten, because it is the source rectangle of the rescale.
        RectF oldBounds = new RectF(bounds);
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (puzzleLayout == null) {
            return;
        }
        puzzleLayout.setOuterBounds(bounds);
        puzzleLayout.layout();
        // keep turns and flips: scale each matrix to the new bounds
        Matrix scale = new Matrix();
        // Example: bounds growing from 0,0,500,500 to 0,0,1000,1000 give a 2x scale, so a picture
        // keeps its turn and crop at twice the size.
        scale.setRectToRect(oldBounds, bounds, Matrix.ScaleToFit.FILL);
        for (int i = 0; i < puzzlePieces.size(); i++) {
            PuzzlePiece piece = puzzlePieces.get(i);
            piece.area = puzzleLayout.getArea(i);
            // fit only resets a piece whose area is empty, so pieces added before the first size
            // are fitted here.
            if (oldBounds.isEmpty()) {
                fit(piece);
            } else {
                piece.matrix.postConcat(scale);
            }
        }
    }

    /**
     * Drops every piece and the selection. With no size yet the bounds are empty, and
     * onSizeChanged lays out again once they are known.
     */
    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        puzzlePieces.clear();
        handlingPiece = null;
        this.puzzleLayout = puzzleLayout;
        puzzleLayout.setOuterBounds(bounds);
        puzzleLayout.layout();
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            addPiece(new BitmapDrawable(getResources(), bitmap), null, "");
        }
    }

    /**
     * A given matrix is copied and used unchanged, while null gets a centre-crop fit; pieces
     * beyond the area count are logged and dropped.
     */
    public void addPiece(Drawable drawable, Matrix matrix, String path) {
        int position = puzzlePieces.size();
        if (position >= puzzleLayout.getAreaCount()) {
            Log.e(TAG, "addPiece: the layout has only " + puzzleLayout.getAreaCount() + " areas");
            return;
        }
        PuzzlePiece piece = new PuzzlePiece(drawable, puzzleLayout.getArea(position),
                matrix == null ? new Matrix() : new Matrix(matrix));
        piece.path = path;
        puzzlePieces.add(piece);
        if (matrix == null) {
            fit(piece);
        }
        invalidate();
    }

    public void replace(Bitmap bitmap, String path) {
        replace(new BitmapDrawable(getResources(), bitmap), path);
    }

    /**
     * Acts on the selected piece only; the refit discards its earlier turns, flips and crop.
     */
    public void replace(Drawable drawable, String path) {
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.setDrawable(drawable);
        handlingPiece.path = path;
        fit(handlingPiece);
        invalidate();
    }

    public void rotate(float degrees) {
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.postRotate(degrees);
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

    public void setTextInfo(PuzzlePiece.TextInfo textInfo) {
        if (handlingPiece == null) {
            return;
        }
        handlingPiece.textInfo = textInfo;
        invalidate();
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    /**
     * postInvalidate makes this callable off the UI thread.
     */
    public void clearHandling() {
        handlingPiece = null;
        replacePiece = null;
        postInvalidate();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PuzzlePiece> getPuzzlePieces() {
        return puzzlePieces;
    }

    public void setOnPieceChangeListener(OnPieceChangeListener onPieceChangeListener) {
        this.onPieceChangeListener = onPieceChangeListener;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /**
     * Both paints share this width, so selection outlines match the divider lines.
     */
    public void setLineSize(int lineSize) {
        linePaint.setStrokeWidth(lineSize);
        selectedAreaPaint.setStrokeWidth(lineSize);
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        selectedAreaPaint.setColor(color);
        invalidate();
    }

    // lines are fixed here: no handle bars
    public void setHandleBarColor(int color) {
    }

    public void setCanMoveLine(boolean canMoveLine) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) {
            return;
        }
        // Pieces draw first, then lines and outlines, so the outlines sit on top.
        for (PuzzlePiece piece : puzzlePieces) {
            piece.draw(canvas, false);
            drawText(canvas, piece);
        }
        if (needDrawLine) {
            for (Line line : puzzleLayout.getLines()) {
                canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, linePaint);
            }
        }
        if (needDrawOuterLine) {
            drawInsetRect(canvas, bounds, linePaint);
        }
        if (handlingPiece != null) {
            drawInsetRect(canvas, handlingPiece.area.getAreaRect(), selectedAreaPaint);
        }
        if (currentMode == ActionMode.SWAP && replacePiece != null) {
            drawInsetRect(canvas, replacePiece.area.getAreaRect(), selectedAreaPaint);
        }
    }

    private void drawText(Canvas canvas, PuzzlePiece piece) {
        PuzzlePiece.TextInfo info = piece.textInfo;
        if (TextUtils.isEmpty(info.getText())) {
            return;
        }
        textPaint.setColor(info.getTextColor());
        // sp is converted on every draw, so a font-scale change appears at the next redraw.
        textPaint.setTextSize(DimensUtil.spToPixels(getContext(), info.getTextSize()));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(info.getText(), 0, info.getText().length(), textBounds);
        RectF rect = piece.area.getAreaRect();
        canvas.save();
        canvas.clipRect(rect);
        // The text bounds centre the string on the area; the baseline sits half the text height
        // below the centre, and the clip cuts off text wider than the area.
        canvas.drawText(info.getText(), rect.centerX() - textBounds.width() / 2f,
                rect.centerY() + textBounds.height() / 2f, textPaint);
        canvas.restore();
    }

    private void drawInsetRect(Canvas canvas, RectF rect, Paint paint) {
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // rect: a width of 4 gives an inset of 2.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(rect.left + inset, rect.top + inset, rect.right - inset, rect.bottom - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A press outside every piece clears the selection; a press on a piece starts the
                // long-press timer.
                handlingPiece = findPiece(downX, downY);
                if (handlingPiece != null) {
                    currentMode = ActionMode.DRAG;
                    postDelayed(switchToSwapAction, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (currentMode == ActionMode.DRAG) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Moving past the slop cancels the swap, but the mode stays DRAG, so release
                    // still selects the piece.
                    if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        removeCallbacks(switchToSwapAction);
                    }
                } else if (currentMode == ActionMode.SWAP) {
                    PuzzlePiece piece = findPiece(event.getX(), event.getY());
                    // The target follows the finger, and the held piece itself is never a target.
                    replacePiece = piece == handlingPiece ? null : piece;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(switchToSwapAction);
                // A cancel passes false, so no listener call and no swap happen, though a swap
                // target is still cleared.
                finishAction(event.getActionMasked() == MotionEvent.ACTION_UP);
                currentMode = ActionMode.NONE;
                break;
        }
        invalidate();
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * NONE, which follows a press on no piece, does nothing. A completed swap clears the selection
     * afterwards; a long press released without a target reports a plain selection.
     */
    private void finishAction(boolean up) {
        switch (currentMode) {
            case DRAG:
                if (up && onPieceChangeListener != null) {
                    onPieceChangeListener.onPieceSelect(handlingPiece, puzzlePieces.indexOf(handlingPiece));
                }
                break;
            case SWAP:
                if (up && replacePiece != null) {
                    swap(handlingPiece, replacePiece);
                    if (onPieceChangeListener != null) {
                        // The indexes are read after the swap, but pieces keep their places, so
                        // they are the two area positions.
                        onPieceChangeListener.onPieceSwiped(handlingPiece, replacePiece,
                                puzzlePieces.indexOf(handlingPiece), puzzlePieces.indexOf(replacePiece));
                    }
                    handlingPiece = null;
                } else if (up && onPieceChangeListener != null) {
                    onPieceChangeListener.onPieceSelect(handlingPiece, puzzlePieces.indexOf(handlingPiece));
                }
                replacePiece = null;
                break;
        }
    }

    private void swap(PuzzlePiece from, PuzzlePiece to) {
        // Only the drawable and path move; fit resets both matrices, and each text stays with its
        // area.
        Drawable drawable = from.drawable;
        String path = from.path;
        from.setDrawable(to.drawable);
        from.path = to.path;
        to.setDrawable(drawable);
        to.path = path;
        fit(from);
        fit(to);
    }

    private void fit(PuzzlePiece piece) {
        piece.matrix.reset();
        // An empty area, which exists before the first size, gets only the reset; onSizeChanged
        // fits the piece later.
        if (!piece.area.getAreaRect().isEmpty()) {
            piece.fillArea(this, true);
        }
    }

    private PuzzlePiece findPiece(float x, float y) {
        for (PuzzlePiece piece : puzzlePieces) {
            // RectF.contains excludes the right and bottom edges, so where areas share an edge, a
            // point on it selects the right or lower piece; the first match wins.
            if (piece.contains(x, y)) {
                return piece;
            }
        }
        return null;
    }

    public interface OnPieceChangeListener {
        void onPieceSelect(PuzzlePiece piece, int position);

        void onPieceSwiped(PuzzlePiece from, PuzzlePiece to, int fromPosition, int toPosition);
    }
}
