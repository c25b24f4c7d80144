/*
 * A LayoutItem with text settings: the text, a font path, a font family, a display mode and an
 * enabled flag, plus integer x and y that have getters only. buildTextSticker fills it from a
 * theme.xml text box.
 */
package com.huawei.hms.image.vision;

public class TextStickerItem extends LayoutItem{
    String text;
    String fontPath;
    String fontFamily;
    int displayMode;

    boolean enabled;

    int y;
    int x;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getX() {
        return this.x;
    }

    public String getText() {
        return this.text;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public int getY() {
        return this.y;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
