/*
 * Lays text out in vertical columns that run from right to left, and picks from a generated list
 * of whole-pixel sizes the largest one at which every column stays right of the view's left edge.
 * configureAutoSize converts and checks the range, builds the size list once and turns adjustment
 * on. After that, onLayout and onTextChanged re-run adjustTextSize, which binary-searches the list
 * through fitsWithSize. A last fitsWithSize pass at the chosen size fills the per-column glyph
 * queues and column heights, and onDraw replays only those. onDraw does not call the superclass,
 * so the inherited TextView drawing is replaced entirely.
 */
package com.huawei.hms.image.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.hms.image.vision.sticker.item.TextGlyph;
import com.huawei.secure.android.common.util.LogsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text view that lays its text out in vertical columns and picks the largest
 * configured text size that still fits.
 */
public class AutoSizeTextView extends AppCompatTextView {
    /**
     * Shared by every instance of the view. adjustTextSize fills and uses it while holding its
     * lock, so adjustments on several views take turns.
     */
    private static final RectF TEXT_BOUNDS = new RectF();

    private static String TAG = "AutoSizeTextView";

    private Context context;

    /**
     * Glyphs of each column, keyed by column index from 0, with 0 as the rightmost column. Only
     * the final fitsWithSize pass writes them, and drawLaidOutText reads them.
     */
    private SparseArray<Queue<TextGlyph>> charQueues;

    /**
     * For each column, the y of its last glyph minus the top padding. Its keys are the same as
     * those of charQueues, so drawLaidOutText finds a value for every index it visits.
     */
    private SparseArray<Float> lineOffsets;

    /**
     * Reused for every rotated glyph and reset before each one.
     */
    private Path path;

    private float minTextSize;

    private float maxTextSize;

    private float stepSize;

    /**
     * Becomes true once prepareSizes has built the size list. Until then adjustTextSize returns at
     * once.
     */
    private boolean sizesCalculated;

    /**
     * Ascending, distinct, positive pixel sizes. An empty array means the list is not yet built,
     * and prepareSizes fills it only while it is empty.
     */
    private int[] autoSizeTextSizes;

    private float lineSpacing;

    /**
     * horizontal content width
     */
    private float contentWidth;

    private float charSpacing;

