/*
 * An immutable record of one text piece, a flag for whether it is Chinese, and its x and y
 * position, all fixed by the constructor.
 */
package com.huawei.hms.image.vision.sticker.item;

/**
 * One character of a vertical text sticker.
 */
public class TextGlyph {
    private final boolean isChinese;

    private final String text;

    private final float x;

    private final float y;

    public TextGlyph(boolean isChinese, String text, float x, float y) {
        this.isChinese = isChinese;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    public boolean isChinese() {
        return isChinese;
    }

    public String getText() {
        return text;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
