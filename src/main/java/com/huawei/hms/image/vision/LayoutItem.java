/*
 * Base for decoded layout entries, holding content text, position, size, color, alpha, scale and
 * an index. Gson fills the private fields by name from each JSON entry, and
 * ElementListDeserializer returns TextStickerItem and BlockItem objects as this type.
 */
package com.huawei.hms.image.vision;

public class LayoutItem {
    private String content;

    private float left;

    private float top;

    private int width;

    private int height;

    private int color;

    private float alpha;

    /**
     * Every numeric field, scale and alpha included, is zero when absent from the JSON.
     */
    private float scale;

    private int index;

    /**
     * Setters store any value without a range check.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getScale() {
        return scale;
    }

    public int getIndex() {
        return index;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