    public AutoSizeTextView(Context context) {
        this(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 marks each bound as unset until configureAutoSize supplies it.
        minTextSize = -1f;
        maxTextSize = -1f;
        stepSize = -1f;
        autoSizeTextSizes = new int[0];
        lineSpacing = 0f;
        charSpacing = 0f;
        path = new Path();
        this.context = context;
        // Both spacings were just set to 0, so they come out as 6 px here.
        lineSpacing = Math.max(6f, lineSpacing);
        charSpacing = Math.max(6f, charSpacing);
        charQueues = new SparseArray<>();
        lineOffsets = new SparseArray<>();
    }

    private void adjustTextSize() {
        if (!sizesCalculated) {
            return;
        }

        // Empty text clears the recorded layout, so onDraw draws nothing. The return also keeps
        // fitsWithSize from calling charAt(0) on empty text.
        if (getText().length() == 0) {
            charQueues.clear();
            contentWidth = -1f;
            lineOffsets.clear();
            return;
        }

        int left = getLeft();
        int right = getRight();
        // Returns when the view has not yet been placed in its parent, or sits partly left of the
        // parent's origin.
        if (left < 0 || right <= 0) {
            return;
        }

        RectF rectTxt = TEXT_BOUNDS;
        synchronized (rectTxt) {
            rectTxt.setEmpty();
            rectTxt.left = left;
            rectTxt.right = right;
            float oldTextSize = getTextSize();
            // The search leaves the paint at the chosen size. The comparison therefore uses the
            // size read before the search, and the view is invalidated only when that size
            // changed.
            float textSize = findLargestFittingSize(rectTxt);
            if (Math.abs(textSize - oldTextSize) > 1e-07) {
                getTextPaint().setTextSize(textSize);
                invalidate();
            }
        }
    }

    private int findLargestFittingSize(RectF rectTxt) {
        int sizeCounts = autoSizeTextSizes.length;
        if (sizeCounts == 0) {
            throw new IllegalStateException("No available text sizes to choose from.");
        }

        // Example: for sizes [10,13,16,19], mid is index 2. If 16 fits, start becomes 3. Then 19
        // fails, so end and preEndIndex both become 2, and 16 is returned. If nothing from index 1
        // up fits, preEndIndex ends at 0 and the smallest size is used without being tested.
        int startIndex = 1;
        int endIndex = sizeCounts - 1;
        int preEndIndex = 0;
        boolean isCalculate = false;

        while (startIndex <= endIndex) {
            int midIndex = (startIndex + endIndex) >>> 1;

            int currentSize = autoSizeTextSizes[midIndex];
            if (fitsWithSize(currentSize, rectTxt, isCalculate)) {
                preEndIndex = startIndex;
                startIndex = midIndex + 1;
            } else {
                endIndex = midIndex - 1;
                preEndIndex = endIndex;
            }
        }

        // This extra pass rebuilds charQueues, lineOffsets and contentWidth at the chosen size,
        // and its result is ignored.
        isCalculate = true;
        fitsWithSize(autoSizeTextSizes[preEndIndex], rectTxt, isCalculate);

        return autoSizeTextSizes[preEndIndex];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLaidOutText(canvas);
    }

    /**
     * Sets the auto-size range and step in the given unit and recalculates the text size.
     */
    public void configureAutoSize(int minSize, int maxSize, int stepSize, int unit) {
        // Converts each value from the given unit, such as sp, into pixels for the current
        // display.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float minSizeTmp =
                TypedValue.applyDimension(unit, minSize, dm);
        float maxSizeTmp =
                TypedValue.applyDimension(unit, maxSize, dm);
        float stepSizeTmp =
                TypedValue.applyDimension(unit, stepSize, dm);
        setAutoSizeBounds(minSizeTmp, maxSizeTmp, stepSizeTmp);
        // prepareSizes always returns true, so the text size is re-adjusted after every call.
        if (prepareSizes()) {
            adjustTextSize();
        }
    }

    /**
     * Requires min > 0, max > min and step > 0, all in pixels. Otherwise it throws before changing
     * any field.
     */
    private void setAutoSizeBounds(float argMin, float argMax, float argStep) {
        if (argMin <= 0) {
            throw new IllegalArgumentException(
                    "Minimum auto-size text size ("
                            + argMin
                            + "px) is less or equal to (0px)");
        } else if (argMax <= argMin) {
            throw new IllegalArgumentException(
                    "Maximum auto-size text size ("
                            + argMax
                            + "px) is less or equal to minimum auto-size "
                            + "text size ("
                            + argMin
                            + "px)");
        } else if (argStep <= 0) {
            throw new IllegalArgumentException(
                    "The auto-size step granularity ("
                            + argStep
                            + "px) is less or equal to (0px)");
        }
        minTextSize = argMin;
        maxTextSize = argMax;
        stepSize = argStep;
    }

    private boolean prepareSizes() {
        int autoSizeTextSizesLength = autoSizeTextSizes.length;
        if (autoSizeTextSizesLength == 0) {
            // Example: min 10, max 20, step 3 gives floor(10/3)+1 = 4 sizes: 10, 13, 16 and 19.
            // The list is built only on the first call. Later calls store new bounds but keep the
            // existing list.
            int availableSizeCount =
                    (int) Math.floor((maxTextSize - minTextSize) / stepSize) + 1;
            int sizes[] = new int[availableSizeCount];
            for (int i = 0; i < availableSizeCount; i++) {
                // Rounding can repeat a value. With min 10 and step 0.4 the first sizes are 10, 10
                // and 11, which sanitizeSizes then reduces.
                sizes[i] = Math.round(minTextSize + (i * stepSize));
            }
            autoSizeTextSizes = sanitizeSizes(sizes);
            sizesCalculated = true;
        }
        return true;
    }

    private TextPaint getTextPaint() {
        TextPaint textPaint = getPaint();
        // The color is set to the current text color on every call, so every measurement and draw
        // picks up text color changes.
        textPaint.setColor(getCurrentTextColor());
        return textPaint;
    }

    /**
     * Sorts the sizes and removes non-positive and duplicate values.
     *
     * @param sizes candidate text sizes
     * @return the sorted, distinct, positive sizes
     */
    private int[] sanitizeSizes(int[] sizes) {
        int sizesLength = sizes.length;
        if (sizesLength == 0) {
            return sizes;
        }
        // Sorting first keeps sizeList ascending, which Collections.binarySearch needs to find
        // duplicates correctly.
        Arrays.sort(sizes);
        final List<Integer> sizeList = new ArrayList<>();
        for (int i = 0; i < sizesLength; i++) {
            final int size = sizes[i];
            if (size <= 0) {
                continue;
            }
            if (Collections.binarySearch(sizeList, size) >= 0) {
                continue;
            }
            sizeList.add(size);
        }
        // When nothing was dropped, the sorted input array itself is returned.
        return sizesLength == sizeList.size() ? sizes : toIntArray(sizeList);
    }

    private int[] toIntArray(List<Integer> sizeList) {
        int[] sizes = new int[sizeList.size()];
        for (int i = 0; i < sizeList.size(); i++) {
            sizes[i] = sizeList.get(i);
        }
        return sizes;
    }

    private int[] getDrawPadding() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        return new int[]{left, top, right, bottom};
    }

