/*
 * Shows one image as a square 3x3 grid: the image is held as a single movable piece, rendered
 * offscreen, cut into per-cell bitmaps and drawn back into cells separated by lineWidth gaps.
 * Touch gestures drag and pinch-zoom that piece, and a tap selects a cell index (handlingRect, -1
 * for none). Each cell can also carry a filter bitmap and a centred text. onDraw calls draw()
 * again with onlyDrawMain set to get the uncut image, so that flag must be false outside that
 * nested call. After each gesture, rotation or new image, doFilter cuts the current image and
 * hands the pieces and the selected cell to a Filter on a single background thread.
 */
package com.xiaopo.flying.puzzle.straight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.xiaopo.flying.puzzle.DimensUtil;
import com.xiaopo.flying.puzzle.Line;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NinePuzzleView extends View {

    private final static String TAG = "PuzzleView";
    /**
     * One entry per cell, filled with nine nulls in init so get and set by cell index always find
     * a slot; a null entry draws no text.
     */
    private final List<PuzzlePiece.TextInfo> textInfoList;
    private Filter filter;
    /**
     * Cell rectangles in row-major order, rebuilt in each onLayout; onDraw and touch handling read
     * it, so it is null until the first layout.
     */
    private List<RectF> listSmallRect;
    private int lineWidth = 5;
    private Paint selectedAreaPaint;
    private Paint textPaint;
    private BitmapDrawable overDrawable;
    /**
     * NONE between gestures, DRAG with one finger when a piece exists, ZOOM once a second finger
     * lands on the piece during a drag.
     */
    private ActionMode currentMode;
    private Line handlingLine;
    private PuzzlePiece handlingPiece;
    private float downX;
    private float downY;
    private PointF midPoint;
    private float previousDistance;
    private BitmapDrawable mainDrawable;
    /**
     * Inset, in pixels, of the piece's area from each view edge.
     */
    private float piecePadding;
    /**
     * While true, draw() renders only the main piece; getCropBitmap sets it around its nested draw
     * call.
     */
    private boolean onlyDrawMain = false;
    /**
     * Selected cell, 0 to 8 in row-major order, or -1 when none is selected.
     */
    private int handlingRect;

    /**
     * Stroke width of the selection outline, re-applied on every draw.
     */
    private int lineSize;
    /**
     * View area inside the padding; the overlay drawable is stretched over it.
     */
    private RectF bounds;

    private final int row;
    private final int column;
    private final RectF rectF;
    /**
     * Written on the filter worker thread and read on the UI thread, hence volatile; false while a
     * finger is down so old filter bitmaps are not drawn over a moving image.
     */
    private volatile boolean drawFilter;
    private List<Bitmap> filterBitmapList;

    /**
     * One worker with an unbounded queue, so filter jobs run one at a time in submission order.
     */
    private final ExecutorService executorService;
    private boolean selectAble;

    public PuzzlePiece.TextInfo getHandlingTextInfo() {
        // Returns null when no cell is selected, otherwise the cell's entry, which is itself null
        // if no text was set.
        if (handlingRect == -1) {
            return null;
        }
        return textInfoList.get(handlingRect);
    }

    public void setHandlingTextInfo(PuzzlePiece.TextInfo info) {
        // Needs a selected cell; with handlingRect at -1, List.set throws
        // IndexOutOfBoundsException.
        textInfoList.set(handlingRect, info);
        invalidate();
    }

    public NinePuzzleView(Context context) {
        this(context, null);
    }

    public NinePuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NinePuzzleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        row = 3;
        column = 3;
        rectF = new RectF();
        drawFilter = true;
        selectAble = false;
        this.currentMode = ActionMode.NONE;
        this.handlingRect = -1;
        this.textInfoList = new ArrayList<>();
        filterBitmapList = new ArrayList<>();
        // Core and maximum size are both one; with allowCoreThreadTimeOut the worker thread ends
        // after one idle second and is recreated for the next job.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
        executorService = executor;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NinePuzzleView);

        lineSize = a.getInt(R.styleable.NinePuzzleView_line_size, 4);

        int selectedLineColor = a.getColor(R.styleable.NinePuzzleView_selected_line_color,
                Color.BLUE);

        int textColor = a.getColor(R.styleable.NinePuzzleView_text_color, Color.parseColor("#99BBFB"));
        // getDimension returns pixels, so the default 16 is used as 16 pixels without scaling.
        float textSize = a.getDimension(R.styleable.NinePuzzleView_text_size, 16);

        piecePadding = a
                .getDimensionPixelSize(R.styleable.NinePuzzleView_piece_padding, 0);

        a.recycle();

        bounds = new RectF();

        selectedAreaPaint = new Paint();
        selectedAreaPaint.setAntiAlias(true);
        selectedAreaPaint.setStyle(Paint.Style.STROKE);
        selectedAreaPaint.setStrokeJoin(Paint.Join.ROUND);
        selectedAreaPaint.setStrokeCap(Paint.Cap.ROUND);
        selectedAreaPaint.setColor(selectedLineColor);
        selectedAreaPaint.setStrokeWidth(lineSize);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        midPoint = new PointF();

        // Nine slots, one per cell of the 3x3 grid.
        for (int i = 0; i < 9; i++) {
            filterBitmapList.add(null);
            textInfoList.add(null);
        }
    }

    public void setMainDrawable(BitmapDrawable drawable) {
        // A null drawable is ignored and the current image is kept.
        if (drawable == null) {
            return;
        }

        mainDrawable = drawable;

        // Before the first size change there is no piece yet, so only the drawable is stored and
        // onSizeChanged builds the piece; after that the piece is rebuilt here with a fresh matrix
        // and the filter re-run.
        if (handlingPiece != null) {
            RectF areaBound = new RectF(piecePadding, piecePadding, getWidth() - piecePadding,
                    getHeight() - piecePadding);

            Matrix matrix = new Matrix();

            int handleDrawableHeight = drawable.getIntrinsicHeight();
            int handleDrawableWidth = drawable.getIntrinsicWidth();
            // Scales so the shorter side fills the view: a 400x800 drawable in a 600 px view is
            // taller, so scale is 600 / 400 = 1.5, giving 600x1200.
            float scale = handleDrawableHeight > handleDrawableWidth ? (float) getWidth()
                    / handleDrawableWidth : (float) getHeight() / handleDrawableHeight;
            matrix.setScale(scale, scale);

            handlingPiece = new PuzzlePiece(drawable, new StraightArea(areaBound), matrix);
            doFilter();
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        resetPuzzleBounds();

        // Rebuilding the piece for the new size discards any drag, zoom or rotation applied to the
        // old one.
        if (mainDrawable != null) {
            RectF areaBound = new RectF(piecePadding, piecePadding, getWidth() - piecePadding,
                    getHeight() - piecePadding);

            Matrix matrix = new Matrix();

            int handleDrawableHeight = mainDrawable.getIntrinsicHeight();
            int handleDrawableWidth = mainDrawable.getIntrinsicWidth();
            float scale = handleDrawableHeight > handleDrawableWidth ? (float) getWidth()
                    / handleDrawableWidth : (float) getHeight() / handleDrawableHeight;
            matrix.setScale(scale, scale);

            handlingPiece = new PuzzlePiece(mainDrawable, new StraightArea(areaBound), matrix);
        }
    }

    private void resetPuzzleBounds() {
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = getWidth() - getPaddingRight();
        bounds.bottom = getHeight() - getPaddingBottom();
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /**
     * Entries are looked up by cell index during drawing, so the list needs one slot per cell;
     * null slots draw nothing.
     */
    public void setFilterBitmapList(List<Bitmap> filterBitmapList) {
        this.filterBitmapList = filterBitmapList;
        invalidate();
    }

    public List<Bitmap> getFilterBitmapList() {
        return filterBitmapList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        selectedAreaPaint.setStrokeWidth(lineSize);

        if (!onlyDrawMain) {
            // getCropBitmap calls draw() again with onlyDrawMain set, which takes the else branch
            // below, so this yields just the transformed image; bitmap i of the cut list is drawn
            // at the top-left of cell i.
            List<Bitmap> bitmapList = CutUtils.cutBitmap(getCropBitmap(), row, column, lineWidth);
            for (int i = 0; i < listSmallRect.size(); i++) {
                RectF rectF = listSmallRect.get(i);
                canvas.drawBitmap(bitmapList.get(i), rectF.left, rectF.top, null);

                if (drawFilter) {
                    Bitmap filterBitmap = filterBitmapList.get(i);

                    if (filterBitmap != null) {

                        canvas.drawBitmap(filterBitmap, rectF.left, rectF.top, null);
                    }
                }

                final PuzzlePiece.TextInfo info = textInfoList.get(i);

                if (info != null) {
                    textPaint.setColor(info.getTextColor());
                    // Text size is kept in sp and converted on each draw; the paint is shared, so
                    // colour and size are reset for every cell.
                    final int textSize = DimensUtil.spToPixels(getContext(), info.getTextSize());
                    textPaint.setTextSize(textSize);
                    if (!TextUtils.isEmpty(info.getText())) {
                        // Text bounds centre it: with a cell centre at (50, 50) and bounds 40 by
                        // 12, drawing starts at x 30 with the baseline at y 56.
                        canvas.drawText(info.getText(),
                                getRectFCenterPoint(i).x - getTextRect(info.getText()).width() / 2.0F,
                                getRectFCenterPoint(i).y + getTextRect(info.getText()).height() / 2.0F,
                                textPaint);
                    }
                }
            }

            if (overDrawable != null) {
                // Drawn after all cells so the overlay covers both cells and gaps.
                canvas.drawBitmap(overDrawable.getBitmap(), null, bounds, null);
            }

            // The outline shows only when selection display is on; getReallyCropBitmap turns it
            // off for its render.
            if (handlingRect != -1 && selectAble) {
                canvas.drawRect(listSmallRect.get(handlingRect), selectedAreaPaint);
            }
        }else {
            // Nested render used by getCropBitmap: only the main piece, with no cells, filters,
            // text or overlay.
            if (handlingPiece != null) {
                handlingPiece.draw(canvas, false);
            }
        }

    }

    private PointF getRectFCenterPoint(int i) {
        RectF rectF = listSmallRect.get(i);
        return new PointF(rectF.centerX(), rectF.centerY());
    }

    //获取 字符的宽度和高度
    private Rect getTextRect(String str) {
        Rect r = new Rect();
        textPaint.getTextBounds(str, 0, str.length(), r);
        return r;
    }

    public void setOverDrawable(BitmapDrawable drawable) {
        overDrawable = drawable;
        invalidate();
    }

    private List<RectF> getListSmallRectF() {
        return splitIntoCells(rectF.left, rectF.top, rectF.width(), rectF.height());
    }

    private List<RectF> splitIntoCells(float left, float top, float width, float height) {
        // Gaps exist only between cells, two per axis: a width of 310 with lineWidth 5 gives
        // cellWidth (310 - 10) / 3 = 100, so columns span 0 to 100, 105 to 205 and 210 to 310.
        List<RectF> rects = new ArrayList<>();

        float cellWidth = (width - 2 * lineWidth) / column;
        float cellHeight = (height - 2 * lineWidth) / row;

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < column; j++) {
                float cellStartX = left + j * cellWidth + j * lineWidth;
                float cellStartY = top + i * cellHeight + i * lineWidth;
                float cellEndX = cellStartX + cellWidth;
                float cellEndY = cellStartY + cellHeight;

                rects.add(new RectF(cellStartX, cellStartY, cellEndX, cellEndY));
            }
        }

        return rects;
    }

    private Bitmap getCropBitmap() {
        // Renders only the main piece into an offscreen RGB_565 bitmap, which has no alpha, and
        // returns a copy; the flag is reset afterwards so the next real draw composes the grid
        // again.
        onlyDrawMain = true;

        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);

        draw(canvas);

        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, getWidth(), getHeight());

        onlyDrawMain = false;

        return result;
    }

    private Bitmap getReallyCropBitmap() {
        // Renders the full composed grid, with filters, text and overlay as currently enabled,
        // hiding the selection outline for this one render and then restoring the setting.
        onlyDrawMain = false;

        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);

        Bitmap result;
        if (selectAble) {
            selectAble = false;
            draw(canvas);

            result = Bitmap.createBitmap(bitmap, 0, 0, getWidth(), getHeight());
            selectAble = true;
        }else {
            draw(canvas);
            result = Bitmap.createBitmap(bitmap, 0, 0, getWidth(), getHeight());
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces a square from the smaller measured side; with equal row and column counts this
        // makes every cell square too.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        // Masking keeps only the action, so secondary-pointer events arrive as
        // ACTION_POINTER_DOWN.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                drawFilter = false;

                downX = event.getX();
                downY = event.getY();

                // The mode must be chosen before prepareAction, which records the piece state only
                // for DRAG and ZOOM.
                decideActionMode(event);

                prepareAction();

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance and midpoint taken when the second finger lands are the baseline for
                // zoom scaling.
                previousDistance = calculateDistance(event);
                calculateMidPoint(event, midPoint);

                decideActionMode(event);
                break;
            case MotionEvent.ACTION_MOVE:
                performAction(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a lift: the piece is settled, the gesture ends and the
                // filter is re-run.
                finishAction();
                currentMode = ActionMode.NONE;
                doFilter();
                break;
            case MotionEvent.ACTION_UP:
                finishAction();
                currentMode = ActionMode.NONE;
                doFilter();
                break;
        }

        // Every event redraws and is consumed, so later MOVE and UP events keep coming to this
        // view.
        invalidate();
        return true;
    }

    public void doFilter() {
        // Without a filter this does nothing. After 100 ms on the main thread the current image is
        // cut; the filter then runs on the worker with those bitmaps and the cell index read at
        // that moment, with drawFilter set true first so filter bitmaps show again on later
        // redraws.
        if (filter != null) {
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> {
                        List<Bitmap> bitmaps = CutUtils.cutBitmap(getCropBitmap(), row, column, lineWidth);
                        executorService.execute(() -> {
                            drawFilter = true;
                            filter.onFilter(bitmaps, getHandlingRect());
                        });

                    }, 100);
        }
    }

    private void decideActionMode(MotionEvent event) {
        // With one pointer, a drag starts if a piece exists and the cell under the down point
        // becomes selected; with more pointers, a drag becomes a zoom only if the second pointer
        // lies inside the piece.
        if (event.getPointerCount() == 1) {
            if (handlingPiece != null) {
                currentMode = ActionMode.DRAG;
            }
            handlingRect = findHandlingRect();
        }else if (event.getPointerCount() > 1) {
            if (handlingPiece != null && handlingPiece.contains(event.getX(1), event.getY(1))
                    && currentMode == ActionMode.DRAG) {
                currentMode = ActionMode.ZOOM;
            }
        }
    }

    private int findHandlingRect() {
        // Uses the stored down point, so downX and downY must be set first; a touch in a gap or
        // outside every cell gives -1.
        for (int i = 0; i < listSmallRect.size(); i++) {
            if (listSmallRect.get(i).contains(downX, downY)) {
                return i;
            }
        }

        return -1;
    }

    private void prepareAction() {
        switch (currentMode) {
            case DRAG:
            case ZOOM:
                handlingPiece.record();
                break;
            case MOVE:
                handlingLine.prepareMove();
                break;
        }
    }

    private void performAction(MotionEvent event) {
        // Only DRAG and ZOOM move the piece; any other mode leaves it unchanged.
        switch (currentMode) {
            case DRAG:
                dragPiece(handlingPiece, event);
                break;
            case ZOOM:
                zoomPiece(handlingPiece, event);
                break;
        }
    }

    private void finishAction() {
        switch (currentMode) {
            // A piece that no longer covers its area after a drag is moved back to fill it; after
            // a zoom it is moved if canFilledArea allows, otherwise fillArea is used.
            case DRAG:
                if (handlingPiece != null && !handlingPiece.isFilledArea()) {
                    handlingPiece.moveToFillArea(this);
                }
                break;
            case ZOOM:
                if (handlingPiece != null && !handlingPiece.isFilledArea()) {
                    if (handlingPiece.canFilledArea()) {
                        handlingPiece.moveToFillArea(this);
                    }else {
                        handlingPiece.fillArea(this, false);
                    }
                }
                break;
        }
        handlingLine = null;
    }

    private enum ActionMode {
        NONE, DRAG, ZOOM, MOVE
    }

    private void zoomPiece(PuzzlePiece current, MotionEvent event) {
        if (current == null || event == null || event.getPointerCount() < 2) {
            return;
        }

        // Scale is the current pointer distance over the distance at the second touch, for example
        // 100 / 50 = 2, applied around the midpoint from that touch, plus the first pointer's
        // offset from the down point.
        float distance = calculateDistance(event);
        float scale = distance / previousDistance;

        float tx = event.getX() - downX;
        float ty = event.getY() - downY;
        current.zoomAndTranslate(scale, scale, midPoint, tx, ty);

    }

    private void dragPiece(PuzzlePiece current, MotionEvent event) {
        if (current == null || event == null) {
            return;
        }

        // The offset is the total from the down point, not the change since the previous move
        // event.
        float tx = event.getX() - downX;
        float ty = event.getY() - downY;

        current.translate(tx, ty);
    }

    public void rotate(float degrees) {
        // Logs and does nothing without a piece; otherwise it rotates the piece, records its
        // state, redraws and re-runs the filter.
        if (handlingPiece == null) {
            Log.e(TAG, "handlingPiece: is null");
            return;
        }

        handlingPiece.postRotate(degrees);
        handlingPiece.record();
        invalidate();
        doFilter();
    }

    private float calculateDistance(MotionEvent event) {
        // Uses pointers 0 and 1 only; points (0, 0) and (30, 40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);
    }

    private void calculateMidPoint(MotionEvent event, PointF point) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Cells are recomputed from the full measured size on each layout, so view padding does
        // not shrink the grid.
        rectF.set(0, 0, width, height);

        listSmallRect = getListSmallRectF();
    }

    /**
     * Called on the worker thread with the per-cell bitmaps and the selected cell, or -1 when none
     * is selected.
     */
    public interface Filter {
        void onFilter(List<Bitmap> bitmaps, int position);
    }

    public void setLineWidth(int lineWidth) {
        // Cell rectangles are recomputed only in onLayout, while cutting reads the new width on
        // the next draw.
        this.lineWidth = lineWidth;
    }

    public List<Bitmap> getCutBitmapList() {
        // Per-cell bitmaps of the full composed grid, without the selection outline.
        return CutUtils.cutBitmap(getReallyCropBitmap(), row, column, lineWidth);
    }

    public int getHandlingRect() {
        return handlingRect;
    }

    public void setSelectAble(boolean selectAble) {
        this.selectAble = selectAble;
        invalidate();
    }

    public void setHandlingRect(int handlingRect) {
        // Not range-checked; drawing and text lookups index lists with it, so it must be -1 or a
        // cell index from 0 to 8.
        this.handlingRect = handlingRect;
    }

    public List<PuzzlePiece.TextInfo> getTextInfoList() {
        // Returns the live list, so changes made through it show on the next redraw.
        return textInfoList;
    }
}
