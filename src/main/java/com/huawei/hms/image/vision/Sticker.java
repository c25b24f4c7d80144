/*
 * Holds one sticker's layout: canvas width and height, a layer number, opacity, rotation, a pivot
 * point and the list of LayoutItem elements drawn on it. StickerParserUtils fills it through the
 * setters for old XML themes. StickerJsonUtils lets Gson fill the same fields from theme.json,
 * routing the item list through the deserializer registered for List<LayoutItem>.
 */
package com.huawei.hms.image.vision;

import java.util.List;

public class Sticker {
    int height;
    int width;
    int layer;
    float opacity;
    float rotation;
    float pivotX;
    float pivotY;
    /**
     * Stored by reference; setItems and getItems neither copy nor wrap the list.
     */
    List<LayoutItem> items;

    public void setHeight(int height) {
        this.height = height;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getHeight() {
        return this.height;
    }

    public float getRotation() {
        return this.rotation;
    }

    public int getLayer() {
        return this.layer;
    }

    public int getWidth() {
        return this.width;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public List<LayoutItem> getItems() {
        return this.items;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setItems(List<LayoutItem> items) {
        this.items = items;
    }
}