    /**
     * Lays out up to 150 characters at a candidate size and reports whether the last column still
     * starts right of rectTxt.left. Only when isCalculate is true does it also record glyph
     * positions and column heights. getPaint returns the view's own paint, so the getTextSize
     * calls below read back the candidate size.
     */
    private boolean fitsWithSize(int argSizeTmp, RectF rectTxt, boolean isCalculate) {
        Queue<TextGlyph> charQueue = null;
        if (isCalculate) {
            charQueues.clear();
            contentWidth = -1f;
            lineOffsets.clear();
            charQueue = new LinkedList<>();
        }

        TextPaint tmpPaint = getTextPaint();
        tmpPaint.setTextSize(argSizeTmp);

        int fullTextLength = getText().length();
        int maxLength = 150;
        int textLength = maxLength > fullTextLength ? fullTextLength : maxLength;
        int[] padding = getDrawPadding();

        // Upright glyphs are drawn with y as their baseline, so they start one text size below the
        // top padding. Rotated glyphs start charSpacing below it.
        boolean isZhChar = isChineseChar(getText().charAt(0));
        float contentRight = rectTxt.right - padding[2];
        // The first column's x, in the same parent coordinates as rectTxt, one text size left of
        // the right content edge.
        float x = rectTxt.right - padding[2] - getTextSize();
        float y = padding[1] + (isZhChar ? getTextSize() : charSpacing);
        float topY = padding[1];
        // y is where the current character starts, nextY where the following one would start
        float nextY = y;

        int lineNum = 0;
        for (int j = 0; j < textLength; j++) {
            char text = getText().charAt(j);
            String singleText = String.valueOf(text);
            boolean isNewLine = TextUtils.equals(singleText, "\n");
            // A character moves to a new column when it is a newline, when an upright character's
            // start lies below the bottom padding, or when a rotated character's measured length
            // would cross it.
            boolean needLineBreak = (isChineseChar(text) && (nextY > (getHeight() - padding[3])))
                    || (!isChineseChar(text) && ((measureTextWidth(singleText) + nextY) > getHeight() - padding[3]));

            if (isNewLine || needLineBreak) {
                // Each new column sits one text size plus lineSpacing further left.
                x = x - getTextSize() - lineSpacing;
                if (isCalculate) {
                    // Stores the finished column's height before y is reset, and starts a new
                    // queue for the next column.
                    lineOffsets.put(lineNum, y - topY);
                    charQueue = new LinkedList<>();
                }
                y = isNewLine ? padding[1] : (padding[1] + (isChineseChar(text) ? getTextSize() : charSpacing));
                lineNum++;
            } else {
                y = nextY;
            }

            if (isChineseChar(text)) {
                if (isCalculate && null != charQueue) {
                    // Subtracting rectTxt.right from getWidth turns the parent-based x into
                    // view-local x. For example, with left 100 and right 400, x = 370 becomes 70.
                    boolean offer = charQueue.offer(new TextGlyph(true, String.valueOf(text), getWidth() - rectTxt.right + x, y));
                    if (!offer) {
                        LogsUtil.e(TAG, "Chinese char queue offer fail");
                    }
                }
                float gap = isNewLine ? 0.0f : charSpacing;
                // Example with text size 20 and charSpacing 6: an upright glyph followed by
                // another upright glyph advances by 26. Followed by a rotated glyph, it advances
                // by 12. After a newline the gap is 0.
                nextY = y + (j < textLength - 1 ? (isChineseChar(getText().charAt(j + 1)) ? (getTextSize() + gap)
                        : (charSpacing * 2)) : (getTextSize() + gap));
            } else {
                if (isCalculate && null != charQueue) {
                    // Stored as a negated local x, less a tenth of the text size. drawLaidOutText
                    // passes it as the vertical offset of drawTextOnPath and adds the centering
                    // shift instead of subtracting it.
                    boolean offer = charQueue.offer(new TextGlyph(false, String.valueOf(text), -(getWidth() - rectTxt.right + x) - (getTextSize() / 10), y));
                    if (!offer) {
                        LogsUtil.e(TAG, "queue offer fail");
                    }
                }
                float gap = isNewLine ? 0.0f : charSpacing;
                // A rotated glyph advances by its measured width plus the gap. An extra text size
                // is added when the next glyph is upright, because that glyph's baseline lies one
                // text size below its start.
                nextY = y + (j < textLength - 1 ? (isChineseChar(getText().charAt(j + 1)) ? (measureTextWidth(String.valueOf(text)) + getTextSize() + gap)
                        : (measureTextWidth(String.valueOf(text)) + gap)) : (measureTextWidth(String.valueOf(text)) + gap));
            }

            if (isCalculate) {
                // Column keys grow by exactly one per break, so the keys stay contiguous from 0.
                // That is what drawLaidOutText's index loop relies on.
                charQueues.put(lineNum, charQueue);
            }
        }
        if (isCalculate) {
            // Horizontal extent from the right content edge to the last column's x. It is used to
            // center the block horizontally.
            contentWidth = contentRight - x;
            lineOffsets.put(lineNum, y - topY);
        }

        // A false result makes the binary search try smaller sizes.
        return x > rectTxt.left;
    }

