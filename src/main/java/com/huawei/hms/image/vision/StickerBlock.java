/*
 * Base block holding only the type string that BlockDeserializer uses to pick a subclass.
 */
package com.huawei.hms.image.vision;

/**
 * Sticker block class.
 */
public class StickerBlock {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
