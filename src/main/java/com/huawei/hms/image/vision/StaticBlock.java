/*
 * Sticker block holding one fixed text, decoded when the block type is static.
 */
package com.huawei.hms.image.vision;

/**
 * Static block class.
 */
public class StaticBlock extends StickerBlock {
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