    private void drawLaidOutText(Canvas canvas) {
        if (null == charQueues || charQueues.size() == 0) {
            return;
        }

        boolean isXCenter = false;
        boolean isYCenter = false;
        int gravity = getGravity();
        // Centering applies only when gravity equals Gravity.CENTER exactly, and then it applies
        // on both axes. Combined gravities such as CENTER_HORIZONTAL leave the glyphs at their
        // recorded positions.
        isXCenter = (gravity == Gravity.CENTER);
        isYCenter = isXCenter;
        float xCenterStart = 0;
        if (isXCenter) {
            xCenterStart = (getWidth() - contentWidth) / 2;
        }

        for (int index = 0; index < charQueues.size(); index++) {
            Queue<TextGlyph> charQueue = charQueues.get(index);
            float lineOffset = lineOffsets.get(index);
            float yCenterStart = 0f;
            if (isYCenter) {
                // Each column is shifted on its own by half of the view height left over after
                // that column's recorded height.
                yCenterStart = (getHeight() - lineOffset) / 2;
            }

            if (null != charQueue) {
                for (TextGlyph t : charQueue) {
                    // Newlines are queued as glyphs so they affect layout, but they are never
                    // drawn.
                    if (TextUtils.equals(t.getText(), "\n")) {
                        continue;
                    }
                    if (t.isChinese()) {
                        canvas.drawText(t.getText(), t.getX() - xCenterStart, t.getY() + yCenterStart, getTextPaint());
                    } else {
                        path.reset();
                        // The path runs straight down from the view's top-left corner, so each
                        // rotated glyph's recorded y becomes its distance along the path.
                        path.lineTo(0, getHeight());
                        canvas.drawTextOnPath(t.getText(), path, t.getY() + yCenterStart, t.getX() + xCenterStart, getTextPaint());
                    }
                }
            }
        }
    }

    private float measureTextWidth(String argStr) {
        return getTextPaint().measureText(argStr);
    }

    private boolean isChineseChar(char ch) {
        boolean acceptChar = false;
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        // Ideographs, CJK and general punctuation, full-width forms, and the Basic Latin and
        // Latin-1 blocks count as upright. That includes ASCII spaces and most ASCII punctuation.
        if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.BASIC_LATIN
                || unicodeBlock == Character.UnicodeBlock.LATIN_1_SUPPLEMENT) {
            acceptChar = true;
        }
        // Characters this pattern matches are then excluded and drawn rotated. The pattern lists
        // ASCII letters, ASCII digits, and the bracket and dash characters written out inside its
        // class.
        Pattern p = Pattern.compile(".*[{}\uff5b\uff5d\u2026\u300a\u300b<>()\uff08\uff09\u3010\u3011\\[\\]\u2014\u20140123456789a-zA-Z]$+.*",
                Pattern.DOTALL);
        Matcher m = p.matcher(String.valueOf(ch));
        boolean specialChar = m.matches();
        return acceptChar && !(specialChar);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the superclass has placed the view, so getLeft and getRight hold the new
        // bounds.
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every text change, including one made during construction, re-runs the size search once
        // sizes have been configured.
        adjustTextSize();
    }
}
